/*
 * Gathers top-level extension helpers used across the app: debounced text and radio listeners,
 * click throttling, Glide image loading with placeholders and corner transforms, bitmap saving,
 * time and number formatting, JSON-to-map parsing, show and hide animations, and routing of ad and
 * link clicks to web pages, detail screens or other apps. The functions keep no state of their
 * own. A few read shared settings from LoginManager, configuration from Apis, or paths from
 * Consts. Many image helpers catch and log Glide exceptions under TAG instead of throwing. The two
 * ad-click handlers return a Boolean telling whether the click was handled.
 */
@file:JvmName("ExtendFunKt")

package net.dalmefen.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.InputFilter
import android.util.Base64
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.GsonBuilder
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.smtt.sdk.WebSettings
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.math.BigDecimal
import java.net.URL
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlin.math.PI
import kotlin.text.Charsets

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.web.ExternalLinkActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.ad.hpcad.HpcAdActivity
import net.dalmefen.ad.hpcad.HpcLandAdActivity
import net.dalmefen.adapter.AnimationListenerAdapter
import net.dalmefen.adapter.CountDownTimerAdapter
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ApiEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.ZoneEntity
import net.dalmefen.fragment.newrank.JumpLinkVo
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.XrAdEntity
import net.dalmefen.view.dialog.RealNameAuthDailog

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity

import wendu.dsbridge.DWebView

/**
 * Log tag shared by the LogUtil calls in this file; longInfo takes its own tag parameter instead.
 */
val TAG = "ExtendFun"

/**
 * Calls callBack with the text 400 ms after the last edit. The debounce runs on the main-thread
 * scheduler, so the callback lands on the main thread too. afterTextChangeEvents starts with the
 * current text, so a first callback comes about 400 ms after subscribing, even with no typing.
 */
fun EditText.textChange(callBack: (String) -> Unit) {
    RxTextView
        .afterTextChangeEvents(this)
        .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe {
            callBack.invoke(it.editable()!!.toString())
        }
}


/**
 * Behaves the same as the one-argument overload: debounced by 400 ms, with the callback on the
 * main thread.
 */
fun EditText.textChange(specialString:String, callBack: (String) -> Unit) {
    RxTextView
        .afterTextChangeEvents(this)
        .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe {
            callBack.invoke(it.editable()!!.toString())
        }
}

/**
 * Installs a single filter that rejects any inserted chunk containing one of the listed ASCII or
 * full-width punctuation marks. For example, pasting "ab!" drops all three characters, not just
 * the "!". Assigning filters replaces any filters set earlier, such as a length limit.
 */
fun EditText.filterString() {
    this.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
        val p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}【】‘；：”“'。，、？]")
        val m = p.matcher(source.toString())
        // Returning "" discards the inserted text; returning null keeps it unchanged.
        if (m.find()) "" else null
    })
}

/**
 * Replaces any existing focus listener on the view and passes on only the new focus state.
 */
fun EditText.fouseChange( callBack: (Boolean) -> Unit) {
    this.setOnFocusChangeListener { v, hasFocus ->
        callBack.invoke(hasFocus)
    }
}

/**
 * checkedChanges emits the currently checked id as soon as it subscribes (-1 when nothing is
 * checked), then every later change.
 */
fun RadioGroup.checkChange(callBack: (Int) -> Unit) {
    RxRadioGroup.checkedChanges(this).subscribe {
        callBack.invoke(it)
    }
}

/**
 * Posts to the UI thread through Anko's runOnUiThread, so it can be called from a background
 * thread; a null content shows nothing.
 */
fun Context.toast(content: String?) {
    runOnUiThread {
        content?.let {
            CusToast.show(this, it)
        }
    }
}

/**
 * Unlike the String overload, this shows on the calling thread, so call it from the main thread.
 */
fun Context.toast(resId: Int) {
    CusToast.show(this, resources.getString(resId))
}


/**
 * 是否安装了该包名的应用
 */

fun String.checkPackage(mContext: Context): Boolean {
    // An empty package name is reported as not installed without asking PackageManager.
    if (isEmpty()) {
        return false
    }
    // getApplicationInfo throws NameNotFoundException for an unknown package, and the catch turns
    // that into false. GET_UNINSTALLED_PACKAGES also counts apps that were removed but whose data
    // was kept.
    return try {
        mContext!!.packageManager.getApplicationInfo(this@checkPackage, PackageManager.GET_UNINSTALLED_PACKAGES)
        true
    } catch (e: Exception) {
        false
    }
}

/*  View文件 拓展 */


fun View.onClick(callback: (View) -> Unit) {
    // Each click runs callback and then disables the view for 400 ms, so repeat taps inside that
    // window are dropped; the isEnabled check skips clicks while the view is disabled.
    this.setOnClickListener {
        // 获取当前View在的状态
        if (isEnabled) {
            callback(it)
            it.isEnabled = false
            it.postDelayed({
                it.isEnabled = true
            }, 400)
        }
    }
}

/**
 * Same throttle with a caller-chosen disable period in milliseconds; for example, a delay of 1000
 * ignores taps for one second after each click.
 */
fun View.onClick(delay: Long,callback: (View) -> Unit) {
    this.setOnClickListener {
        callback(it)
        it.isEnabled = false
        it.postDelayed({
            it.isEnabled = true
        }, delay)
    }
}

/**
 * 暂时禁用，400毫秒后恢复可用
 */
fun View.postEnable() {
    isEnabled = false
    postDelayed({
        isEnabled = true
    }, 400)
}


/**
 * The receiver is a view id inside the holder's item layout; a null holder does nothing.
 */
fun Int.visible(helper: BaseViewHolder?, visible: Boolean) {
    helper?.setVisible(this, visible)
}


/*
* 图片加载
* */
fun Context.showImg(imagePath: String, imageView: ImageView) {
    // Loads with Glide's default options, bound to the lifecycle of this context.
    Glide.with(this).load(imagePath).into(imageView)
}


/**
 * id is a resource id; RESOURCE caching stores only the decoded, transformed result on disk.
 */
fun Context.showGifImg(id: Int, imageView: ImageView) {
    val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    Glide.with(this).load(id).apply(options).into(imageView)
}


/*
* 倒计时
* */

fun Long.toFormatTime(): String {
    // Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3,725,000 ms
    // gives hh 1, mm 2, ss 5 and "01:02:05". Hours do not wrap at 24, so 90,000,000 ms gives
    // "25:00:00".
    val hh = (this / (60 * 60 * 1000)).toInt()
    val mm = ((this - hh * 60 * 60 * 1000) / (60 * 1000)).toInt()
    val ss = ((this - hh * 60 * 60 * 1000 - mm * 60 * 1000) / 1000).toInt()
    val strHH = if (hh < 10) "0$hh" else "" + hh
    val strmm = if (mm < 10) "0$mm" else "" + mm
    val strss = if (ss < 10) "0$ss" else "" + ss
    return "$strHH:$strmm:$strss"
}

/**
 * Returns only the minutes left after whole hours; for example, 3,725,000 ms gives 2.
 */
fun Long.toMinate(): Int {
    val hh = (this / (60 * 60 * 1000)).toInt()
    val mm = ((this - hh * 60 * 60 * 1000) / (60 * 1000)).toInt()
    return mm
}

/**
 * Returns the whole minutes only when the value is an exact multiple of a minute, and 0 otherwise;
 * for example, 120,000 gives 2 and 125,000 gives 0. this.toInt() is taken first, so the value must
 * fit in an Int.
 */
fun Long.toMin(): Int {
    val mm = this.toInt() / (60 * 1000)
    val ss = (this- mm * 60 * 1000).toInt() / 1000
    if(ss==0){
        return mm
    }
    return 0
}

/**
 * Makes the view visible, then, once the timer built with millisInFuture and a 1000 ms interval
 * finishes, shrinks it away with hideAnimScale.
 */
fun View.hideDelayTime(millisInFuture:Long){
    visibility = View.VISIBLE
    object:CountDownTimerAdapter(millisInFuture,1000){
        override fun onFinish() {
            hideAnimScale()
        }
    }.start()
}

/**
 * Scales to zero over 300 ms. The end listener sets GONE and restores the scale to 1, so a later
 * VISIBLE shows the view at full size.
 */
fun View.hideAnimScale(){
    animate().scaleX(0f).scaleY(0f).setDuration(300)
        .setListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                scaleX = 1f
                scaleY = 1f
            }
        })
}

/**
 * Does nothing for a null path. Otherwise it shows holderImg, or the default banner image, while
 * Glide loads and caches both source and transformed data on disk. Exceptions from Glide, such as
 * starting a load for a destroyed activity, are logged, not thrown.
 */
fun ImageView.showImage(context: Context, path: String?,holderImg: Int? = null) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions()
                    .placeholder(holderImg ?: R.mipmap.banner_defaut)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            ).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Same as showImage, but crops to a circle and uses the head-portrait placeholder by default.
 */
fun ImageView.showImageCircle(context: Context, path: String?,holderImg: Int? = null) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions.circleCropTransform()
                    .placeholder(holderImg ?: R.mipmap.my_head_portrait_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            ).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}


/**
 * onSourceReady runs once the image is ready; returning false there still lets Glide set the image
 * on the view.
 */
fun ImageView.showImage(context: Context, path: String?,holderImg: Int? = null, onSourceReady: () -> Unit) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions().placeholder(holderImg ?: R.mipmap.sharedefault)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            ).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    onSourceReady.invoke()
                    return false
                }

                // Returning true marks the failure as handled, so Glide skips the target's failure
                // handling and onSourceReady is not run.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return true
                }
            }).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Sets no placeholder or caching options of its own, and reports success through onSourceReady or
 * failure through onSourceFile.
 */
fun ImageView.showImage(context: Context, path: String?, holderImg: Int? = null, onSourceReady: () -> Unit,onSourceFile: ()->Unit) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
            RequestOptions()
            ).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    onSourceFile()
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    onSourceReady.invoke()
                    return false
                }

            }).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}


/**
 * Same as showImage, with the score placeholder as the default.
 */
fun ImageView.showImageScore(context: Context, path: String?,holderImg: Int? = null) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions()
                    .placeholder(holderImg ?: R.mipmap.item_score_noimg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            ).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}


/*
* 更新内容没有占位图
* */

fun ImageView.showImageAdapter(context: Context, path: String?,holderImg: Int? = null) {
    // A null path leaves whatever the view already shows, which matters when adapter rows are
    // reused.
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
            ).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Same load as showImageAdapter, without the placeholder parameter.
 */
fun ImageView.showImageNoHolder(context: Context, path: String?) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
            ).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Loads into a custom target instead of the view, so Glide's view-based sizing and the clearing of
 * earlier requests for this ImageView do not apply; the target sets the drawable itself.
 */
fun ImageView.showImageNoHolder(context: Context, path: String?, onSourceReady: () -> Unit) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
            ).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    onSourceReady.invoke()
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return true
                }
            }).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    setImageDrawable(resource)
                    onSourceReady.invoke()
                }
            })
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Uses this file's String.isNullOrEmpty, which checks isBlank. A blank string calls back with null
 * at once. Null and all other strings go to Glide, whose failure path calls back with null;
 * success calls back with the drawable.
 */
fun String?.loadDrawable(context: Context, callback: (Drawable?) -> Unit) {
    if (this != null && this.isNullOrEmpty()) {
        callback(null)
    } else {
        try {
            Glide.with(context).load(this).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    callback(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback(null)
                }
            })
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}

/**
 * Bitmap counterpart of loadDrawable, with the same handling of blank strings and failures.
 */
fun String?.loadImage(context: Context, callback: (Bitmap?) -> Unit) {
    if (this != null && this.isNullOrEmpty()) {
        callback(null)
    } else {
        try {
            Glide.with(context).asBitmap().load(this).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    callback(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback(null)
                }


            })
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}




/**
 * id is a resource id; errors are logged.
 */
fun ImageView.showImageWebP(context: Context, id: Int) {
    try {
        Glide.with(context).load(id).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }


}

/**
 * Loads a string model with default options; errors are logged.
 */
fun ImageView.showImageWebStringP(context: Context, id: String) {
    try {
        Glide.with(context).load(id).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }


}


/**
 * Uses the video placeholder and default caching; a null path leaves the view unchanged.
 */
fun ImageView.showImageBanner(context: Context, path: String?) {
    if (path != null) {
        try {
            Glide.with(context).load(path).apply(
                RequestOptions().placeholder(R.mipmap.video_holdplace)
            ).into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }


}

/**
 * Rounds corners by 4 dp, converted to pixels with ScreenUtil.dip2px; RoundedCorners applies the
 * same radius to all four corners.
 */
fun ImageView.showImageCorner(context: Context, path: String?) {
    try {
        val options = RequestOptions
            .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4F)))
        Glide.with(context).load(path).apply(
            options.placeholder(R.mipmap.video_holdplace)
        ).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

/**
 * Same as showImageCorner, but cornor is already in pixels.
 */
fun ImageView.showImageCornerPx(context: Context, path: String?,cornor:Int) {
    try {
        val options = RequestOptions
            .bitmapTransform(RoundedCorners(cornor))
        Glide.with(context).load(path).apply(
            options.placeholder(R.mipmap.video_holdplace)
        ).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Rounds corners by 12 dp and uses the banner placeholder.
 */
fun ImageView.showImageBannerCorner(context: Context, path: String?) {
    try {
        val options = RequestOptions
            .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 12F)))
        Glide.with(context).load(path).apply(
            options.placeholder(R.mipmap.zhanwei_banner)
        ).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

fun ImageView.showImageCornerNoPlace(context: Context, path: String?) {
    try {
        RequestOptions
            .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4F)))
        Glide.with(context).load(path).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

fun ImageView.showImageConnectCorner(context: Context, path: String?) {
    val options = RequestOptions
        .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4F)))
    try {
        Glide.with(context).load(path).apply(
            options.placeholder(R.mipmap.connect_holdplace)
        ).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

/**
 * Overload of showImageCircle for a non-null path; it always uses the head-portrait placeholder
 * and default caching.
 */
fun ImageView.showImageCircle(context: Context, path: String) {
    try {
        val options = RequestOptions.circleCropTransform()
        Glide.with(context).load(path).apply(
            options.placeholder(R.mipmap.my_head_portrait_default)
        ).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


/**
 * Rounds only the top two corners, with a 16 px radius and no margin.
 */
fun ImageView.showImageUpCorner(context: Context, path: String) {
    val options = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            16,
            0,
            RoundedCornersTransformation.CornerType.TOP
        )
    )
    Glide.with(context).load(path).apply(
        options.placeholder(R.mipmap.video_holdplace)
    ).into(this);
}

/**
 * Centre-crops, then rounds all corners by 12 px, caching the transformed result on disk.
 */
fun ImageView.showImageallCorner(context: Context, path: String) {
    Glide.with(context).load(path)
        .transform(
            CenterCrop(),
            MultiTransformation(CenterCrop(), RoundedCornersTransformation(12, 0, RoundedCornersTransformation.CornerType.ALL))
        ).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(this);
}

/**
 * radis is in pixels and applies to the two left corners; RESOURCE caching stores the rounded
 * result.
 */
fun ImageView.showImageleftCorner(context: Context, path: String, radis:Int=8) {
    val options = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis,
            0,
            RoundedCornersTransformation.CornerType.LEFT
        )
    )
    Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(
        options.placeholder(R.mipmap.video_holdplace)
    ).into(this);
}


/**
 * Same as showImageleftCorner, for the two right-hand corners.
 */
fun ImageView.showImagerightCorner(context: Context, path: String, radis:Int=8) {
    val options = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis,
            0,
            RoundedCornersTransformation.CornerType.RIGHT
        )
    )
    Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(
        options.placeholder(R.mipmap.video_holdplace)
    ).into(this);
}

/**
 * Rounds only the top-left corner, with radis in pixels.
 */
fun ImageView.showImageTopLeftCorner(context: Context, path: String,radis:Int=8) {
    val options = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis,
            0,
            RoundedCornersTransformation.CornerType.TOP_LEFT
        )
    )
    Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(
        options.placeholder(R.mipmap.video_holdplace)
    ).into(this);
}
/**
 * Rounds only the top-right corner, with radis in pixels.
 */
fun ImageView.showImageTopRightCorner(context: Context, path: String,radis:Int=8) {
    val options = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis,
            0,
            RoundedCornersTransformation.CornerType.TOP_RIGHT
        )
    )
    Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(
        options.placeholder(R.mipmap.video_holdplace)
    ).into(this);
}
/**
 * Rounds only the bottom-left corner; this one keeps Glide's default disk caching.
 */
fun ImageView.showImageBottomLeftCorner(context: Context, path: String,radis:Int=8) {
    val options = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis,
            0,
            RoundedCornersTransformation.CornerType.BOTTOM_LEFT
        )
    )
    Glide.with(context).load(path).apply(
        options.placeholder(R.mipmap.video_holdplace)
    ).into(this);
}

/**
 * Rounds only the bottom-right corner, with the transformed result cached on disk.
 */
fun ImageView.showImageBottomRightCorner(context: Context, path: String,radis:Int=8) {
    val options = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis,
            0,
            RoundedCornersTransformation.CornerType.BOTTOM_RIGHT
        )
    )
    Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(
        options.placeholder(R.mipmap.video_holdplace)
    ).into(this);
}


/**
 * radis is truncated to whole pixels, so 7.9 becomes 7; passing holderImg as null still falls back
 * to the video placeholder.
 */
fun ImageView.showImageCorner(context: Context, path: String,radis:Float,holderImg:Int? = R.mipmap.video_holdplace) {
    try {
        val options = RequestOptions.bitmapTransform(
            RoundedCornersTransformation(
                radis.toInt(),
                0,
                RoundedCornersTransformation.CornerType.ALL
            )
        );
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(
            options.placeholder(holderImg ?: R.mipmap.video_holdplace)
        ).into(this);
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}


/**
 * Loads a resource id with 4 dp corners and the generic image placeholder.
 */
fun ImageView.showImageCornerS(context: Context, sourceId: Int) {
    val options = RequestOptions
        .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4F)))
    Glide.with(context).load(sourceId).apply(
        options.placeholder(R.mipmap.img_placeholder)
    ).into(this)
}


/*
* 文件保存
*
* */
fun Bitmap.save(quality: Int): String? {
    // Writes JPEG data at the given quality (0–100) to a new file, named with the current time,
    // under Consts.TEMPIMAGEPATH. It returns that directory string joined with the file name, or
    // null on an I/O error.
    try {
        val dirFile = File(Consts.TEMPIMAGEPATH)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val currentTime = System.currentTimeMillis()
        val fileName = "dalmefen$currentTime.png"
        val file = File(Consts.TEMPIMAGEPATH, fileName)
        if (dirFile.isDirectory && dirFile.exists()) {
            file.createNewFile()
        }

        val fos = FileOutputStream(File(Consts.TEMPIMAGEPATH, fileName))
        compress(Bitmap.CompressFormat.JPEG, quality, fos)
        fos.flush()
        fos.close()
        return Consts.TEMPIMAGEPATH + fileName
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (ioe: IOException) {
        ioe.printStackTrace()
    }


    return null
}


/**
 *
 * 保存到APP自己的缓存
 */

fun Bitmap.saveCache(context: Context
                     ,quality: Int = 100
                     ,format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String? {
    // Writes into the app cache directory with an extension matching format (png, webp, otherwise
    // jpg), and returns the full path, or null on an I/O error.
    try {
        val dirFile = File("${context.cacheDir}")
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val currentTime = System.currentTimeMillis()
        val type = when(format){
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.WEBP -> "webp"
            else -> "jpg"
        }

        // createTempFile creates an empty file with random digits between the prefix and the
        // suffix, so two saves in the same millisecond still get different names; the
        // createNewFile below then finds the file already there.
        val fileName = File.createTempFile("dalmefen${currentTime}", ".${type}", dirFile).name
        val file = File(context.cacheDir, fileName)
        if (dirFile.isDirectory && dirFile.exists()) {
            file.createNewFile()
        }

        val fos = FileOutputStream(File(context.cacheDir, fileName))
        compress(format, quality, fos)
        fos.flush()
        fos.close()
        return "${context.cacheDir}/${fileName}"
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (ioe: IOException) {
        ioe.printStackTrace()
    }
    return null
}



/**
 * Writes JPEG data to filePic, creating or truncating it; returns false if the file can't be
 * opened or written.
 */
fun Bitmap.save(quality: Int,filePic:String): Boolean {
    try {
        val fos = FileOutputStream(File(filePic))
        compress(Bitmap.CompressFormat.JPEG, quality, fos)
        fos.flush()
        fos.close()
        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (ioe: IOException) {
        ioe.printStackTrace()
    }


    return false
}

/**
 * Full-quality (100) form of save that picks its own file name.
 */
fun Bitmap.save():String?{
    return save(100)
}

/**
 * Full-quality (100) form of save that writes to the given path.
 */
fun Bitmap.save(filePic:String):Boolean{
    return save(100,filePic)
}


/**
 * Does nothing when no file exists at this path.
 */
fun String.deleteFile() {
    val file = File(this)
    if (file.exists()) {
        file.delete()
    }
}

/**
 * Returns true for empty and whitespace-only strings, so "  " gives true. Calls on a String inside
 * this package resolve to this function.
 */
fun String.isNullOrEmpty(): Boolean {
    return isBlank()
}

/**
 * Returns 0 when the device reports a permanent menu key or a hardware back key. Otherwise it
 * measures the navigation bar as the display's real height, read through reflection on
 * getRealMetrics, minus its usable height; for example, 2340 minus 2208 gives 132. If reflection
 * fails, the result stays 0.
 */
fun Context.getVirtualBarHeight():Int {
    val hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey()
    val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    val result: Int = if(hasMenuKey||hasBackKey){
        LogUtil.i("Application","没有虚拟导航栏")
        0
    }else{
        var vh = 0
        val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val dm = DisplayMetrics()
        try {
            @SuppressLint("PrivateApi") val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, dm)
            vh = dm.heightPixels - display.height
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogUtil.i("Application","有虚拟导航栏  $vh")
        vh
    }
    return result

}


/**
 * Returns the first run of four dot-separated groups of 1–3 digits, or null if there is none;
 * groups above 255 still match.
 */
fun String.getIp(): String? {
    val patten = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")
    val result = patten.toRegex().find(this)
    return result?.value
}

/**
 * Produces pretty-printed JSON. serializeSpecialFloatingPointValues lets NaN and Infinity through
 * instead of throwing, and any other failure yields an empty string.
 */
fun List<GameKeyEntity>.toJson():String{
    try {
        val gson =  GsonBuilder().setPrettyPrinting().serializeSpecialFloatingPointValues().create()
        var json = gson.toJson(this)
        return json
    } catch (e: Exception) {
        return ""
    }
}


/**
 * Values below 1024 are printed as-is with "k/s", so 512.0 gives "512.0 k/s". From 1024 upward the
 * value is divided by 1024 and shown with two decimals, so 1536.0 gives "1.50m/s".
 */
fun Double.showNetSpeed(): String {
    if(this<1024){
        return this.toString()+" k/s"
    }
    val sp = DecimalFormat("#.00")
    val s = sp.format(this/1024)
    return "${s}m/s"
}

/**
 * 输入框拓展
 */
fun EditText.filter() {
    // Rejects an inserted chunk made entirely of CJK ideographs in U+4E00–U+9FA5. Mixed input such
    // as "a中" passes, because Pattern.matches needs the whole chunk to match. Like filterString,
    // this replaces any earlier filters.
    this.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
        if (Pattern.matches("^[\u4E00-\u9FA5]+\$", source.toString())) "" else null
    })
}

fun Context.getString(id:Int): String {
    return resources.getString(id)
}

/**
 * The parameters come in top, left, right, bottom order, but the platform call receives them in
 * left, top, right, bottom order.
 */
fun TextView.addDrawable(context: Context,topId:Int,leftId:Int,rightId:Int,bottomId:Int){
    this.setCompoundDrawablesWithIntrinsicBounds(
        context.getDrawable(leftId),
        context.getDrawable(topId),
        context.getDrawable(rightId),
        context.getDrawable(bottomId)
    )
}

/**
 * Replaces all four compound drawables, leaving only the top one.
 */
fun TextView.addDrawableTop(context: Context,topId:Int){
    this.setCompoundDrawablesWithIntrinsicBounds(
        null,
        context.getDrawable(topId),
        null,
        null
    )
}

/**
 * Opens the URL stream on the calling thread, so it must run off the main thread; any failure,
 * including a malformed URL, returns null.
 */
fun loadDrawableFromNet(path:String):Drawable? {
    return try {
        Drawable.createFromStream(URL(path).openStream(), "${System.currentTimeMillis()}.jpg")
    } catch (e: Exception) {
        LogUtil.e(e.message, e)
        null
    }
}

/**
 * Expects a JSON object whose values are objects. Each top-level key's value is re-read as text
 * and parsed into an ApiEntity, replacing any entry with the same key; for example,
 * {"a":{...},"b":{...}} fills keys a and b. A null parse result changes nothing. A parse error is
 * logged and stops at that key, keeping the entries already added.
 */
fun MutableMap<String,ApiEntity?>.addJson(json:String){
    try {
        var jsonObject = JSON.parseObject(json)
        if(jsonObject!=null){
            var keyList = jsonObject.keys
            keyList.forEach {key->
                var a = JSON.parseObject(jsonObject.getString(key),ApiEntity::class.java)
                this[key] = a
            }
        }
    } catch (e: Exception) {
        LogUtil.e(e.message,e)
    }
}

/**
 * Same parsing as addJson, with ZoneEntity values.
 */
fun MutableMap<String,ZoneEntity?>.addJsonKeyZone(json:String){
    try {
        var jsonObject = JSON.parseObject(json)
        if(jsonObject!=null){
            var keyList = jsonObject.keys
            keyList.forEach {key->
                var a = JSON.parseObject(jsonObject.getString(key),ZoneEntity::class.java)
                this[key] = a
            }
        }
    } catch (e: Exception) {
        LogUtil.e(e.message,e)
    }
}


/**
 * Same parsing as addJson into the given map, which is filled in place and also returned.
 */
fun String.toMap(map:MutableMap<String,ApiEntity?>):MutableMap<String,ApiEntity?>{
    try {
        var jsonObject = JSON.parseObject(this)
        if(jsonObject!=null){
            var keyList = jsonObject.keys
            keyList.forEach {key->
                var a = JSON.parseObject(jsonObject.getString(key),ApiEntity::class.java)
                map[key] = a
            }
        }
    } catch (e: Exception) {
        LogUtil.e(e.message,e)
    }
    return map
}

/**
 * Formats milliseconds as h:m:s without zero padding; for example, 3,725,000 gives "1:2:5".
 */
fun Long.toUseTime():String{

    return "${this/1000/3600}:${this/1000%3600/60}:${this/1000%3600%60}"

}

/**
 * Animates a page change by fake dragging. pxToDrag is the page width times the number of pages
 * moved; for example, a width of 1080 from page 0 to page 2 gives 2160. Each frame drags by the
 * change since the last frame, negated because dragging left moves forward. The fake drag begins
 * and ends with the animation; a cancelled animator still reaches onAnimationEnd, so the drag is
 * ended there.
 */
fun ViewPager2.setCurrentItem(
        item: Int, duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = width // Default value taken from getWidth() from ViewPager2 view
) {
    val pxToDrag: Int = pagePxWidth * (item - currentItem)
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    var previousValue = 0
    animator.addUpdateListener { valueAnimator ->
        val currentValue = valueAnimator.animatedValue as Int
        val currentPxToDrag = (currentValue - previousValue).toFloat()
        fakeDragBy(-currentPxToDrag)
        previousValue = currentValue
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) { beginFakeDrag() }
        override fun onAnimationEnd(animation: Animator?) { endFakeDrag() }
        override fun onAnimationCancel(animation: Animator?) { /* Ignored */ }
        override fun onAnimationRepeat(animation: Animator?) { /* Ignored */ }
    })
    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}

/**
 * Reports one custom analytics event with the id type and a single key/value attribute.
 */
fun Context.sendUmengEvent(type: String,key:String,value:String){
    val map: MutableMap<String, Any> = HashMap()
    map[key] = value
    MobclickAgent.onEventObject(this,type,map)
}

/**
 * Vibrates only when LoginManager.keyVibrate is on. API 26 and later use a one-shot effect at
 * default amplitude; older versions use the millisecond call.
 */
fun Vibrator.newVibrate(time:Long){
    if(LoginManager.keyVibrate){
        if(Build.VERSION.SDK_INT>=26){
            this.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
        }else{
            this.vibrate(time)
        }
    }
}



/**
 * Rounds half-up to two decimal places, so 2.125 gives 2.13. BigDecimal(this) uses the exact
 * binary value, so a number stored just below a half, such as 1.005, rounds down to 1.0.
 */
fun Double.format(format: String? = "#.##"): Double {
    val bd  = BigDecimal(this)
    val rd =  bd.setScale(2, BigDecimal.ROUND_HALF_UP)
    return rd.toDouble()
}

/**
 * On every global layout, compares the bottom of the visible frame with the root view height minus
 * the navigation bar height, and treats any positive gap as a shown keyboard. For example, a root
 * of 2340, a bar of 0 and a visible bottom of 1500 give 840 and call onKeboardShow. Either
 * callback can fire once per layout pass.
 */
fun View.keyboardListener(context: Context, window:Window, onKeboardShow:()->Unit, onKeyboardHide:()->Unit){
    this.viewTreeObserver?.addOnGlobalLayoutListener {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        val rootInvisibleHeight: Int =
            window.decorView.getRootView().height
        val screenHeight = rootInvisibleHeight - context.getVirtualBarHeight()
        val heightDifference: Int = (screenHeight
                - r.bottom)
        LogUtil.i(TAG,"键盘高度：${heightDifference}")
        if (heightDifference > 0) {
            onKeboardShow.invoke()
        } else {
            onKeyboardHide.invoke()
        }
    }
}


/**
 * Same vibration as newVibrate, but without checking the keyVibrate setting.
 */
fun Vibrator.xVibrate(time:Long){
    if(Build.VERSION.SDK_INT>=26){
        this.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
    }else{
        this.vibrate(time)
    }
}

/**
 * A skin counts as present only if its folder under cacheDir/dalmefen_skin exists and lists at
 * least one entry; an empty folder is deleted and reported as missing.
 */
fun String.skinLocalExist(context: Context):Boolean {
    val skinDir = File("${context.cacheDir}/dalmefen_skin", "skin_$this")
    if(skinDir.exists()&&skinDir.isDirectory){
        val fs = skinDir.listFiles()
        if(fs==null||fs.size==0){
            skinDir.delete()
            return false
        }
        return true
    }else{
        return false
    }
}

/**
 * Routes an ad click by type. "1" opens a portrait or landscape ad screen, "2" and "3" open
 * WebActivity, "5" opens a web page or a game detail screen, and "7" and "8" open an app link. "4"
 * counts as handled without opening anything, while "6" and unknown types return false.
 */
fun Context.handlerAdClick(type: String?, xrAdEntity: XrAdEntity?):Boolean {
    LogUtil.d("handlerAdClick","handlerAdClick:${type}")
    when(type){
        "1" ->{
            if(xrAdEntity==null){
                return false
            }
            // Any ouradverisvertical value other than "1" or "2" still reports the click as
            // handled without opening a screen.
            when(xrAdEntity.ouradverisvertical){
                "1" ->{
                    startActivity<HpcAdActivity>("from" to "2","entity" to xrAdEntity)
                    return true
                }
                "2" ->{
                    startActivity<HpcLandAdActivity>("from" to "2","entity" to xrAdEntity)
                    return true
                }
            }
            return true
        }
        "2" ->{
            // Appends the general device id to the ad url as a deviceId parameter joined with &.
            val url = xrAdEntity?.url.toString()+"&deviceId=${AppUtil.getDeviceIdForGeneral(applicationContext)}"
            startActivity(intentFor<WebActivity>("action" to "url","weburl" to url),
                ActivityOptionsCompat.makeCustomAnimation(this,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())
            return true
        }
        "3" ->{
            val url = xrAdEntity?.url
            val adId = xrAdEntity?.id
            // Passes fromad "1" and the ad id as the adwebid extra.
            startActivity(intentFor<WebActivity>("action" to "url","weburl" to url,"fromad" to "1","adwebid" to adId.toString()),
                ActivityOptionsCompat.makeCustomAnimation(this,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())

            return true
        }
        "4" ->{

            return true
        }
        "5" ->{
            // hwh5 "1" opens the url in WebActivity with fromad "0". "2" opens a game detail
            // screen for hwgameid: the computer version when hwydn is "1", the regular one when it
            // is "0". Any other hwh5 value returns false.
            when(xrAdEntity?.hwh5){
                "1" ->{
                    val url = xrAdEntity?.url
                    val adId = xrAdEntity?.id
                    startActivity(intentFor<WebActivity>("action" to "url","weburl" to url,"fromad" to "0","adwebid" to adId.toString()),
                        ActivityOptionsCompat.makeCustomAnimation(this,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())
                    return true
                }
                "2" ->{
                    when(xrAdEntity?.hwydn){
                        "1" -> {
                            val url = xrAdEntity?.hwgameid
                            startActivity<NewComputerDetailActivity>("videoid" to "","gameid" to url,"fromType" to "2")
                        }
                        "0" -> {
                            val url = xrAdEntity?.hwgameid
                            startActivity<NewGameDetailActivity>("videoid" to "","gameid" to url,"fromType" to "2")
                        }
                        else -> {

                        }
                    }
                    return true
                }
                else -> {
                    return false
                }
            }
        }
        "6" ->{

            return  false
        }
        "7", "8" ->{
            if(xrAdEntity==null){
                return false
            }
            // 打开应用链接，失败时改为打开备用链接
            val ret = try {
                // Opens openappurl with ACTION_VIEW in a new task; if no app can handle it,
                // startActivity throws ActivityNotFoundException and the fallback below runs.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(xrAdEntity.openappurl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
                true
            } catch (e: Exception) {
                // When openapperrorurl is null, let yields null, and the elvis below turns that
                // into false.
                xrAdEntity.openapperrorurl?.let { errorUrl ->
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(errorUrl)))
                        true
                    } catch (e1: Exception) {
                        LogUtil.e(TAG, e1.message, e1)
                        false
                    }
                }
            }
            return ret ?: false
        }
        else -> {
            return false
        }
    }
}

/**
 * 点击打开 链接
 * */
fun Context.handlerAdStartClick(type: String?,url:String?,errorUrl:String?,gameId:String?):Boolean{
//    type=1，打开浏览器链接地址，失败时打开errorUrl；
//    type=2，内嵌链接；
//    type=3，外部链接；
//    type=5，打开gameId对应的原生云游详情

    when(type){
        "1" ->{
            // ret is null when url is null, or when opening fails and errorUrl is null. The three
            // outcomes (null, true, false) collapse to a Boolean below.
            var ret = if(url==null){
                null
            }else{
                try {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent!!.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    true
                }catch (e:Exception){
                    if(errorUrl==null){
                        null
                    }else{
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(errorUrl)))
                            true
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                            false
                        }
                    }
                }
            }
            if(ret==null){
                return false
            }else{
                return ret
            }
        }
        "2" ->{
            if(url!=null){
                startActivity(intentFor<WebActivity>("action" to "url","weburl" to url),
                    ActivityOptionsCompat.makeCustomAnimation(this,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())
                return true
            }
            return false
        }
        "3" ->{
            // Opens the url with ACTION_VIEW, for example in a browser; any failure returns false.
            if(url!=null){
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(url)))
                    return true
                }catch (e:Exception){
                    LogUtil.e(TAG, e.message, e)
                    return false
                }
            }
            return false
        }
        "5" ->{
            // Opens NewGameDetailActivity for gameId, with an empty videoid and fromType "2".
            if(gameId!=null){
                try {
                    startActivity<NewGameDetailActivity>("videoid" to "","gameid" to gameId,"fromType" to "2")
                    return true
                }catch (e:Exception){
                    LogUtil.e(TAG, e.message, e)
                    return false
                }
            }
            return false
        }
        else -> return false
    }
}


/**
 * jumptype 1 opens jumpurl in WebActivity when it is not blank. Any other jumptype opens an in-app
 * screen only when jumpclientandroidbuttonway is 1, using the class name in
 * jumpclientandroidbuttonurl, taken relative to the app package.
 */
fun Context.startPage(entity: JumpLinkVo){

    when(entity.jumptype){
        1 -> {
            if (!entity.jumpurl.isNullOrBlank()) {
                entity.jumpurl!!.startWebActivity(this)
            }
        }
        else -> {
            when(entity.jumpclientandroidbuttonway){
                1 -> {
                    // A null button url becomes "" and is skipped by the blank check.
                    val jumpClientAndroidButtonUrl = entity.jumpclientandroidbuttonurl?:""
                    if(!jumpClientAndroidButtonUrl.isNullOrBlank()){
                        jumpClientAndroidButtonUrl.startActivity(this)
                    }
                }
            }
        }
    }
}


/**
 * Only an exactly empty jumpurl skips WebActivity; null counts as non-empty. Otherwise, button way
 * "1" starts the class named by jumpClientButtonUrl under this package and throws
 * ClassNotFoundException for an unknown name. Any other way posts an Event carrying that url
 * (default "1") and finishes context, which must be an Activity.
 */
@Throws(ClassNotFoundException::class)
fun Context.handlerWebStartActivity(jumpClientButtonWay:String?,jumpurl:String?,jumpClientButtonUrl:String?,context: Context){
    if(jumpurl!=""){
        startActivity(intentFor<WebActivity>("action" to "url","weburl" to jumpurl),
            ActivityOptionsCompat.makeCustomAnimation(context,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())
    }else{
        if(jumpClientButtonWay=="1"){
            val intent = Intent()
            val className = "$packageName.$jumpClientButtonUrl"
            intent.setClass(context, Class.forName(className))
            startActivity(intent)
        }else{
            EventManager.sendEvent(
                Event(
                    60,
                    jumpClientButtonUrl ?: "1"
                )
            )
                (context as Activity).finish()
        }
    }
}


/**
 * Logs strings longer than 4000 characters in 4000-character pieces by recursing on the rest; for
 * example, 9000 characters are logged as 4000, 4000 and 1000.
 */
fun String.longInfo(TAG:String) {
    if (this.length > 4000) {
        LogUtil.i(TAG, this.substring(0, 4000))
        this.substring(4000).longInfo(TAG)
    } else
        LogUtil.i(TAG, this)
}

/**
 * 获取到本地assets文件
 * @params fileName 文件名字
 */
fun Context.getFromAssets(fileName: String): String {
    // Reads the asset line by line and joins the lines without separators, so line breaks are
    // lost; a missing asset or a read error returns an empty string.
    try {
        val inputReader = InputStreamReader(resources.assets.open(fileName))
        val bufReader = BufferedReader(inputReader)
        var line: String? = ""
        var Result = ""
        while (line != null) {

            line = bufReader.readLine()

            line?.let {
                Result += line
            }
        }
        return Result
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}


/**
 * 广告投放流程
 */

fun Context.operatAdver(type:String,random:String,adverId:String,waitTime:String){
    // Sends a GET to the operatAdver endpoint, tagged with this context, with the token, ad
    // fields, app version code and device id as parameters passed through addMac.
    var request = (OkGo.get<Any> (Apis.getInterface("operatAdver"))
        .tag(this))
    request.params(addMac(arrayOf("token" to  LoginManager.token,
        "type" to type,
        "random" to random,
        "adverId" to adverId,
        "waitTime" to waitTime,
        "vcodecHImmediately" to AppUtil.getVersionCode(applicationContext).toString(),
        "model" to "android",
        "deviceId" to AppUtil.getDeviceIdForGeneral(applicationContext))))
        .execute(object : JsonCallback<Any>() {
            override fun onSuccess(response: Response<Any>?) {
                super.onSuccess(response)
                if(response!=null){
                    val resultEntity = response.body() as? ComResult<*>
                    if(resultEntity!=null){
                        val result = resultEntity.result as? List<*>
                    }
                }
            }
        })

}


/**
 * Converts radians to whole degrees, rounded to the nearest, and maps negative results into 0–360;
 * for example, PI/2 gives 90 and -PI/2 gives 270. Inputs below -2π still come out negative.
 */
fun Double.radian2Angle():Double{
    val nomal = Math.round(this / PI * 180)
    if(nomal>=0){
        return nomal.toDouble()
    }else{
        return (nomal+360).toDouble()
    }
}


/**
 * Opens this URL in WebActivity with the task-open enter and exit animations.
 */
fun String.startWebActivity(context: Context){
    context.startActivity(context.intentFor<WebActivity>("action" to "url","weburl" to this),
        ActivityOptionsCompat.makeCustomAnimation(context,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())
}

/**
 * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a context that is not an activity.
 */
fun String.startExternalLinkActivity(context: Context){
    val intent = context.intentFor<ExternalLinkActivity>("action" to "url","weburl" to this)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent,
        ActivityOptionsCompat.makeCustomAnimation(context,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())
}

/**
 * Same as the one-argument overload plus an optional intent flag; a call that omits flag resolves
 * to the one-argument overload.
 */
fun String.startWebActivity(context: Context,flag:Int? = null){
    val intent = context.intentFor<WebActivity>("action" to "url","weburl" to this)
    flag?.let {
        intent.addFlags(flag)
    }
    context.startActivity(intent,
        ActivityOptionsCompat.makeCustomAnimation(context,R.anim.task_open_enter,R.anim.task_open_exit).toBundle())
}



/**
 * Unwraps ContextWrapper layers until it finds an Activity; returns null for an application
 * context or a null input.
 */
fun scanForActivity(context: Context?): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> scanForActivity(context.baseContext)
    else -> null
}


fun String.startActivity(context: Context){
    val intent = Intent()
    // Class names are relative to "net.dalmefen.", e.g. "activity.web.WebActivity". An unknown name
    // throws ClassNotFoundException.
    val className = "net.dalmefen.$this"
    intent.setClass(context, Class.forName(className))
    context.startActivity(intent)
}

/**
 * Acts only on a GONE view: it starts transparent and one width to the left, then slides and fades
 * in over 200 ms. setListener(null) drops an end listener that hideFromLeft left on the same
 * animator, which would otherwise set GONE when this slide ends.
 */
fun View.showFromLeft() {
    if(visibility==View.GONE){
        visibility=View.VISIBLE
        alpha = 0f
        translationX = -width.toFloat()
        animate().
            translationX(0f)
            .alpha(1f)
            .setListener(null)
            .setDuration(200).start()
    }
}

/**
 * Acts only on a VISIBLE view: slides it left by its width while fading it out over 200 ms, then
 * sets GONE and runs callBack. The view keeps that offset and zero alpha, which showFromLeft
 * resets.
 */
fun View.hideFromLeft(callBack:()->Unit) {
    if(visibility==View.VISIBLE){
        animate()
            .translationX(-width.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    visibility=View.GONE
                    callBack()
                }
            }).setDuration(200).start()
    }
}

/**
 * Same slide-out as the overload above, without a callback.
 */
fun View.hideFromLeft() {
    if(visibility==View.VISIBLE){
        animate().translationX(-width.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    visibility=View.GONE

                }
            }).setDuration(200).start()
    }
}



/**
 * Fades a VISIBLE view to transparent over duration ms (default 500), then sets GONE and runs
 * callBack. Alpha stays 0, so code that shows the view again must restore it.
 */
fun View.fadeout(duration: Long = 500, callBack:()->Unit) {
    if(visibility==View.VISIBLE){
        animate().alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    visibility=View.GONE
                    callBack()
                }
            }).setDuration(duration).start()
    }
}

/**
 * Maps a skin type name to its stored weight in LoginManager; unknown names give 0.
 */
fun String.getSkinWeight():Int{
    when(this){
        "xbox" -> return LoginManager.xboxSkinWeight
        "ps" -> return LoginManager.psSkinWeight
        "vkeyboard" -> return LoginManager.vkeyboardSkinWeight
        else -> return 0
    }
}

/**
 * Calls show() first so the dialog window exists when its flags are set. On API 28 and later,
 * content may extend into the display cutout on the short edges. The window then goes fullscreen,
 * with sticky immersive mode hiding the status and navigation bars.
 */
fun Dialog.showFullScreen(){
    this.show()
    this.window?.let {
        // 设置窗口和屏幕的布局
        if (Build.VERSION.SDK_INT >= 28) {
            var lp = it.attributes
            // 内容可延伸到刘海区域
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        it.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // 全屏模式 导航栏不可见
        it.decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }
}


/**
 * Appends UTF-8 text only when the file already exists, so a missing file stays missing; use
 * closes the writer even if append throws.
 */
@Throws(IOException::class)
fun File.appendTxt(content:String){
    if(exists()){
        OutputStreamWriter(FileOutputStream(this, true), Charsets.UTF_8).use { it.append(content) }
    }
}

/**
 * Builds a cold flow that emits once after initialDelay and then after each period, never
 * completing. Each collector gets its own ticker, which stops only when that collector's coroutine
 * is cancelled. The wait restarts after the collector has handled an emission, so a slow collector
 * stretches the interval.
 */
@ExperimentalCoroutinesApi
fun tickerFlow(period: Long, initialDelay: Long = 0): Flow<Unit> = flow {
    delay(initialDelay)
    emit(Unit)
    while (true) {
        delay(period)
        emit(Unit)
    }
}


/**
 * Clears the cache, history and form data. It then sets single-column layout without caching,
 * JavaScript with automatic windows, a wide viewport fitted to the screen, zoom off, automatic
 * image loading, UTF-8, DOM storage, 100% text zoom and file access. All settings are skipped when
 * settings is null.
 */
fun DWebView.commonSetting(){
    clearCache(true)
    clearHistory()
    clearFormData()
    // 设置大小自适应屏幕
    settings?.run {
        // 单列显示
        layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        cacheMode = WebSettings.LOAD_NO_CACHE

        // js可以弹出多窗口
        javaScriptCanOpenWindowsAutomatically = true

        // 将图片调整到适合webView的大小
        useWideViewPort = true


        loadWithOverviewMode = true

        // 是否支持Js
        javaScriptEnabled = true

        setSupportZoom(false)

        // 是否支持内置缩放控件
        builtInZoomControls = false

        // 自动加载图片
        loadsImagesAutomatically = true

        // 不阻止网络图像
        blockNetworkImage = false

        defaultTextEncodingName = "utf-8"

        // 是否保存密码
        savePassword = false

        // 启用DOM存储
        domStorageEnabled = true

        // 字体的缩放百分比
        textZoom = 100

        allowFileAccess = true



    }
}


/**
 * Encodes the UTF-8 bytes; Base64.DEFAULT inserts a line break every 76 output characters and ends
 * the output with one.
 */
fun String.base64() : String{
    return Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)
}

/**
 * Decodes with DEFAULT, which accepts the line breaks that base64 adds, and reads the bytes as
 * UTF-8; invalid input throws IllegalArgumentException.
 */
fun String.decodeBase64() : String{
    return String(Base64.decode(this,Base64.DEFAULT))
}

/**
 * setCompoundDrawables draws a drawable only when it has explicit bounds, so the drawable is first
 * sized to its minimum width and height.
 */
fun TextView.drawalbeStart(imageRes: Int){
    var drawalbes = context!!.getDrawable(imageRes)
    drawalbes?.let {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
    }
    this.setCompoundDrawables(drawalbes, null, null, null)
}

/**
 * Describes how long ago this millisecond timestamp was. Over seven days shows a date, including
 * the year only when it is at least a year old. Over a day shows whole days, then hours, then
 * minutes, and otherwise seconds; for example, 90 minutes ago gives "1小时前".
 */
fun Long.showTimeformat(): String{
    var result = ""
    val timeClieck = System.currentTimeMillis()-this
    if (timeClieck > 1000*60*60*24*7) {
        val instance = Calendar.getInstance()
        instance.add(Calendar.YEAR, -1)
        if (instance.time.time >= this) {
            result = SimpleDateFormat("yyyy年MM月dd日").format(Date(this))
        } else {
            result = SimpleDateFormat("MM月dd日").format(Date(this))
        }
    } else if (timeClieck > 1000*60*60*24) {
        result = (timeClieck / (1000*60*60*24)).toString() + "天前"
    } else if (timeClieck > 1000*60*60) {
        result = (timeClieck / (1000*60*60)).toString() + "小时前"
    } else if (timeClieck > 1000*60) {
        result = (timeClieck / (1000*60)).toString() + "分钟前"
    } else {
        result = (timeClieck/1000).toString() + "秒前"
    }
    return result
}

/**
 * Lists every start index of subStr, overlapping ones included, searching from one past each hit;
 * for example, "aaa" with "aa" gives [0, 1] and "abab" with "ab" gives [0, 2].
 */
fun String.indexsOf(subStr:String): MutableList<Int> {
    val result = mutableListOf<Int>()
    if(this.contains(subStr)){
        var index = this.indexOf(subStr)
        result.add(index)
        var tmp = this.substring(index+1)
        while (tmp.contains(subStr)){
            index = this.indexOf(subStr,index+1)
            result.add(index)
            tmp = this.substring(index+1)
        }
    }
    return result
}

/**
 * Needs a LinearLayoutManager to be set already; otherwise nothing is registered. On each scroll,
 * if the last laid-out child's top is above the list's bottom and the last visible position is
 * within 10 of the end (for example, 40 or later out of 50 items), it posts loadMoreAction to run
 * on a later main-loop pass. This can happen on several scroll events in a row while the condition
 * holds.
 */
fun RecyclerView.autoLoadMore(loadMoreAction:()->Unit) {

    val lm = layoutManager?:return
    if(lm is LinearLayoutManager) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val itemCount = lm.itemCount
                val lastVisibleItem = lm.findLastVisibleItemPosition()
                val lastView = lm.getChildAt(lm.childCount - 1)

                if(lastView != null && lastView.top < recyclerView.bottom){
                    if (lastVisibleItem >= itemCount-10) {
                        recyclerView.post {
                            loadMoreAction.invoke()
                        }
                    }
                }
            }
        })
    }
}


/**
 * Reads the auth config for type. When it exists and open is 1, it shows the real-name dialog full
 * screen and maps the dialog's three outcomes to cancelCallBack, skipCallBack and
 * successCallBack(true). A missing config, or any other open value, calls successCallBack(false)
 * at once.
 */
fun Context.realNameVerify(type:String,cancelCallBack:()->Unit,skipCallBack:()->Unit,successCallBack:(Boolean)->Unit){
    val authConfigEntity =  Apis.getAuthConfigEntity(type)
    authConfigEntity?.let {
        if(it.open==1){
            RealNameAuthDailog(this,it
                ,{
                    LogUtil.i(TAG,"实名认证：complete 0")
                    cancelCallBack()
                }
                ,{
                    LogUtil.i(TAG,"实名认证：complete 1")
                    skipCallBack()
                }
                ,{ name, idCard ->
                successCallBack.invoke(true)
            }).showFullScreen()

        }else{
            successCallBack.invoke(false)
        }
    } ?: successCallBack.invoke(false)
}

/**
 * Renders the drawable at its intrinsic size into a bitmap, using ARGB_8888 when it has
 * transparency and RGB_565 when it is opaque, then returns the PNG bytes as Base64 with DEFAULT
 * line breaks. Drawables without an intrinsic size report -1, so createBitmap throws and the
 * result is null.
 */
fun Drawable.toBase64String(): String? {
    return try {
        val w = intrinsicWidth
        val h = intrinsicHeight
        val config =
            if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(w, h, config)
        //注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图
        val canvas = Canvas(bitmap)
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        draw(canvas)
        // Sets only the starting buffer capacity, at four bytes per pixel; the stream grows as
        // needed.
        val BOTE_SIZE = bitmap.width*bitmap.height*4
        val output = ByteArrayOutputStream(BOTE_SIZE)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output) // PNG is a lossless format, the compression factor (100) is ignored
        val encoded = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
        encoded
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
        null
    }
}

/**
 * The authority packageName.FileProvider must match the provider declared in the manifest, and
 * path must lie under one of its configured roots, or getUriForFile throws
 * IllegalArgumentException.
 */
fun Context.fileProviderUriString(path:String): String {
    return FileProvider.getUriForFile(this, "${packageName}.FileProvider", File(path)).toString()
}

/**
 * Uri form of fileProviderUriString, with the same authority and path rules.
 */
fun Context.fileProviderUri(path:String): Uri {
    return FileProvider.getUriForFile(this, "${packageName}.FileProvider", File(path))
}
