/*
 * Pairs a test for a socket's provider with the creation of a SocketAdapter for a socket that
 * passes it.
 */
package tls.provider;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {
    boolean matches(SSLSocket socket);

    SocketAdapter createAdapter(SSLSocket socket);
}
