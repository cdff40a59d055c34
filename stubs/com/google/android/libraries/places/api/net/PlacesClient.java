/*
 * Stand-in for the Google Places SDK client interface (not served by any registry reachable here).
 * The app only creates and keeps a client; it calls none of its methods.
 */
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
