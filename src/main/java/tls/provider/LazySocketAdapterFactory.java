/*
 * Wraps a SocketAdapterFactory as a SocketAdapter. On the first call with a socket the factory
 * matches, it creates the real delegate, then forwards to it. Once created, the delegate is used
 * for every later socket, including ones the factory would not match.
 */
package tls.provider;

import java.util.List;

import javax.net.ssl.SSLSocket;

public final class LazySocketAdapterFactory implements SocketAdapter {
    public final SocketAdapterFactory socketAdapterFactory;
    public SocketAdapter delegate;

    public LazySocketAdapterFactory(SocketAdapterFactory socketAdapterFactory) {
        this.socketAdapterFactory = socketAdapterFactory;
    }
    @Override
    public String selectedProtocol(SSLSocket socket) {
        SocketAdapter  localDelegate;
        // The lock makes the check and creation atomic, so concurrent first calls build only one
        // delegate; the delegate's own work runs outside the lock.
        synchronized (this) {
            if (delegate == null && socketAdapterFactory.matches(socket)) {
                delegate = socketAdapterFactory.createAdapter(socket);
            }
            localDelegate = delegate;
        }
        // Until a matching socket has been seen there is no delegate, so this returns null.
        return  localDelegate != null ?
            localDelegate.selectedProtocol(socket) : null;
    }
    @Override
    public boolean supportsAlpn() {
        // Reports true whether or not a delegate exists yet.
        return true;
    }
    @Override
    public boolean matches(SSLSocket socket) {
        return socketAdapterFactory.matches(socket);
    }
    @Override
    public void configureProtocols(SSLSocket socket, String hostname, List<String> protocols) {
        SocketAdapter  localDelegate;
        synchronized (this) {
            if (delegate == null && socketAdapterFactory.matches(socket)) {
                delegate = socketAdapterFactory.createAdapter(socket);
            }
            localDelegate = delegate;
        }
        // Without a delegate, hostname and protocols are left unconfigured and no error is raised.
        if (localDelegate!= null) {
                localDelegate.configureProtocols(socket, hostname, protocols);
        }
    }
}
