/*
 * Handles a keep-alive ping that got no reply in time by printing a console notice and taking no
 * other action on the session.
 */
package net.dalmefen.utils.minasocket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class KeepAliveRequestTimeoutHandlerImpl  implements KeepAliveRequestTimeoutHandler {
    @Override
    public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) throws Exception {
        System.out.println("\u5fc3\u8df3\u8d85\u65f6\uff01");
    }
}
