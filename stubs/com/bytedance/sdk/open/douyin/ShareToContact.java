// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by the registry): sharing to a Douyin contact.
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {
    public static class Request extends BaseReq {
        public ContactHtmlObject htmlObject;
    }

    public static class Response extends BaseResp {
    }
}
