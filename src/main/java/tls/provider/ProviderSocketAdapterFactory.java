/*
 * Chooses a TLS provider by the kind given at construction: 0 selects Bouncy Castle, and any other
 * value selects Conscrypt. matches requires both that the library reports itself usable and that
 * the socket belongs to it. createAdapter returns BouncyCastleSocketAdapter for 0 and
 * StandardSocketAdapter otherwise.
 */
package tls.provider;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.BouncyCastlePlatform;
import org.bouncycastle.jsse.BCSSLSocket;
import org.conscrypt.Conscrypt;

public final class ProviderSocketAdapterFactory implements SocketAdapterFactory {

    public final int kind;


    public ProviderSocketAdapterFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The adapter depends only on kind; the socket is not inspected.
     */
    @Override public SocketAdapter createAdapter(SSLSocket socket) {
        switch (this.kind) {
        case 0:
            return new BouncyCastleSocketAdapter();
        default :
            return new StandardSocketAdapter();
        }

    }

    private static boolean matchesBouncyCastle(SSLSocket socket) {
        boolean enabled = false;
        boolean boolSupport = BouncyCastlePlatform.Companion.isSupported();
        // Both must hold: the Bouncy Castle platform is supported and the socket is a BCSSLSocket.
        if (boolSupport && (socket instanceof BCSSLSocket)) {
            enabled = true;
        }
        return enabled;
    }

    private static boolean matchesConscrypt(SSLSocket socket) {
        boolean enabled = false;
        boolean boolSupport = Conscrypt.isAvailable();
        // Conscrypt.isConscrypt is called only when Conscrypt reports available.
        if (boolSupport && Conscrypt.isConscrypt(socket)) {
            enabled = true;
        }
        return enabled;
    }


    @Override
    public boolean matches(SSLSocket socket) {

        switch (this.kind) {
        // Kind 1 and every unknown kind share the Conscrypt check; for example, kind 5 tests
        // Conscrypt.
        case 0:
            return matchesBouncyCastle(socket);
        case 1:
        default :
            return matchesConscrypt(socket);
        }
    }


}
