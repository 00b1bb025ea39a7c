// Stand-in for Unity Ads (com.unity3d.ads, not served by the registry): options of one show.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
