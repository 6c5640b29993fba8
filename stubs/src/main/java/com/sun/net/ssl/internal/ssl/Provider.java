/*
 * Replacement for the old JSSE provider class com.sun.net.ssl.internal.ssl.Provider, which
 * today's JDKs no longer ship. Their own TLS provider is always installed, so this one adds no
 * services of its own: registering it changes nothing.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    public Provider() {
        super("JSSE-compat", "1.0", "Stand-in for the old JSSE provider; TLS comes from the JDK's own provider");
    }
}
