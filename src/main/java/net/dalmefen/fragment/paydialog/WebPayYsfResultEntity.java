/*
 * Bean with url, environment string, serial number and a nested trade-number object, shaped like
 * PayYsfResultEntity except that tn is a WebTnBean. Each field has a plain getter and setter with
 * no checks.
 */
package net.dalmefen.fragment.paydialog;

/**
 * 描述:新订单-获取银联WEB支付交易流水号
 */
public class WebPayYsfResultEntity {

    /**
     * url :
     * tn : {"tn":"000000000000000000000"}
     * ylEverenvironment : 00
     * serialNum : 000000000000
     */

    private String url;
    /**
     * The trade number string is read from this bean's public tn field directly, with no getter.
     */
    private WebTnBean tn;
    private String ylEverenvironment;
    private String serialNum;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getYlEverenvironment() {
        return ylEverenvironment;
    }

    public void setYlEverenvironment(String ylEverenvironment) {
        this.ylEverenvironment = ylEverenvironment;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public WebTnBean getTn() {
        return tn;
    }

    public void setTn(WebTnBean tn) {
        this.tn = tn;
    }
}
