package net.dalmefen.entity;

import java.io.Serializable;

/**
 * 功能：通用返回result 和results
 */
public class NewResult<T> implements Serializable {


    public String status;
    public T result;
    public String message;
    public T results;


    @Override
    public String toString() {
        // Both result and results must be non-null, or this throws NullPointerException.
        return "status:" + status + "------message:" + message + "-----result" + result.toString()+"-----results" + results.toString() ;
    }

}
