/*
 * Contract for a provider-specific TLS helper: test whether a socket belongs to the provider, set
 * hostname and ALPN protocols on it, and read the negotiated protocol.
 */
package tls.provider;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    String selectedProtocol(SSLSocket socket);

    boolean supportsAlpn();

    boolean matches(SSLSocket socket);

    void configureProtocols(SSLSocket socket, String hostname, List<String> protocols);
}
