// Stand-in for Hummer's NavPage (com.didi.hummer, not served by the registry): the id and url of a
// Hummer page to open.
package com.didi.hummer.adapter.navigator;

import java.io.Serializable;

public class NavPage implements Serializable {
    public String id;
    public String url;

    public NavPage(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
