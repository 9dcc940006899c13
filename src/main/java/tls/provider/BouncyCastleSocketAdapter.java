/*
 * Socket adapter that matches only BouncyCastle JSSE sockets; for any other socket both socket
 * methods do nothing or return null. ALPN support depends on whether OkHttp's BouncyCastlePlatform
 * finds the provider at run time.
 */
package tls.provider;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.BouncyCastlePlatform;
import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

/**
 * For BouncyCastle JSSE sockets: ALPN through BCSSLParameters.
 */
public final class BouncyCastleSocketAdapter implements SocketAdapter {

    @Override
    public boolean supportsAlpn() {
        return BouncyCastlePlatform.Companion.isSupported();
    }

    @Override
    public boolean matches(SSLSocket socket) {
        return socket instanceof BCSSLSocket;
    }

    @Override
    public void configureProtocols(SSLSocket socket, String hostname, List<String> protocols) {
        if (matches(socket)) {
            BCSSLSocket bcSocket = (BCSSLSocket) socket;
            // The parameters are read, changed and written back: only the ALPN list changes, and
            // every other parameter keeps its value.
            BCSSLParameters parameters = bcSocket.getParameters();
            parameters.setApplicationProtocols(protocols.toArray(new String[0]));
            bcSocket.setParameters(parameters);
        }
    }

    @Override
    public String selectedProtocol(SSLSocket socket) {
        String protocol = matches(socket) ? ((BCSSLSocket) socket).getApplicationProtocol() : null;
        // null before the handshake, "" when none was agreed
        return protocol == null || protocol.isEmpty() ? null : protocol;
    }
}
