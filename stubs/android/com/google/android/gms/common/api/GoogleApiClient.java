// Stand-in for Google Play services' GoogleApiClient. The app only declares a field of this type
// and never builds or uses one, so the type has no members.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
