// Stand-in for Unity Ads (com.unity3d.ads, not served by the registry): told how UnityAds.initialize ended.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
