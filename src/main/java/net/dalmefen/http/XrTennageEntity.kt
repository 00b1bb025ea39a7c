/*
 * Carries the teen-mode and guest-limit settings as String fields, each described by its own
 * comment. Most fields have defaults, but closeInfo, timeLock, companyid, timeUseOver and
 * timeUseMess must be passed in. Serializable lets the object be written with Java serialization.
 */
package net.dalmefen.http

import java.io.Serializable

/**
 * The flag fields hold the strings "0" and "1" rather than Boolean values, as their comments
 * describe.
 */
class XrTennageEntity(
    /*是否开启防沉迷*/
    var isOpen: String? = "0",
    /*是否在夜间时段*/
    var isNight: String? = "0",
    /*防沉迷开启时文本*/
    var openInfo: String? = "1",
    /*开启宵禁时的提示语*/
    var nightInfo: String? = "",
    /*被识别为未成年人时的提示语*/
    var closeInfo: String,
    /*每天使用时长超时后的提示语*/
    var timeLock: String,
    /*开启社交功能；为0时，停用游客的社交功能*/
    var isSocialize: String? = "",
    /*开启钱包功能；为0时，游客不可用钱包充值*/
    var isRecharge: String? = "1",
    /*开启联网功能；为0时，游客不可使用连接功能*/
    var isConnect: String? = "1",
    /*是否是teen版*/
    var isTeen: String? = "0",
    /*机厅id*/
    var companyid: String,
    /*用户游客模式使用时长超时的提示内容*/
    var timeUseOver: String,
    /*用户游客模式使用时长超时后是否中断用户使用，0中断，1不中断*/
    var timeUseMess: String,
) : Serializable
