package net.dalmefen.adapter

import java.io.Serializable

/**
 * 码率
 * */
class BitRate(
        /**
         * id
         * */
        val id: Int
        /**
         * 码率
         * */
        , val bitrate: Int
        /**
         * 清晰度描述
         * */
        , var message: String? = null
        /**
         * 依据isdefault选择默认码率
         * */
        , var isdefault: Int? = 0
        , var onlyneedpay: Int? = 0) : Serializable
