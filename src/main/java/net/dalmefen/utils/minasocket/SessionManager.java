package net.dalmefen.utils.minasocket;

import org.apache.mina.core.session.IoSession;

/**
 * Holds the queue socket's open session (set by ConnectManager when it opens) and writes messages
 * to the server through it; the text-line codec sends each message as its string.
 */
public class SessionManager {

    private static final SessionManager mInstance = new SessionManager();

    private IoSession mSession;

    public static SessionManager getmInstance() {
        return mInstance;
    }

    public void setIoSession(IoSession session) {
        mSession = session;
    }

    public void writeToServer(Object msg) {
        if (mSession != null && mSession.isConnected()) {
            mSession.write(msg);
        }
    }
}
