/*
 * Keeps one process-wide MINA TCP client that exchanges UTF-8 text lines ending in CRLF with the
 * server. It sends a token heartbeat every three minutes, turns each incoming JSON line into an
 * Android broadcast, and tries again to connect after the session drops. setConfig must run before
 * connect, send or disConnect, because setConfig builds the connector, codec chain and handler
 * that those methods use. The nested handler parses each line with Gson into MinaBean and switches
 * on its message field. A filter at the head of the chain handles session close by stopping the
 * heartbeat and, while the manager is running and a login token exists, starting a thread that
 * retries every three seconds. The static isConnection flag is shared by that filter, the handler
 * and the retry loop.
 */
package net.dalmefen.utils.minasocket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.dalmefen.application.LoginManager;
import net.dalmefen.interfaces.OnConnectManagerListener;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接管理器
 */
public class ConnectManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile ConnectManager INSTANCE;
    /**
     * Set true only by a connect that returns a session, and set false by disConnect; the close
     * filter and the retry loop keep reconnecting only while it is true. Volatile because it is
     * read on the retry thread.
     */
    private volatile boolean isRunning = false;
    private NioSocketConnector mConnection;
    /**
     * The session that send writes to. connect sets it, a successful retry replaces it, and
     * disConnect clears it.
     */
    private IoSession mSessioin;
    private InetSocketAddress mAddress;
    /**
     * Weak, so the manager itself does not keep the context alive; the handler gets whatever the
     * reference holds at the moment init runs.
     */
    private WeakReference<Context> mContext;
    private ConnectConfig mConfig;
    /**
     * Set true by the handler's sessionOpened and by a successful retry, and set false on every
     * close. It reflects those events only, not the live state of the socket.
     */
    public static boolean isConnection = false;
    private OnConnectManagerListener managerListener;
    /**
     * One shared parser that the handler uses for every incoming line.
     */
    public static Gson gson = new Gson();
    /**
     * Keys for the Intent extras that the handler puts on its broadcasts; receivers must read them
     * with these exact strings.
     */
    public static final String MESSAGE = "message";
    public static final String CPTIDMESSAGE = "cptid";
    public static final String SPENDTIME = "spendTime";
    //释放时间
    public static final String RELEASETIME = "releaseTime";
    public static final String TYPE = "type";
    public static final String LINK = "link";
    public static final String TIME = "time";
    public static final String TYPEMESSAGE = "typemessage";
    public static final String DISCOUNTTIME = "discountTime";
    public static final String DISCOUNTMESSAGE = "discountMessage";
    public static final String DISCOUNTHOSTPRICE = "discountHostPrice";
    public static final String DISCOUNTMBPRICE = "discountMbPrice";
    public static final String ADVERTISING = "advertistingId";
    public static final String ATTENTION = "attention";
    public static final String COMMUNITY = "community";
    public static final String WEIGHT = "weight";
    public static final String PICURL = "picUrl";
    public static final String PICURLVIDO = "picUrlVido";
    public static final String ADTYPE = "adType";
    public static final String VIDEOTIME = "videoTime";
    public static final String XAXIS = "xAxis";
    public static final String YAXIS = "yAxis";
    public static final String WIDTH = "width";
    public static final String RATE = "rate";
    public static final String UPCONFIG = "upConfig";
    public static final String RESTARTTYPE = "restarttype";
    public static final String CHANGEVMCPTID = "cptId";
    public static final String REMAINTIMEVALUE = "RemainTimeValue";
    public static final String CPTREMAINTIMEVALUE = "cptRemainTimeValue";
    public static final String FREETIME = "freeTiime";
    public static final String ISFREE = "isFree";

    private ConnectManager() {
    }


    /**
     * Lazy double-checked singleton. The lock is taken only while no instance exists, and the
     * second null check stops two threads from each creating one.
     */
    public static ConnectManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ConnectManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConnectManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each call builds a fresh connector through init, so the config's context and the listener
     * are fixed for that connector's handler.
     */
    public void setConfig(ConnectConfig config, OnConnectManagerListener listener) {
        mConfig = config;
        mContext = new WeakReference<>(config.getmContext());
        this.managerListener = listener;
        init();
    }

    private void init() {
        mAddress = new InetSocketAddress(mConfig.getIp(), mConfig.getPort());
        mConnection = new NioSocketConnector();
        // The handler takes the context present at this moment. If the weak reference has already
        // been cleared, the handler holds null and its context checks skip the broadcasts.
        final DefaultHandler defaultHandler = new DefaultHandler(mContext.get(), managerListener);
        mConnection.setDefaultRemoteAddress(mAddress);
        mConnection.getSessionConfig().setReadBufferSize(mConfig.getReadBufferSize());
        mConnection.setConnectTimeoutMillis(mConfig.getConnectionTimeout());
        DefaultIoFilterChainBuilder chain = mConnection.getFilterChain();
        // CRLF is the delimiter both ways: the decoder splits incoming bytes at CRLF, and the
        // encoder appends CRLF to each written object's text.
        TextLineCodecFactory factory = new TextLineCodecFactory(
                Charset.forName("UTF-8"),
                LineDelimiter.WINDOWS.getValue(),
                LineDelimiter.WINDOWS.getValue());
        // 设置解码过程中,允许的最大缓存
        factory.setDecoderMaxLineLength(1024 * 1024 * 2); // 1M*2
        // 设置编码过程中,允许的最大缓存
        factory.setEncoderMaxLineLength(1024 * 1024 * 2); // 1M*2

        // The chain order becomes reconnection, codec, executor, so handler callbacks receive
        // decoded Strings and run on the cached thread pool instead of the I/O thread.
        chain.addLast("codec", new ProtocolCodecFilter(factory));
        // 异步线程
        chain.addLast("exceutor",
                new ExecutorFilter(
                        Executors.newCachedThreadPool()));
        // Handles session close ahead of the rest of the chain. The retry runs on a new thread
        // because beginAagain sleeps and blocks on connect, which must not stall the filter
        // callback.
        IoFilterAdapter reconnection = new IoFilterAdapter() {//mina开启线程重连

            @Override
            public void sessionClosed(final IoFilter.NextFilter nextFilter, final IoSession ioSession) throws Exception {
                Log.d("minasock", "\u91cd\u8fde\u4e86: ");
                // The close event goes down the chain first, so the handler's own sessionClosed
                // also runs.
                nextFilter.sessionClosed(ioSession);
                isConnection = false;
                if (!defaultHandler.disposeable.isDisposed()) {
                    defaultHandler.disposeable.dispose();
                }

                // An empty token means no logged-in user, so no retry starts. disConnect clears
                // isRunning before disposing the connector, so a close that disConnect causes does
                // not restart the loop either.
                if (!LoginManager.INSTANCE.getToken().equals("")) {
                    if (isRunning) {
                        new Thread(() -> beginAagain(ioSession)).start();
                    }

                }

            }
        };
        // addFirst puts this filter before the codec and the executor, so it sees the close event
        // first.
        chain.addFirst("reconnection", reconnection);
        mConnection.setHandler(defaultHandler);
    }

    // 每3秒重连一次,直到连接成功
    private void beginAagain(IoSession session) {
        // Each pass waits 3 s and then blocks on one connect attempt; the loop ends on success,
        // when isRunning turns false, or when isConnection turns true. Example, ignoring connect
        // time: if the server is back after 10 s, the attempts come at about 3, 6, 9 and 12 s, and
        // the one at 12 s succeeds.
        while (isRunning && !session.isConnected() && !isConnection) {
            try {
                Thread.sleep(3000);
                ConnectFuture connectFuture = mConnection.connect();
                // Blocks until the connect completes or the configured timeout expires. On failure
                // getSession throws, and the catch below logs the error and the loop goes round
                // again.
                connectFuture.awaitUninterruptibly();// 等待连接创建完成
                session = connectFuture.getSession(); //如果连接成功,创建session
                if (session.isConnected()) {
                    Log.d("minasock", "\u91cd\u8fde\u6210\u529f ");
                    mSessioin = session;
                    // Also set here, besides in sessionOpened on the executor thread, so that the
                    // loop condition and callers see the connection at once.
                    isConnection = true;
                    break;
                }
            } catch (Exception ce) {
                Log.d("minasock", "\u91cd\u8fde\u670d\u52a1\u5668\u767b\u5f55\u5931\u8d25:" + ce.getMessage());
            }
            Log.d("minasock", "\u91cd\u8fde\u670d\u52a1\u5668\u767b\u5f55\u5931\u8d25,3\u79d2\u518d\u8fde\u63a5\u4e00\u6b21:");
        }
    }

    /**
     * 与服务器连接
     */
    public boolean connect() {
        try {
            // Blocks the caller for up to the connect timeout. If the connect fails, getSession
            // throws and the method returns false without setting isRunning, so no retry loop will
            // follow later closes of that attempt. While mConnection is null after disConnect, the
            // call also lands in the catch and returns false.
            ConnectFuture future = mConnection.connect();
            future.awaitUninterruptibly();
            mSessioin = future.getSession();
            isRunning = true;
            return mSessioin != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送消息
     */
    public boolean send(Object msg) {
        // True means only that the write was queued: the codec turns msg into its toString text
        // plus CRLF. False comes only when there is no session.
        if (mSessioin == null) {
            return false;
        }
        mSessioin.write(msg);
        return true;
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        if (mConnection != null) {
            Log.d("minasock", "\u65ad\u5f00\u8fde\u63a5");
            // Cleared before dispose, so the close events that dispose fires do not trigger a
            // retry. After this call, setConfig is needed again before connect can succeed.
            isRunning = false;
            mConnection.dispose();
            mConnection = null;
            mSessioin = null;
            mAddress = null;
            mContext = null;
        }
    }


    /**
     * Returns the shared static flag, not the state of mSessioin.
     */
    public boolean isConnect() {
        return isConnection;
    }

    /**
     * Static nested class, so it keeps no reference to the manager. It reaches shared state
     * through the static isConnection, gson and the key constants.
     */
    private static class DefaultHandler extends IoHandlerAdapter {
        /**
         * The heartbeat subscription. The close filter in the outer class disposes it too, since
         * nested classes can reach each other's private fields.
         */
        private Disposable disposeable;
        private Context context;
        private OnConnectManagerListener managerListener;

        public DefaultHandler(Context context, OnConnectManagerListener managerListener) {
            this.context = context;
            this.managerListener = managerListener;
        }


        @Override
        public void sessionCreated(IoSession session) throws Exception {
            super.sessionCreated(session);
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
            // Registers the new session with SessionManager; sendToken's heartbeat writes through
            // it.
            SessionManager.getmInstance().setIoSession(session);
            ConnectManager.isConnection = true;
            Log.d("minasock", "\u8fde\u63a5\u6210\u529f: ");
            sendToken();
        }

        public void sendToken() {
            // Starts a new heartbeat only if none is active, so a reopened session does not end up
            // with two tick streams.
            if (disposeable == null || disposeable.isDisposed()) {
                // The first tick fires at once, then one every 3 minutes (0, 3, 6 ... min).
                // onBackpressureDrop discards ticks that arrive while the subscriber is still
                // busy. Emissions are handled on the io scheduler.
                disposeable = Flowable.interval(0, 3, TimeUnit.MINUTES).onBackpressureDrop().
                        observeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {

                        })
                        .subscribe(
                                aLong -> {
                                    // Each tick sends {"token": current login token, "addHeart":
                                    // "1"}, so the token is read again on every beat.
                                    JSONObject object = new JSONObject();
                                    try {

                                        object.put("token", LoginManager.INSTANCE.getToken());
                                        object.put("addHeart", "1");
                                        Log.d("minasock", "token\u5fc3\u8df3: ");
                                        SessionManager.getmInstance().writeToServer(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                , throwable -> {
                                    Log.d("minasock", "token\u5fc3\u8df3 error:" + throwable.getMessage());
                                }
                        );
            }
        }
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            // The codec hands over one line as a String. Gson maps it onto MinaBean, and a message
            // name that no case matches is ignored.
            if (message != null) {
                Log.d("minasock", "messageReceived: " + message);
                MinaBean jsonResult = gson.fromJson(message.toString(), MinaBean.class);
                switch (jsonResult.message) {
                    //余额消耗
                    case "Balance":
                        // The balance broadcast and the cost broadcasts below are checked
                        // separately, so one Balance message can send up to three Intents.
                        if (context != null && jsonResult.result!=null) {
                            if ((jsonResult.result.balance != null && !jsonResult.result.balance.isEmpty()) && (jsonResult.result.balance != null && !jsonResult.result.balance.isEmpty())) {
                                System.out.println("\u6536\u5230\uff1a" + message.toString());

                                Intent intent = new Intent("balance");
                                intent.putExtra(MESSAGE, jsonResult.result.balance);
                                context.sendBroadcast(intent);


                            }
                            // Under the cptid key this puts costBlanace, and under the message key
                            // it puts userCptId; receivers of "costBlanace" read them in that
                            // mapping.
                            if ((context != null && jsonResult.result!=null) && (jsonResult.result.costBlanace != null && !jsonResult.result.costBlanace.isEmpty())) {
                                Intent intent2 = new Intent("costBlanace");
                                intent2.putExtra(CPTIDMESSAGE, jsonResult.result.costBlanace);
                                intent2.putExtra(MESSAGE, jsonResult.result.userCptId);
                                context.sendBroadcast(intent2);
                                //计时
                                Intent intent3 = new Intent("usingcostblanace");
                                // A separate "usingcostblanace" broadcast carries only userCptId
                                // under the cptid key.
                                intent3.putExtra(CPTIDMESSAGE, jsonResult.result.userCptId);
                                context.sendBroadcast(intent3);
                            }
                        }
                        break;
                    case "Queued_digits":
                        // spendTime and releaseTime are ints in MinaBean, so if they are missing
                        // from the JSON they are sent as 0.
                        if ((context != null && jsonResult.result!=null) && (jsonResult.result.position != null && !jsonResult.result.position.isEmpty())) {
                            System.out.println("\u6536\u5230\uff1a" + message.toString());
                            Intent intent = new Intent("queued_digits");
                            intent.putExtra(MESSAGE, jsonResult.result.position);
                            intent.putExtra(SPENDTIME, jsonResult.result.spendTime);
                            intent.putExtra(RELEASETIME, jsonResult.result.releaseTime);
                            context.sendBroadcast(intent);
                        }
                        break;

                    case "AntiAddiction":
                        if (context != null && jsonResult.result!=null) {
                            System.out.println("\u6536\u5230\uff1a" + message.toString());
                            // Both prompt and type must be non-empty. The broadcast goes out on
                            // the shared "verified" action, tagged with type "verified".
                            if ((jsonResult.result.prompt != null && !jsonResult.result.prompt.isEmpty()) && (jsonResult.result.type != null && !jsonResult.result.type.isEmpty())) {
                                Intent intent = new Intent("verified");
                                intent.putExtra(TYPE, "verified");
                                intent.putExtra(MESSAGE, jsonResult.result.prompt);
                                intent.putExtra(TYPEMESSAGE, jsonResult.result.type);
                                intent.setAction("verified");
                                context.sendBroadcast(intent);

                            }
                        }
                        break;

                    case "SpecialTime":
                        if (context != null && jsonResult.result!=null) {
                            System.out.println("\u6536\u5230\uff1a" + message.toString());
                            // All three discount fields are required, yet only discountMessage is
                            // sent, which may be null. Receivers on "verified" tell this case
                            // apart by its type "specialtime".
                            if ((jsonResult.result.discountHostPrice != null && !jsonResult.result.discountHostPrice.isEmpty()) && (jsonResult.result.discountMbPrice != null && !jsonResult.result.discountMbPrice.isEmpty()) && (jsonResult.result.discountTime != null && !jsonResult.result.discountTime.isEmpty())) {
                                Intent intent = new Intent("verified");
                                intent.putExtra(DISCOUNTMESSAGE, jsonResult.result.discountMessage);
                                intent.putExtra(TYPE, "specialtime");
                                context.sendBroadcast(intent);

                            }
                        }
                        break;
                    case "Advertising":
                        if (context != null && jsonResult.result!=null) {
                            System.out.println("\u6536\u5230\uff1a" + message.toString());
                            // Only advertisingId is checked; the other ad fields go into the
                            // Intent even when they are null.
                            if ((jsonResult.result.advertisingId != null)) {
                                Intent intent = new Intent("verified");
                                intent.putExtra(ADVERTISING, jsonResult.result.advertisingId);
                                intent.putExtra(WEIGHT, jsonResult.result.weight);
                                intent.putExtra(LINK, jsonResult.result.link);
                                intent.putExtra(TIME, jsonResult.result.time);
                                intent.putExtra(PICURL, jsonResult.result.picUrl);
                                intent.putExtra(PICURLVIDO, jsonResult.result.picUrlVido);
                                intent.putExtra(ADTYPE, jsonResult.result.adType);
                                intent.putExtra(VIDEOTIME, jsonResult.result.videoTime);
                                intent.putExtra(XAXIS, jsonResult.result.xAxis);
                                intent.putExtra(YAXIS, jsonResult.result.yAxis);
                                intent.putExtra(WIDTH, jsonResult.result.width);
                                intent.putExtra(RATE, jsonResult.result.rate);
                                intent.putExtra(TYPE, "Advertising");
                                context.sendBroadcast(intent);
                            }
                        }
                        break;
                    case "FreeTimeDailytask": {
                        // The freeTime null check comes before the switch, because a switch on a
                        // null String throws NullPointerException.
                        if (context != null && jsonResult.result!=null && jsonResult.result.freeTime != null) {
                            // "1" 同时发送 FreeTime 和 FreeItergral, "2" 只发送 FreeItergral
                            switch (jsonResult.result.freeTime) {
                                case "1":
                                    Intent intent3 = new Intent("FreeTime");
                                    context.sendBroadcast(intent3);
                                case "2":
                                    Intent integr = new Intent("FreeItergral");
                                    context.sendBroadcast(integr);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // The listener is called even when the broadcast is skipped, so
                    // managerListener must have been set through setConfig.
                    case "backHomeDisconnect": {
                        if (context != null && jsonResult.result!=null) {
                            Intent intent = new Intent("mina.connect.backHomeDisconnect");
                            intent.putExtra("type", "mina.connect.backHomeDisconnect");
                            if (jsonResult.tips != null && !jsonResult.tips.isEmpty()) {
                                intent.putExtra("tips", jsonResult.tips);
                            }
                            if (jsonResult.result.userCptId != null) {
                                intent.putExtra("userCptId", jsonResult.result.userCptId);
                            }
                            context.sendBroadcast(intent);
                        }
                        managerListener.onCptWillDisconnect();
                        break;
                    }
                    case "disconnectCpt": {
                        Intent intent = new Intent("mina.connect.disconnectcpt");
                        context.sendBroadcast(intent);
                        break;
                    }
                    case "changeVMStatus": {
                        // Uses the same "changeVM" action as Restart and upConfig; receivers tell
                        // them apart by which extras are present.
                        Intent intent2 = new Intent("changeVM");
                        intent2.putExtra("cptId", jsonResult.result.cptId);
                        intent2.putExtra("message", jsonResult.result.userCptId);
                        context.sendBroadcast(intent2);
                        break;
                    }
                    case "Restart":
                        if (context != null && jsonResult.result!=null) {
                            System.out.println("\u6536\u5230\uff1a" + message.toString());
                            if (jsonResult.result.cptId != null && !jsonResult.result.cptId.isEmpty()) {
                                Intent intent = new Intent("changeVM");
                                intent.putExtra(MESSAGE, jsonResult.result.cptId);
                                // The restart type comes from the top-level status, while cptId
                                // and tips come from result.
                                intent.putExtra(RESTARTTYPE, jsonResult.status);
                                intent.putExtra("tips", jsonResult.result.tips);
                                context.sendBroadcast(intent);
                            }
                        }
                        break;
                    case "TimeTicket":
                        if (context != null && jsonResult.result!=null) {
                            System.out.println("\u6536\u5230\uff1a" + message.toString());
                            // Sent only when both remaining values are present. Either may be an
                            // empty string.
                            if (jsonResult.result.remainTimeValue != null && jsonResult.result.cptRemainTimeValue != null) {
                                Intent intent = new Intent("net.dalmefen.app.timevaluechange");
                                intent.putExtra(REMAINTIMEVALUE, jsonResult.result.remainTimeValue);
                                intent.putExtra(CPTREMAINTIMEVALUE, jsonResult.result.cptRemainTimeValue);
                                // True only for exactly "1"; Objects.equals gives false when
                                // isFree is null.
                                intent.putExtra(ISFREE,Objects.equals(jsonResult.result.isFree, "1"));
                                context.sendBroadcast(intent);
                            }
                        }
                        break;
                    case "upConfig":
                        if (context != null && jsonResult.result!=null) {
                            System.out.println("\u6536\u5230\uff1a" + message.toString());
                            // The new config text arrives in result.tips and is sent under the
                            // upConfig key.
                            if (jsonResult.result.tips != null) {
                                Intent intent = new Intent("changeVM");
                                intent.putExtra("upConfig", jsonResult.result.tips);
                                context.sendBroadcast(intent);
                            }
                        }
                        break;
                    case "homePageRedIcon":
                        if (context != null && jsonResult.result!=null) {
                            // Attention and community are checked on their own, so one message can
                            // send either broadcast, both, or neither.
                            if ((jsonResult.result.attention != null && !jsonResult.result.attention.isEmpty())) {
                                System.out.println("\u6536\u5230\uff1a" + message.toString());
                                Intent intent = new Intent("attention");
                                intent.putExtra(ATTENTION, jsonResult.result.attention);
                                context.sendBroadcast(intent);
                            }
                            if ((jsonResult.result.community != null && !jsonResult.result.community.isEmpty())) {
                                System.out.println("\u6536\u5230\uff1a" + message.toString());
                                Intent intent = new Intent("community");
                                intent.putExtra(COMMUNITY, jsonResult.result.community);
                                context.sendBroadcast(intent);
                            }
                        }
                        break;

                }

            }
        }


        @Override
        public void sessionClosed(IoSession session) throws Exception {
            super.sessionClosed(session);
            Log.d("minasock", "messageReceived: \u8fde\u63a5\u65ad\u5f00");
            if (!disposeable.isDisposed()) {
                disposeable.dispose();
            }
            ConnectManager.isConnection = false;
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            // Any idle event closes the session at once. The close then passes through the
            // reconnect filter, which starts the retry loop when its conditions hold.
            super.sessionIdle(session, status);
            Log.d("minasock", "\u7a7a\u95f2: ");
            if (session != null) {
                session.close(true);
            }
        }
    }

}
