// Stand-in for AdMob (com.google.android.gms.ads; the served play-services-ads has no such API): told when MobileAds.initialize completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
