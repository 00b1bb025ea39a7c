/*
 * An IllegalStateException that carries a SimpleResult. The String constructor parses its message
 * as JSON with Gson, the other stores the given bean, and getErrorBean returns it.
 */
package net.dalmefen.entity;

import com.google.gson.Gson;

/**
 * 功能：自定义异常
 */
public class MyException extends IllegalStateException {
    private SimpleResult errorBean;

    public MyException(String message) {
        super(message);
        Gson gson = new Gson();
        errorBean = gson.fromJson(message, SimpleResult.class);
    }

    public MyException(SimpleResult error) {
        errorBean = error;
    }


    public SimpleResult getErrorBean() {
        return errorBean;
    }


}
