/*
 * Adapter for Conscrypt sockets. supportsAlpn follows Conscrypt.isAvailable, and the other methods
 * ignore any socket Conscrypt doesn't claim, with selectedProtocol returning null for it.
 */
package tls.provider;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

/**
 * For Conscrypt sockets: session tickets, hostname and ALPN through org.conscrypt.Conscrypt.
 */
public final class StandardSocketAdapter implements SocketAdapter {

    @Override
    public boolean supportsAlpn() {
        return Conscrypt.isAvailable();
    }

    @Override
    public boolean matches(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    @Override
    public void configureProtocols(SSLSocket socket, String hostname, List<String> protocols) {
        if (matches(socket)) {
            // Session tickets are turned on before the hostname and ALPN list are set, the same
            // order as in the OpenSSL adapter.
            Conscrypt.setUseSessionTickets(socket, true);
            if (hostname != null) {
                Conscrypt.setHostname(socket, hostname);
            }
            Conscrypt.setApplicationProtocols(socket, protocols.toArray(new String[0]));
        }
    }

    @Override
    public String selectedProtocol(SSLSocket socket) {
        return matches(socket) ? Conscrypt.getApplicationProtocol(socket) : null;
    }
}
