// Stand-in for Huawei push (com.huawei.hms, not served by the registry): the push token source. HMS Core is
// not on this device: getToken fails with ApiException, and there is no token to delete.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    static final int HMS_NOT_AVAILABLE = -1;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_NOT_AVAILABLE, "HMS Core is not available");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
