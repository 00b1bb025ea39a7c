// Stand-in for the ChinaUMS unified pay plugin (com.chinaums.pppay, not served by the registry): the
// project only declares a field of this type and never obtains or calls one.
package com.chinaums.pppay.unify;

public class UnifyPayPlugin {
    private UnifyPayPlugin() {
    }
}
