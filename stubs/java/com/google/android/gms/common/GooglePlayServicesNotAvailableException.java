// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (never thrown here); not the real library.
package com.google.android.gms.common;

/**
 * Has no errorCode, unlike the real exception.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
