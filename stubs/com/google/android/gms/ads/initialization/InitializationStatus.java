// Stand-in for AdMob (com.google.android.gms.ads; the served play-services-ads has no such API): the outcome of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
