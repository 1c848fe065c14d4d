// Stand-in for Google Play services' GooglePlayServicesRepairableException (never thrown here); not the real library.
package com.google.android.gms.common;

/**
 * Extends Exception directly and lacks getConnectionStatusCode and the repair intent of the real
 * exception.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
