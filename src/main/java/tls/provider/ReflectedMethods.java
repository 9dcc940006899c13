/*
 * Immutable holder for three reflected Method handles: one sets the hostname, one reads the
 * negotiated ALPN protocol and one sets the ALPN protocol list. The constructor stores them
 * without checks.
 */
package tls.provider;

import java.lang.reflect.Method;

public final class ReflectedMethods {
    public final Method setHostname;
    public final Method getAlpnSelectedProtocol;
    public final Method setAlpnProtocols;

    public ReflectedMethods(Method setHostname, Method getAlpnSelectedProtocol,  Method setAlpnProtocols) {
        this.setHostname = setHostname;
        this.getAlpnSelectedProtocol = getAlpnSelectedProtocol;
        this.setAlpnProtocols = setAlpnProtocols;
    }
}
