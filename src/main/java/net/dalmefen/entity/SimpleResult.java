/*
 * Holds a status and message pair. toResponseBean copies both into a new ComResult whose result
 * stays null and code stays 0, and toString prints both in single quotes.
 */
package net.dalmefen.entity;

import java.io.Serializable;

/**
 * 功能：简单返回
 */
public class SimpleResult implements Serializable {
    public String status;
    public String message;
    private static final long serialVersionUID = -1477609349345966116L;

    public ComResult toResponseBean() {
        ComResult responseBean = new ComResult();
        responseBean.status = this.status;
        responseBean.message = this.message;
        return responseBean;
    }


    @Override
    public String toString() {
        return "SimpleResult{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
