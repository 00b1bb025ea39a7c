/*
 * Bean for the result of the ylAPPzf response. PaySheetFragmentPresenter.payCloudQuickPay reads
 * getTn().getTn() and getYlEverenvironment() and passes both to UPPayAssistEx.startPay; url and
 * serialNum are only stored with plain getters and setters.
 */
package net.dalmefen.fragment.paydialog;

/**
 * 描述:新订单-获取银联APP支付交易流水号
 */
public class PayYsfResultEntity {

    /**
     * url :
     * ylEverenvironment : 00
     * serialNum : 00
     * tn : {"tn":"000000000000000000000"}
     */

    private String url;
    private String ylEverenvironment;
    private String serialNum;
    /**
     * A nested object; payCloudQuickPay reads the trade number string through its own getTn().
     */
    private TnBean tn;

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

    public TnBean getTn() {
        return tn;
    }

    public void setTn(TnBean tn) {
        this.tn = tn;
    }
}
