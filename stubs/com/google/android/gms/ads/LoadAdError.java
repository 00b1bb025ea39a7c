// Stand-in for AdMob (com.google.android.gms.ads; the served play-services-ads has no such API): the error of a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
