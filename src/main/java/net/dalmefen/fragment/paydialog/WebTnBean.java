/*
 * Holds the tn string nested inside WebPayYsfResultEntity's tn field.
 */
package net.dalmefen.fragment.paydialog;

public class WebTnBean {

    /**
     * tn : 000000000000000000000
     */
    public String tn;
}
