// Stand-in for UnionPay (com.unionpay, not served by the registry): starts a UnionPay payment. No
// UnionPay app or server can be reached here, so every payment ends unpaid: the calling Activity
// gets its activity result with pay_result "cancel" (from UPPayStandInActivity).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, UPPayStandInActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
