/*
 * Immutable socket settings: the nested Builder collects the context, host, port, read buffer size
 * and connect timeout, and bulid copies them into final fields that the getters return.
 */
package net.dalmefen.utils.minasocket;

import android.content.Context;

/** Where and how ConnectManager opens the long-lived socket to the service host. */
public class ConnectConfig {
    private final Context mContext;
    private final String ip;
    private final int port;
    private final int readBufferSize;
    private final long connectionTimeout;

    private ConnectConfig(Builder builder) {
        mContext = builder.context;
        ip = builder.ip;
        port = builder.port;
        readBufferSize = builder.readBufferSize;
        connectionTimeout = builder.connectionTimeout;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public static class Builder {
        private final Context context;
        /**
         * ip stays null and port 0 unless they are set; the builder doesn't check them.
         */
        private String ip;
        private int port;
        /**
         * Defaults that apply when the setters are not called.
         */
        private int readBufferSize = 2048;
        private long connectionTimeout = 10000;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setReadBufferSize(int size) {
            this.readBufferSize = size;
            return this;
        }

        public Builder setConnectionTimeout(long timeout) {
            this.connectionTimeout = timeout;
            return this;
        }

        /**
         * Each call makes a new config, so changing the builder afterwards leaves configs already
         * built untouched.
         */
        public ConnectConfig bulid() {
            return new ConnectConfig(this);
        }
    }
}
