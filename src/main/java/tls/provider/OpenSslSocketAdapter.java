/*
 * Adapter for a socket class given at construction. The constructor looks up four methods once and
 * throws IllegalArgumentException if any is missing, so a built adapter always holds them.
 * configureProtocols turns on session tickets, sets the hostname and sends the ALPN list in
 * length-prefixed form, and selectedProtocol reads the agreed name back as UTF-8.
 */
package tls.provider;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * For an OpenSSL socket class known only at run time: its session ticket, hostname and ALPN
 * methods are found by reflection.
 */
public class OpenSslSocketAdapter implements SocketAdapter {
    public final Class<?> sslSocketClass;
    public final Method setUseSessionTickets;
    public final ReflectedMethods methods;

    public OpenSslSocketAdapter(Class<?> sslSocketClass) {
        this.sslSocketClass = sslSocketClass;
        try {
            this.setUseSessionTickets = sslSocketClass.getMethod("setUseSessionTickets", boolean.class);
            this.methods = new ReflectedMethods(
                    sslSocketClass.getMethod("setHostname", String.class),
                    sslSocketClass.getMethod("getAlpnSelectedProtocol"),
                    sslSocketClass.getMethod("setAlpnProtocols", byte[].class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(sslSocketClass + " is not an OpenSSL socket", e);
        }
    }

    @Override
    public boolean supportsAlpn() {
        return true;
    }

    @Override
    public boolean matches(SSLSocket socket) {
        // isInstance also accepts subclasses of the given socket class.
        return sslSocketClass.isInstance(socket);
    }

    @Override
    public void configureProtocols(SSLSocket socket, String hostname, List<String> protocols) {
        if (!matches(socket)) {
            return;
        }
        try {
            // Any ReflectiveOperationException, including one thrown by the socket's own method,
            // is rethrown as AssertionError.
            setUseSessionTickets.invoke(socket, true);
            if (hostname != null) {
                methods.setHostname.invoke(socket, hostname);
            }
            // The cast to Object makes the array the single argument of invoke's varargs.
            methods.setAlpnProtocols.invoke(socket, (Object) lengthPrefixed(protocols));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String selectedProtocol(SSLSocket socket) {
        if (!matches(socket)) {
            return null;
        }
        try {
            byte[] protocol = (byte[]) methods.getAlpnSelectedProtocol.invoke(socket);
            // A null array gives null; otherwise the bytes are read as UTF-8.
            return protocol != null ? new String(protocol, StandardCharsets.UTF_8) : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * ALPN's wire form: each protocol name behind one byte that gives its length.
     */
    public static byte[] lengthPrefixed(List<String> protocols) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String protocol : protocols) {
            byte[] name = protocol.getBytes(StandardCharsets.US_ASCII);
            // For h2 and http/1.1 the output is 2, h, 2, then 8 and the eight characters of
            // http/1.1: 12 bytes in all.
            out.write(name.length);
            out.write(name, 0, name.length);
        }
        return out.toByteArray();
    }
}
