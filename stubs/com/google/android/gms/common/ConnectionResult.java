// Stand-in for Google Play services' ConnectionResult: the failed result a GoogleApiClient reports.
package com.google.android.gms.common;

/**
 * Empty here; Play services' ConnectionResult carries an error code and can start a resolution.
 */
public class ConnectionResult {
}
