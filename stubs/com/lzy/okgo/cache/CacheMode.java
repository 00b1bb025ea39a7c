// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always asks the network; nothing is cached. */
    NO_CACHE,
    /** Answers from a fresh cache entry through onSuccess; asks the network only without one. */
    IF_NONE_CACHE_REQUEST,
    /** Asks the network; when that fails, a cache entry comes through onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE,
    /** A cache entry comes first through onCacheSuccess, then the network answer. */
    FIRST_CACHE_THEN_REQUEST
}
