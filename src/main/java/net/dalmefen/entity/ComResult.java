package net.dalmefen.entity;

import java.io.Serializable;

/**
 * 功能：通用返回result
 */
public class ComResult<T> implements Serializable {


    public String status;
    public T result;
    public String message;
    /** The answer code some interfaces add (addOwnAccount: 200 when every account was taken). */
    public int code;


    @Override
    public String toString() {
        // result may be null, as it is in any bean built by
        // SimpleResult.toResponseBean.
        return "status:" + status + "------message:" + message + "-----result" + result;
    }
}
