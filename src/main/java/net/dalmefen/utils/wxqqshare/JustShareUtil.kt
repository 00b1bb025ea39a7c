/*
 * Sends one share request to WeChat or QQ, picked by the entity's channel, once the
 * privacy-agreement check lets it through. startShare turns channels 0 and 1 into a WeChat scene
 * and channels 2 and 3 into a QQ zoneFlag. Each path first checks that the target app is
 * installed, then picks a share kind by shareType. Where an image is involved, picUrl is loaded
 * first. For QQ image shares, storage permissions are obtained before the loaded picture is saved.
 * Most failure branches report through errorCallBack, which the caller supplies.
 */
package net.dalmefen.utils.wxqqshare

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.tbruyelle.rxpermissions2.RxPermissions

import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.showPrivacyInfoDialog
import net.dalmefen.utils.showPermissionSetDialog
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.save
import net.dalmefen.utils.toast
import net.dalmefen.utils.Utils
import net.dalmefen.wxapi.WXEntryActivity

object JustShareUtil {
    fun startShare(context: Activity, shareEntity: ShareOneChannelEntity, errorCallBack: () -> Unit) {
        // The channel dispatch runs only inside the first lambda given to checkAgreePrivacyInfo.
        // The second lambda is empty, so that outcome ends without calling errorCallBack.
        checkAgreePrivacyInfo(context, {
            // Channel 0 or 1 is passed through unchanged as the WeChat scene. Channel 2 means QQ
            // with zoneFlag false, and 3 means zoneFlag true. Any other value matches no branch,
            // so nothing is shared and errorCallBack is not called.
            when (shareEntity.channel) {
                0 -> {
                    startShareWeixin(context, shareEntity, 0,errorCallBack)
                }
                1 -> {
                    startShareWeixin(context, shareEntity, 1,errorCallBack)
                }
                2 -> {
                    startShareQQ(context, shareEntity, false,errorCallBack)
                }
                3 -> {
                    startShareQQ(context, shareEntity, true,errorCallBack)
                }
            }
        }, { })

    }

    @SuppressLint("CheckResult")
    private fun startShareWeixin(context: Context, shareEntity: ShareOneChannelEntity, scene: Int, errorCallBack: () -> Unit) {

        // When WeChat is missing, the else branch shows the notinstallwx toast and calls
        // errorCallBack. No share state is touched in that case.
        val isInstalled = Utils.isWeChatAppInstalled(context)
        if (isInstalled) {
            try {
                // The static SHARE_STATE on WXEntryActivity is set to 1 before any share call. It
                // stays 1 even if a branch below ends in errorCallBack.
                WXEntryActivity.SHARE_STATE = 1;
                when (shareEntity.shareType) {
                    1 -> {
                        // The loaded bitmap becomes the web share's thumbnail, or null is passed
                        // when loading gives nothing. The elvis branch runs when picUrl is null or
                        // loadImage yields null, and it still shares the link without a thumbnail.
                        shareEntity.picUrl?.loadImage(context) {
                            if (it != null) {
                                WXQQShareUtils.WXWebShare(shareEntity.shareUrl, shareEntity.title, shareEntity.content, it, scene)
                            } else {
                                WXQQShareUtils.WXWebShare(shareEntity.shareUrl, shareEntity.title, shareEntity.content, null, scene)
                            }
                        } ?: run {
                            WXQQShareUtils.WXWebShare(shareEntity.shareUrl, shareEntity.title, shareEntity.content, null, scene)
                        }
                    }

                    // shareType 2 follows the same thumbnail rules as shareType 1 but sends a
                    // video share.
                    2 -> {
                        shareEntity.picUrl?.loadImage(context) {
                            if (it != null) {
                                WXQQShareUtils.WXVoideShare(shareEntity.shareUrl, shareEntity.title, shareEntity.content, it, scene)
                            } else {
                                WXQQShareUtils.WXVoideShare(shareEntity.shareUrl, shareEntity.title, shareEntity.content, null, scene)
                            }
                        } ?: run {
                            WXQQShareUtils.WXVoideShare(shareEntity.shareUrl, shareEntity.title, shareEntity.content, null, scene)
                        }
                    }

                    // For shareType 3, a loaded bitmap is shared as a pure image. Without a
                    // bitmap, the code falls back to a web share with default title and content.
                    // That fallback needs shareUrl, so with both picUrl and shareUrl null the
                    // result is errorCallBack.
                    3 -> {
                        shareEntity.picUrl?.loadImage(context) {
                            if (it != null) {
                                WXQQShareUtils.WXShareImag(it, scene)
                            } else {
                                shareEntity.shareUrl?.let {
                                    WXQQShareUtils.WXWebShare(it, shareEntity.title ?: "示例应用", shareEntity.content ?: "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验", null, scene)
                                } ?: run {
                                    errorCallBack()
                                }
                            }
                        } ?: run {
                            shareEntity.shareUrl?.let {
                                WXQQShareUtils.WXWebShare(it, shareEntity.title ?: "示例应用", shareEntity.content ?: "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验", null, scene)
                            } ?: run {
                                errorCallBack()
                            }
                        }
                    }

                    else -> {
                        // Any other shareType value sends content as plain text. A null content
                        // ends in errorCallBack.
                        shareEntity.content?.let {
                            WXQQShareUtils.WXShareText(it, scene)
                        } ?: run {
                            errorCallBack()
                        }
                    }
                }
            }catch (e:Exception){
                // An exception thrown inside the try block is turned into errorCallBack instead of
                // propagating to the caller.
                errorCallBack()
            }
        } else {
            CusToast.show(context, context.resources.getString(R.string.notinstallwx))
            errorCallBack()
        }
    }

    private fun startShareQQ(context: Activity, shareEntity: ShareOneChannelEntity, zoneFlag: Boolean, errorCallBack: () -> Unit) {
        // A fresh WXQQShareUtils instance is created for each call. The QQ share methods are
        // called on this instance, while the WeChat path calls WXQQShareUtils directly.
        val shareUtil = WXQQShareUtils()
        // QQ is detected by its package name. When QQ is missing, the else branch shows the
        // notinstallQQ toast and calls errorCallBack.
        val isInstalled = Utils.installedSoftware(context,"com.tencent.mobileqq")
        if (isInstalled) {
            try {
                when (shareEntity.shareType) {
                    3 -> {
                        val rxPermissions = RxPermissions(context)
                        // A value of 1 lets the storage permissions be requested straight away.
                        // Any other value shows the privacy dialog first, and the same request
                        // runs only from its second lambda.
                        if (LoginManager.getAgreePrivacyInfo() == 1) {
                            rxPermissions.request(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).subscribe { b ->
                                if (b) {
                                    // This branch requires a non-null shareUrl, otherwise it ends
                                    // in errorCallBack. The bitmap must load and save() must
                                    // return non-null before shareToQQImage is called. A null at
                                    // any of these steps ends in errorCallBack.
                                    shareEntity.shareUrl?.let {
                                        shareEntity.picUrl?.loadImage(context) {
                                            if (it != null) {
                                                it.save()?.let {
                                                    shareUtil.shareToQQImage(context, it, zoneFlag)
                                                } ?: run {
                                                    errorCallBack()
                                                }
                                            } else {
                                                errorCallBack()
                                            }
                                        } ?: run {
                                            errorCallBack()
                                        }
                                    } ?: run {
                                        errorCallBack()
                                    }
                                } else {
                                    // When the permissions are denied, a dialog offers two
                                    // actions, and both call errorCallBack. The second action also
                                    // opens the app's permission settings.
                                    context.showPermissionSetDialog("此操作需要 存储 权限", {
                                        errorCallBack()
                                    }, {
                                        errorCallBack()
                                        AppInitUtil.goPermissionSetting()
                                    })
                                }
                            }
                        } else {
                            // If the privacy dialog's first lambda runs, it only toasts that
                            // storage permission is missing; errorCallBack is not called. The
                            // second lambda repeats the permission request and image-share steps
                            // used in the branch above.
                            context.showPrivacyInfoDialog({
                                context.toast("暂无 存储 权限")
                            }, {
                                rxPermissions.request(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ).subscribe { b ->
                                    if (b) {
                                        shareEntity.shareUrl?.let {
                                            shareEntity.picUrl?.loadImage(context) {
                                                if (it != null) {
                                                    it.save()?.let {
                                                        shareUtil.shareToQQImage(context, it, zoneFlag)
                                                    } ?: run {
                                                        errorCallBack()
                                                    }
                                                } else {
                                                    errorCallBack()
                                                }
                                            } ?: run {
                                                errorCallBack()
                                            }
                                        } ?: run {
                                            errorCallBack()
                                        }
                                    } else {
                                        context.showPermissionSetDialog("此操作需要 存储 权限", {
                                            errorCallBack()
                                        }, {
                                            errorCallBack()
                                            AppInitUtil.goPermissionSetting()
                                        })
                                    }
                                }
                            })
                        }


                    }
                    else -> {
                        // Link share for every QQ shareType other than 3. Missing title or content
                        // is replaced by the default strings. picUrl is passed on as given, even
                        // when null, and zoneFlag picks between the two QQ targets.
                        shareEntity.shareUrl?.let {
                            shareUtil.shareToQQ(
                                context,
                                shareEntity.title ?: "示例应用",
                                shareEntity.content
                                    ?: "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验",
                                it,
                                shareEntity.picUrl,
                                zoneFlag
                            )
                        } ?: run {
                            errorCallBack()
                        }
                    }
                }
            }catch (e:Exception){
                // Exceptions raised while setting up the QQ share are turned into errorCallBack.
                errorCallBack()
            }
        } else {
            CusToast.show(context, context.resources.getString(R.string.notinstallQQ))
            errorCallBack()
        }

    }
}
