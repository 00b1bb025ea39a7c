// Stand-in for OPPO push (com.heytap.msp.push, not served by the registry): told the results of push calls (code 0 is success).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerID);

    void onUnRegister(int code);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String msg);
}
