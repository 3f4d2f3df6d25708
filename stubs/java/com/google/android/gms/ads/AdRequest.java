/*
 * Stand-in for the ad SDK's AdRequest (ad services are not rebuilt here): the request carries
 * nothing, as no ad is fetched. Nothing goes over the network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
