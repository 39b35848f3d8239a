// Stand-in for the ad SDK's ad request (built with new AdRequest.Builder().build()); it carries nothing offline.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
