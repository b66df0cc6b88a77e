// Stand-in for Google Play services (not served by any registry), written for this app:
// names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
