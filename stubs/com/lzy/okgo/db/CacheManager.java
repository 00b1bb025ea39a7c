// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
// The response cache of the CacheModes, kept in memory.
package com.lzy.okgo.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private static final class Entry {
        final byte[] body;
        final String contentType;
        final long savedAt = System.currentTimeMillis();

        Entry(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public boolean clear() {
        entries.clear();
        return true;
    }

    /** The cached answer for key as a response to request, or null if none or older than cacheTime ms (negative: never old). */
    public Response get(String key, long cacheTime, Request request) {
        Entry entry = entries.get(key);
        if (entry == null) return null;
        if (cacheTime >= 0 && System.currentTimeMillis() - entry.savedAt > cacheTime) {
            entries.remove(key);
            return null;
        }
        MediaType type = entry.contentType == null ? null : MediaType.parse(entry.contentType);
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(entry.body, type)).build();
    }

    public void replace(String key, byte[] body, String contentType) {
        entries.put(key, new Entry(body, contentType));
    }
}
