// Stand-in for Google Play services' Api token (play-services-base is not served here).
package com.google.android.gms.common.api;

/**
 * Names an API that a GoogleApiClient is built with. The stand-in client only keeps the tokens;
 * every API is available once the client is connected.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
