/*
 * OpenSslSocketAdapter subclass whose constructor passes only the first class to its parent; the
 * second and third are not stored.
 */
package tls.provider;

public final class LegacyOpenSslSocketAdapter extends OpenSslSocketAdapter {
    public LegacyOpenSslSocketAdapter(Class<?>cls,  Class<?> cls2,  Class<?> cls3) {
        super(cls);
    }
}
