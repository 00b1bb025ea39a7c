// Stand-in for AdMob (com.google.android.gms.ads; the served play-services-ads has no such API): one ad request.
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
