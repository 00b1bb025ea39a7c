package net.dalmefen.application

import net.dalmefen.entity.UserInfoEntity

object LoginManager {

    // 用返回的用户信息覆盖本地保存的值，缺失的字段写入默认值
    fun initUserInfo(userInfo: UserInfoEntity){
        this.id = userInfo.id  ?: ""
        this.companyid = userInfo.companyid  ?: ""
        this.nickname = userInfo.nickname ?: ""
        this.headPortrait = userInfo.headportrait?: ""
        this.phone = userInfo.phone?: ""
        this.retisterChannel = userInfo.retisterchannel.toString()
        this.registerIp = userInfo.registerip ?: ""
        this.shareChannel = userInfo.sharechannel.toString()
        this.platformChannel = userInfo.platformchannel.toString()
        this.mbLevel = userInfo.mblevel ?: ""
        this.isAuth = userInfo.isauth ?: ""
        this.score = userInfo.score ?: ""
        this.balance = userInfo.balance ?: "0"
        this.scoreCreateTime = userInfo.scorecreatetime ?: ""
        this.scoreLastTime = userInfo.scorelasttime ?: ""
        this.guardianshiplock = userInfo.guardianshiplock ?: ""
        this.lockPassword = userInfo.lockpassword ?: ""
        this.defZone = userInfo.defzone ?: ""
        this.zoneName = userInfo.zonename ?: ""
        this.smart = userInfo.smart ?: ""
        this.wx = userInfo.wx ?: false
        this.qq = userInfo.qq ?: false
        this.status = userInfo.status ?: ""
        this.regularShutDownmin = userInfo.regularshutdownmin ?: ""
        this.lastLoginTime = userInfo.lastlogintime ?: ""
        this.rank = userInfo.rank ?: ""
        this.wxName = userInfo.wxname ?: ""
        this.qqName = userInfo.qqname ?: ""
        this.isSignin = userInfo.isSignin ?: ""
        this.noticeNum = userInfo.noticeNum
        this.gender = userInfo.gender ?: ""
        this.year = userInfo.year ?: ""
        this.area = userInfo.area ?: ""
        this.work = userInfo.work ?: ""
        this.time = userInfo.time
        this.isneedpush = userInfo.isneedpush ?: "1"
        this.isChangePassword = userInfo.isChangePassword ?: "1"
        this.username = userInfo.username ?: ""
        this.password = userInfo.password ?: ""

    }





    var id by Preference("id","")
    var companyid by Preference("companyid","")
    var token by Preference("token","")
    var ischeck by Preference("ischeck",false)
    var wxischeck by Preference("wxischeck",false)//是否选上了微信复选框
    var protocl by Preference("protocl",false)
    var nickname by Preference("nickname","")
    var headPortrait by Preference("headPortrait","")
    var phone by Preference("phone","")
    var retisterChannel by Preference("retisterChannel","")
    var registerIp by Preference("registerIp","")
    var shareChannel by Preference("shareChannel","")
    var platformChannel by Preference("platformChannel","")
    var mbLevel by Preference("mbLevel","")
    var isAuth by Preference("isAuth","")
    var score by Preference("score","")
    var balance by Preference("balance","")
    var scoreCreateTime by Preference("scoreCreateTime","")
    var scoreLastTime by Preference("scoreLastTime","")
    var guardianshiplock by Preference("guardianshiplock","")
    var lockPassword by Preference("lockPassword","")
    var defZone by Preference("defZone","")
    var zoneName by Preference("zoneName","")
    var smart by Preference("smart","")
    var wx by Preference("wx",false)
    var qq by Preference("qq",false)
    var status by Preference("status","")
    var regularShutDownmin by Preference("regularShutDownmin","")
    var lastLoginTime by Preference("lastLoginTime","")
    var rank by Preference("rank","")
    var isSignin by Preference("isSignin","")//每日签到
    var wxName by Preference("wxName","")
    var qqName by Preference("qqName","")
    /*手动选择的服务器 ID*/
    var manualZoneId by Preference("ManualZoneId","1.0")
    var noticeNum by Preference("noticeNum",0)
    var gender by Preference("gender","")
    var year by Preference("year","")
    var area by Preference("area","")
    var work by Preference("work","")
    var time by Preference("time","")
    var isneedpush by Preference("isneedpush","1")
    var isChangePassword by Preference("isChangePassword","1")//是否修改过密码
    var username by Preference("username","")
    var password by Preference("password","")
    var jpush_registrationId by Preference("jpush_registrationId","")
    var isFirstOpen by Preference("isFirstOpen",true)//是否是第一次打开游戏
    var serviceFirstAllInterface by Preference("serviceFirstAllInterface",true)//所有接口的初始状态
    var isLineUping by Preference("isLineUping",false)//是否正在排队
    var interfaceData by Preference("interfaceData","")//接口信息

    fun loginOut(){
        token = ""
        headPortrait = ""
    }

}
