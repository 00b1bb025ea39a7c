package net.dalmefen.adapter

import java.io.Serializable

/**
 * 分辨率
 * */
class Resulation(
        /**
         * id
         * */
        val id: Int
        , val width: Int
        , val height: Int
        /**
         * 是否此分辨率下是否默认
         * */
        , val isdefault: Int
        /**
         * 清晰度描述
         * */
        , var message: String? = null
        /**
         * 是否此分辨率下显示
         * */
        , val isdisplay: Int
        , var onlyneedpay: Int? = 0) : Serializable
