package net.dalmefen.entity;

import java.io.Serializable;

/**
 * 功能：通用返回解析
 */
public class ComData<T> implements Serializable {


    public String status;
    //值为：数据
    public T data;
    public String message;


    @Override
    public String toString() {
        // A null data, status or message just prints as
        // "null".
        return "status:" + status + "------message:" + message + "-----result" + String.valueOf(data);
    }
}
