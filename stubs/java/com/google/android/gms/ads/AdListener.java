/*
 * Stand-in for the ad SDK's AdListener (ad services are not rebuilt here): only the callback
 * that the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
