/*
 * Recognises SSL sockets from the Play services Conscrypt package by class name. For such a socket
 * it builds an OpenSslSocketAdapter for the OpenSSLSocketImpl class found among the socket's
 * superclasses.
 */
package tls.provider;

import java.util.Objects;

import javax.net.ssl.SSLSocket;

public final class ConscryptSocketAdapterFactory implements SocketAdapterFactory {
    public final String packagePrefix;

    public ConscryptSocketAdapterFactory() {
        // The prefix is built from two pieces and equals "com.google.android.gms.org.conscrypt".
        this.packagePrefix = new StringBuilder().append("com.google.android.gms.org").append(".conscrypt").toString();
    }
    @Override
    public boolean matches(SSLSocket socket) {
        String name = socket.getClass().getName();
        // The trailing dot limits matches to classes inside that package or its subpackages. A
        // package whose name merely starts with the same text does not match.
        return name.startsWith(this.packagePrefix + ".");
    }
    @Override
    public SocketAdapter createAdapter(SSLSocket socket) {
        Class<?> socketClass = socket.getClass();
        Class<?> findSocket = socketClass;
        // Walk up the class hierarchy until the OpenSSL socket implementation is found
        while (true) {
            String socketName = findSocket.getSimpleName();
            if (Objects.equals(socketName, "OpenSSLSocketImpl")) {
                break;
            }
            findSocket = findSocket.getSuperclass();
            // Passing java.lang.Object without finding the class throws AssertionError; null is
            // never returned.
            if (findSocket == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass);
            }
        }
        return new OpenSslSocketAdapter(findSocket);
    }

}
