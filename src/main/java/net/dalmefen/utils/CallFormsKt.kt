/*
 * Top-level wrappers that forward to extension functions defined elsewhere. The @JvmName names let
 * Java code call them, and Kotlin code can use them when it holds the context or view as an
 * argument. Where the context or view is nullable, a null one skips the call or returns a default
 * instead of reaching the extension.
 */
package net.dalmefen.utils

import android.content.Context

/*  The forms in which callers name the context first instead of calling on it. */

@JvmName("toastOf")
fun toast(context: Context?, content: String?) {
    // A null context shows nothing.
    context?.toast(content)
}

/**
 * Shares its JVM name with the String overload; the parameter types keep the two methods apart.
 */
@JvmName("toastOf")
fun toast(context: Context?, resId: Int) {
    context?.toast(resId)
}

/**
 * A null url is not skipped; it is passed on as an empty string, and flag is forwarded as it is,
 * null included.
 */
@JvmName("startWebActivityOf")
fun startWebActivity(url: String?, context: Context, flag: Int? = null) {
    (url ?: "").startWebActivity(context, flag)
}

/**
 * Returns whatever success the extension reports.
 */
@JvmName("saveOf")
fun save(bitmap: android.graphics.Bitmap, filePic: String): Boolean = bitmap.save(filePic)

@JvmName("newVibrateOf")
fun newVibrate(vibrator: android.os.Vibrator, time: Long) = vibrator.newVibrate(time)

@JvmName("longInfoOf")
fun longInfo(text: String, tag: String) = text.longInfo(tag)

/** Sends an analytics event; the same as `eventId.addEvent()`. */
@JvmName("addEventOf")
fun addEvent(eventId: String) = XrEvent.addEvent(eventId)

@JvmName("showImageOf")
fun showImage(view: android.widget.ImageView?, context: Context?, path: String?, holderImg: Int? = null) {
    // A null view or context skips the load, so the view is left as it was, with no placeholder
    // set.
    if (view == null || context == null) return
    view.showImage(context, path, holderImg)
}

@JvmName("showImageCircleOf")
fun showImageCircle(view: android.widget.ImageView?, context: Context?, path: String?, holderImg: Int? = null) {
    if (view == null || context == null) return
    view.showImageCircle(context, path, holderImg)
}

@JvmName("showImageCornerOf")
fun showImageCorner(view: android.widget.ImageView?, context: Context?, path: String?) {
    if (view == null || context == null) return
    view.showImageCorner(context, path)
}

/**
 * Unlike the three-argument form, this one passes a null path as an empty string, and its
 * placeholder defaults to video_holdplace.
 */
@JvmName("showImageCornerOf")
fun showImageCorner(view: android.widget.ImageView?, context: Context?, path: String?, radius: Float,
                    holderImg: Int? = net.dalmefen.R.mipmap.video_holdplace) {
    if (view == null || context == null) return
    view.showImageCorner(context, path ?: "", radius, holderImg)
}

/** Loads [path] as a bitmap; the callback gets null when there is no context or the load fails. */
@JvmName("loadImageOf")
fun loadImage(path: String?, context: Context?, callback: (android.graphics.Bitmap?) -> Unit) {
    // The callback still runs, with null, when there is no context, so the caller gets an answer
    // even then.
    if (context == null) { callback(null); return }
    path.loadImage(context, callback)
}

@JvmName("getSkinWeightOf")
fun getSkinWeight(skinType: String): Int = skinType.getSkinWeight()

/** Reports an advert view (advertypes "4") or click ("5") for the advert [pageid]. */
@JvmName("operatAdverOf")
fun operatAdver(context: Context?, advertypes: String, adverrecorduserid: String, pageid: String, adversource: String) {
    // Without a context, no view or click is reported.
    context?.operatAdver(advertypes, adverrecorduserid, pageid, adversource)
}

@JvmName("realNameVerifyOf")
fun realNameVerify(context: Context?, type: String, cancelCallBack: () -> Unit, skipCallBack: () -> Unit,
                   successCallBack: (Boolean) -> Unit) {
    // Without a context none of the three callbacks runs, so a caller waiting on one of them gets
    // nothing.
    context?.realNameVerify(type, cancelCallBack, skipCallBack, successCallBack)
}

@JvmName("base64Of")
fun base64(text: String): String = text.base64()

@JvmName("checkStoragePermissionSetOf")
fun checkStoragePermissionSet(activity: android.app.Activity, doNext: () -> Unit) =
    activity.checkStoragePermissionSet(doNext)

@JvmName("startExternalLinkActivityOf")
fun startExternalLinkActivity(url: String?, context: Context?) {
    // A missing url or context opens nothing.
    if (url == null || context == null) return
    url.startExternalLinkActivity(context)
}

@JvmName("startPageOf")
fun startPage(context: Context?, entity: net.dalmefen.fragment.newrank.JumpLinkVo?) {
    // A missing context or link opens nothing.
    if (context == null || entity == null) return
    context.startPage(entity)
}

@JvmName("showTipsPopupWindowOf")
fun showTipsPopupWindow(view: android.widget.ImageView, tips: String) = view.showTipsPopupWindow(tips)

@JvmName("formatShowOf")
fun formatShow(value: Int): String = value.formatShow()

@JvmName("textChangeOf")
fun textChange(editText: android.widget.EditText?, callBack: (String) -> Unit) {
    // A null field gets no listener, so callBack never runs.
    editText?.textChange(callBack)
}

@JvmName("compressBitmapAndSaveOf")
fun compressBitmapAndSave(uri: android.net.Uri?, context: Context?, filePic: String): android.net.Uri {
    // Without a uri or context it returns Uri.EMPTY rather than null, so callers must compare
    // against Uri.EMPTY to spot that case.
    if (uri == null || context == null) return android.net.Uri.EMPTY
    return uri.compressBitmapAndSave(context, filePic)
}

/**
 * True for null and for "", false for " ", since blank text is not empty.
 */
@JvmName("isNullOrEmptyOf")
fun isNullOrEmpty(text: String?): Boolean = text == null || text.isNullOrEmpty()

@JvmName("postEnableOf")
fun postEnable(view: android.view.View) = view.postEnable()

/**
 * A null context gives false without the ad being looked at.
 */
@JvmName("handlerAdClickOf")
fun handlerAdClick(context: Context?, type: String?, adEntity: net.dalmefen.http.XrAdEntity?): Boolean =
    context?.handlerAdClick(type, adEntity) ?: false

@JvmName("toFormatTimeOf")
fun toFormatTime(time: Long): String = time.toFormatTime()

@JvmName("showTimeformatOf")
fun showTimeformat(time: Long): String = time.showTimeformat()

@JvmName("radian2AngleOf")
fun radian2Angle(radian: Double): Double = radian.radian2Angle()

/**
 * from defaults to context, so a call that names one context passes it in both places.
 */
@JvmName("handlerWebStartActivityOf")
fun handlerWebStartActivity(context: Context, jumpClientButtonWay: String?, jumpurl: String?,
                            jumpClientButtonUrl: String?, from: Context = context) =
    context.handlerWebStartActivity(jumpClientButtonWay, jumpurl, jumpClientButtonUrl, from)

/**
 * Defaults to full-quality JPEG and returns the extension's result, which may be null.
 */
@JvmName("saveCacheOf")
fun saveCache(bitmap: android.graphics.Bitmap, context: Context, quality: Int = 100,
              format: android.graphics.Bitmap.CompressFormat = android.graphics.Bitmap.CompressFormat.JPEG): String? =
    bitmap.saveCache(context, quality, format)

@JvmName("showGameDetailOf")
fun showGameDetail(context: Context?, isydn: String?, isydnNew: String?, gameId: String?, gameName: String?,
                   steamGameId: String? = null) {
    // Arguments are passed by name, so their order here need not match the extension's;
    // steamGameId defaults to null.
    context?.showGameDetail(isydn = isydn, isydnNew = isydnNew, gameId = gameId, gameName = gameName,
        steamGameId = steamGameId)
}

/** The short-key list as JSON, as the user's fast keys are saved. */
@JvmName("shortKeysToJson")
fun List<net.dalmefen.view.ShortKeyEntity>.toJson(): String = com.alibaba.fastjson.JSON.toJSONString(this)

@JvmName("drawalbeStartOf")
fun drawalbeStart(textView: android.widget.TextView, imageRes: Int) = textView.drawalbeStart(imageRes)

@JvmName("checkPermissionAndSetOf")
fun checkPermissionAndSet(activity: android.app.Activity, permissions: Array<String>, permissionName: String,
                          grandCallBack: () -> Unit) = activity.checkPermissionAndSet(permissions, permissionName, grandCallBack)

@JvmName("handlerAdStartClickOf")
fun handlerAdStartClick(context: Context, type: String?, url: String?, errorUrl: String?, gameId: String?): Boolean =
    context.handlerAdStartClick(type, url, errorUrl, gameId)

@JvmName("fileProviderUriOf")
fun fileProviderUri(context: Context, path: String): android.net.Uri = context.fileProviderUri(path)

/** The "signed in elsewhere" dialog, shown from a context. */
@JvmName("showaConnectedByotherTerminalDialogOn")
fun Context.showaConnectedByotherTerminalDialog(content: String, sureCallBack: () -> Unit, cancelCallBack: () -> Unit = {}) =
    showaConnectedByotherTerminalDialog(this, content, sureCallBack, cancelCallBack)

/** Opens the app screen named [className] (relative to "net.dalmefen."), as `className.startActivity(context)`. */
@JvmName("startActivityOf")
fun startActivity(className: String, context: Context) = className.startActivity(context)

/** Opens the system's notification settings of the app, called on the context. */
@JvmName("goToSetNotificationOn")
fun Context.goToSetNotification() = goToSetNotification(this)

/** The zone picker's "bad network" prompt, shown from a context. */
@JvmName("showSelectZoneNetBadDialogOn")
fun Context.showSelectZoneNetBadDialog(sureCallBack: () -> Unit) = showSelectZoneNetBadDialog(this, sureCallBack)

/** The "change queue zone" prompt, shown from a context. */
@JvmName("showChangeQueueZoneDialogOn")
fun Context.showChangeQueueZoneDialog(cancelCallBack: () -> Unit, sureCallBack: () -> Unit) =
    showChangeQueueZoneDialog(this, cancelCallBack, sureCallBack)

/** The "leave the queue" prompt, shown from a context. */
@JvmName("showOrderCancelDialogOn")
fun Context.showOrderCancelDialog(sureCallBack: () -> Unit) = showOrderCancelDialog(this, sureCallBack)

/** The "restart the cloud computer" prompt, shown from a context. */
@JvmName("showRebootDialogOn")
fun Context.showRebootDialog(sureCallBack: () -> Unit) = showRebootDialog(this, sureCallBack)

/** The floating-window permission prompt, shown from a context. */
@JvmName("showUsingFloatPermissionDialogOn")
fun Context.showUsingFloatPermissionDialog(sureCallBack: () -> Unit, cancelCallBack: () -> Unit) =
    showUsingFloatPermissionDialog(this, sureCallBack, cancelCallBack)
