/*
 * Carries one user's profile, account and setting values in a Serializable holder, so it can
 * travel whole through Java serialization, including inside UserResult.
 */
package net.dalmefen.entity

import java.io.Serializable

/**
 * Fields from id to isSignin are nullable and default to null; from noticeNum on they are
 * non-null, noticeNum starting at 0 and the strings empty. Being no data class, two instances are
 * equal only when they are the same object.
 */
class UserInfoEntity(
        var id: String? = null,
        var companyid: String? = null,
        var nickname: String? = null,
        var headportrait: String? = null,
        var phone: String? = null,
        var retisterchannel: String? = null,
        var registerip: String? = null,
        var sharechannel: String? = null,
        var platformchannel: String? = null,
        var mblevel: String? = null,
        var isauth: String? = null,
        var score: String? = null,
        var balance: String? = null,
        var scorecreatetime: String? = null,
        var scorelasttime: String? = null,
        var guardianshiplock: String? = null,
        var lockpassword: String? = null,
        var defzone: String? = null,
        var zonename: String? = null,
        var smart: String? = null,
        var wxname: String? = null,
        var qqname: String? = null,
        var wx: Boolean? = null,
        var qq: Boolean? = null,
        var status: String? = null,
        var regularshutdownmin: String? = null,
        var lastlogintime: String? = null,
        var rank: String? = null,
        var isSignin: String? = null,
        var noticeNum: Int = 0,
        var gender: String = "",
        var year: String = "",
        var area: String = "",
        var work: String = "",
        var time: String = "",
        var isneedpush: String = "",
        var isChangePassword: String = "",
        var username: String = "",
        var password: String = ""
) : Serializable
