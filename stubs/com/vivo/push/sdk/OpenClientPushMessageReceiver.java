// Stand-in for vivo push (com.vivo.push, not served by the registry): the receiver the app extends for vivo
// push messages. No vivo push service sends anything here.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
