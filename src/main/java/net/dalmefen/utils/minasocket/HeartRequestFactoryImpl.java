/*
 * Supplies the messages for a MINA keep-alive filter: "1111" is the ping sent out, an incoming
 * "0000" counts as its reply, and because isRequest always returns false, no ping from the peer is
 * ever answered.
 */
package net.dalmefen.utils.minasocket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class HeartRequestFactoryImpl implements KeepAliveMessageFactory {
    @Override
    public boolean isResponse(IoSession session, Object message) {
        System.out.println("\u6536\u5230\uff1a" + message.toString());
        return "0000".equals(message.toString());
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {

        return false;
    }

    @Override
    public Object getRequest(IoSession session) {

        return "1111";
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        return null;
    }
}
