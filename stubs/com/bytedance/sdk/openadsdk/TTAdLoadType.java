// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served by the registry): what an ad request is for.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
