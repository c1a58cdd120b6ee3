// Stand-in for Google Play services (not served here): the answers a services check gives.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
