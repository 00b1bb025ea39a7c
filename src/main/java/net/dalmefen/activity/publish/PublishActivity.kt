package net.dalmefen.activity.publish

import android.content.Context

import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showTeenageTripDialog

import org.jetbrains.anko.startActivity

fun Context.startPublish(){
    // In teen mode publishing continues only when socializing is allowed; otherwise the dialog
    // offers closing teen mode.
    if(TennageUtil.loadPostTennage()?.isTeen()=="1"){
        if(TennageUtil.loadPostTennage()?.isSocialize()=="1"){
            realNameAuthAndPublish()
        }else{
            showTeenageTripDialog(this,{
                startActivity<TennagePasswordCloseActivity>()
            },{})
        }
    }else{
        realNameAuthAndPublish()
    }
}

fun Context.realNameAuthAndPublish(){
    if(LoginManager.needCheckVerified!=0 && LoginManager.isAuth()!="0"){
        // The first callback does nothing; the other two both open PublishActivity.
        realNameVerify("game", {}, {
            startActivity<PublishActivity>()
        }, {
            startActivity<PublishActivity>()
        })
    }else{
        startActivity<PublishActivity>()
    }
}
