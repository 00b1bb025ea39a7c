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
        // Either result or results may be null; a null value is printed as "null".
        return "status:" + status + "------message:" + message + "-----result" + result +"-----results" + results ;
    }

}
