// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by the registry): a web page shared to a Douyin contact.
package com.bytedance.sdk.open.douyin.model;

public class ContactHtmlObject {
    public String html;
    public String title;
    public String discription;
}
