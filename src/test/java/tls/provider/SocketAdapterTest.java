package tls.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLSocket;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.conscrypt.Conscrypt;
import org.junit.Test;

public class SocketAdapterTest {
    private static final List<String> PROTOCOLS = List.of("h2", "http/1.1");

    private static SSLSocket bouncyCastleSocket() throws Exception {
        return socket(new BouncyCastleJsseProvider(new BouncyCastleProvider()));
    }

    private static SSLSocket socket(Provider provider) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS", provider);
        context.init(null, null, null);
        return (SSLSocket) context.getSocketFactory().createSocket();
    }

    @Test
    public void bouncyCastleSocketGetsItsProtocolsThroughTheLazyFactory() throws Exception {
        SSLSocket socket = bouncyCastleSocket();
        LazySocketAdapterFactory adapter = new LazySocketAdapterFactory(new ProviderSocketAdapterFactory(0));

        assertTrue(adapter.matches(socket));
        adapter.configureProtocols(socket, "app.example", PROTOCOLS);
        assertArrayEquals(PROTOCOLS.toArray(), ((BCSSLSocket) socket).getParameters().getApplicationProtocols());
        assertNull(adapter.selectedProtocol(socket));
        assertTrue(adapter.delegate instanceof BouncyCastleSocketAdapter);
    }

    @Test
    public void conscryptSocketGetsItsProtocolsAndHostnameThroughTheLazyFactory() throws Exception {
        SSLSocket socket = socket(Conscrypt.newProvider());
        LazySocketAdapterFactory adapter = new LazySocketAdapterFactory(new ProviderSocketAdapterFactory(1));

        adapter.configureProtocols(socket, "app.example", PROTOCOLS);
        assertArrayEquals(PROTOCOLS.toArray(), Conscrypt.getApplicationProtocols(socket));
        assertEquals("app.example", Conscrypt.getHostname(socket));
        assertNull(adapter.selectedProtocol(socket));
        assertTrue(adapter.delegate instanceof StandardSocketAdapter);
    }

    @Test
    public void lazyFactoryMakesNoDelegateForAForeignSocket() throws Exception {
        SSLSocket conscryptSocket = socket(Conscrypt.newProvider());
        LazySocketAdapterFactory adapter = new LazySocketAdapterFactory(new ProviderSocketAdapterFactory(0));

        assertFalse(adapter.matches(conscryptSocket));
        adapter.configureProtocols(conscryptSocket, "app.example", PROTOCOLS);
        assertNull(adapter.selectedProtocol(conscryptSocket));
        assertNull(adapter.delegate);
    }

    @Test
    public void openSslAdapterConfiguresTheSocketClassItFindsByReflection() throws Exception {
        SSLSocket socket = socket(Conscrypt.newProvider());
        ConscryptSocketAdapterFactory factory = new ConscryptSocketAdapterFactory();
        assertFalse(factory.matches(socket));

        SocketAdapter adapter = factory.createAdapter(socket);
        assertTrue(adapter.matches(socket));
        adapter.configureProtocols(socket, "app.example", PROTOCOLS);
        assertArrayEquals(PROTOCOLS.toArray(), Conscrypt.getApplicationProtocols(socket));
        assertEquals("app.example", Conscrypt.getHostname(socket));
        assertNull(adapter.selectedProtocol(socket));

        SSLSocket bouncyCastleSocket = bouncyCastleSocket();
        assertFalse(factory.matches(bouncyCastleSocket));
        assertThrows(AssertionError.class, () -> factory.createAdapter(bouncyCastleSocket));
    }
}
