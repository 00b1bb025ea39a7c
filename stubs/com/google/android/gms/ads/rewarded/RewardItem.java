// Stand-in for AdMob (com.google.android.gms.ads; the served play-services-ads has no such API): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
