// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever loaded.
package com.google.android.gms.ads;

/**
 * The SDK's InitializationStatus is an interface giving each adapter's status; this class carries
 * nothing.
 */
public final class InitializationStatus {
}
