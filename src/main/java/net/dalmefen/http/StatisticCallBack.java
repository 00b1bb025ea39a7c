/*
 * Times each OkGo request from onStart to onSuccess or onError and reports slow or failed calls as
 * InterfaceErrorInfoEntity records through the binder held by ConnectServiceManger. onStart must
 * run before either result callback, because the elapsed time is measured from the timestamp it
 * stores. Records are keyed by mCurInterface, which also selects the Apis entry whose JSON goes
 * into error records.
 */
package net.dalmefen.http;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Objects;

import net.dalmefen.application.ConnectServiceManger;
import net.dalmefen.application.LoginManager;
import net.dalmefen.entity.InterfaceErrorInfoEntity;
import net.dalmefen.entity.SimpleResult;
import net.dalmefen.utils.LogUtil;

/**
 * 监听接口请求
 */
public abstract class StatisticCallBack<T>  extends AbsCallback<T>{
    private final static String TAG = "StatisticCallBack";
    /**
     * Set only in onStart. If it is never set, it stays 0 and the interval becomes the current
     * epoch milliseconds.
     */
    private Long mStartTime = 0L;//开始时间
    /**
     * Package-visible interface key, empty by default. It names every record and is the lookup key
     * passed to Apis.
     */
    String mCurInterface="";

    //请求开始
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // A request with no interface key still gets its URL logged.
        if (mCurInterface.equals("")){
            LogUtil.i(TAG,"url:"+request.getUrl());
        }
        mStartTime = System.currentTimeMillis();
    }

    //请求成功
    @Override
    public void onSuccess(Response<T> response) {
        Long statisticIntervalMs = System.currentTimeMillis() - mStartTime;
        LogUtil.i(TAG, mCurInterface + " success time:" + statisticIntervalMs);
        if (response.isSuccessful()){
            // Example: with a threshold of 3000 and 4200 ms elapsed, a record with code "2" and
            // "4200" is sent, with no API payload.
            if (statisticIntervalMs > LoginManager.INSTANCE.getInterfaceRecordOutTime()){
                InterfaceErrorInfoEntity errorInfoEntity =
                        new InterfaceErrorInfoEntity(mCurInterface, "2", "", statisticIntervalMs+"","","");
                Objects.requireNonNull(ConnectServiceManger.INSTANCE.getBinder()).recordInterface(errorInfoEntity);
            }
        } else {
            //接口返回错误
            InterfaceErrorInfoEntity errorInfoEntity =
                    new InterfaceErrorInfoEntity(mCurInterface,"3",
                            JSON.toJSONString(Apis.INSTANCE.getApi(mCurInterface)),statisticIntervalMs+"","","");
            // Code "3" records include the API description as JSON. requireNonNull throws if no
            // binder exists, and nothing here catches it.
            Objects.requireNonNull(ConnectServiceManger.INSTANCE.getBinder()).recordInterface(errorInfoEntity);
        }
    }


    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Long statisticIntervalMs = System.currentTimeMillis() - mStartTime;
        LogUtil.i(TAG, mCurInterface + " failed(" + response.getException().getMessage() +") time:" + statisticIntervalMs);
        // A message containing "status" is treated as a JSON body shaped like SimpleResult, so its
        // status and message fill the record.
        if ((response.getException().getMessage() != null)&&(response.getException().getMessage() .contains("status"))){
            try {
                SimpleResult result = JSON.parseObject(response.getException().getMessage(), SimpleResult.class);
                InterfaceErrorInfoEntity errorInfoEntity =
                        new InterfaceErrorInfoEntity(mCurInterface, "1", JSON.toJSONString(Apis.INSTANCE.getApi(mCurInterface)),
                                statisticIntervalMs + "", result.status + "", result.message);
                Objects.requireNonNull(ConnectServiceManger.INSTANCE.getBinder()).recordInterface(errorInfoEntity);
            }catch (Exception ex){
                // Reached when parsing or reporting fails. It falls back to the raw exception
                // message, and any second failure is swallowed.
                try {
                    InterfaceErrorInfoEntity errorInfoEntity =
                            new InterfaceErrorInfoEntity(mCurInterface, "1", JSON.toJSONString(Apis.INSTANCE.getApi(mCurInterface)),
                                    statisticIntervalMs + "", "",  response.getException().getMessage());
                    Objects.requireNonNull(ConnectServiceManger.INSTANCE.getBinder()).recordInterface(errorInfoEntity);
                }catch (Exception ignored){
                }
            }
        } else {
            // This records the raw message. Any exception, including a missing binder, is
            // swallowed.
            try{
                InterfaceErrorInfoEntity errorInfoEntity =
                        new InterfaceErrorInfoEntity(mCurInterface, "1", JSON.toJSONString(Apis.INSTANCE.getApi(mCurInterface)),
                                statisticIntervalMs + "", "",  response.getException().getMessage());
                Objects.requireNonNull(ConnectServiceManger.INSTANCE.getBinder()).recordInterface(errorInfoEntity);
            }catch (Exception ignored){
            }
        }
    }


}
