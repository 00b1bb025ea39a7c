/*
 * Shows a full-screen splash advertisement as either a locally cached image or a locally cached
 * video, chosen by LoginManager.adShowType. onViewCreated reads the ad description from
 * LoginManager, sets up the optional tip button, logs a display event, and starts a countdown that
 * closes the dialog when it ends. A tap on the tip button logs a click, hands the jump fields to
 * handlerAdStartClick and closes the dialog. The countdown timer and media player are fields that
 * both paths share, and onDestroyView tears them down.
 */
package net.dalmefen.activity.splash

import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON

import java.io.File

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.entity.AdEntity
import net.dalmefen.utils.handlerAdStartClick
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showImageNoHolder
import net.dalmefen.utils.showFromRight
import net.dalmefen.utils.LogUtil

/**
 * A dialog fragment whose whole lifetime is bounded by the countdown, the back layout or an ad
 * click, each of which ends in dismissal.
 */
class SplashAdDialogFragment : BaseComDialogFragment() {

    /**
     * Holds the parsed ad entity once adLinkContent is non-blank; it stays null otherwise.
     */
    private var goad: AdEntity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back layout dismisses the dialog at any moment, whichever ad type is showing and
        // even before a countdown starts.
        val backLayout = requireView().findViewById<LinearLayout>(R.id.flashad_gomainnowlayout)
        backLayout.onClick {
            dismiss()
        }
        var ouradverEntity: AdEntity? = null
        // Parsing is skipped for null or blank content, so ouradverEntity stays null and every
        // later use goes through safe calls or let blocks.
        if (!LoginManager.adLinkContent.isNullOrBlank()) {
            ouradverEntity = JSON.parseObject(LoginManager.adLinkContent, AdEntity::class.java)
            goad = ouradverEntity
        }

        // The safe call makes a null entity fail this test, so a missing ad description hides the
        // tip button just as a disabled flag or blank image URL does.
        if (ouradverEntity?.tipbuttionshow == "1" //启用了广告提示按钮
            && !ouradverEntity.tipbuttonurl.isNullOrBlank() //提示按钮图片路径有效
        ) {
            // The let rebinds the URL as non-null for the image loader; the blank check above has
            // already excluded empty values.
            ouradverEntity.tipbuttonurl?.let { imgurl ->
                requireView().findViewById<ImageView>(R.id.flashad_adlicklayout)
                    ?.let { imgview -> imgview.showImageNoHolder(requireContext(), imgurl) }

                requireView().findViewById<ImageView>(R.id.flashad_adlicklayout)
                    ?.apply {
                        visibility = View.VISIBLE
                    }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.flashad_adlicklayout)
                ?.apply {
                    visibility = View.GONE
                }
        }

        //显示广告
        LogUtil.i(TAG, "adShowType ${LoginManager.adShowType}")
        // Only 3 and 1 are handled; for any other value neither branch runs, and the dialog stays
        // open until the back layout is tapped.
        if (LoginManager.adShowType == 3) { //图片广告

            // Both ad types read the same file name, adPicName, from the app's private ads
            // directory.
            var adImagePath = requireContext().filesDir.toString() + "/ads/" + LoginManager.adPicName

            LogUtil.i(TAG, "adImagePath $adImagePath")
            // When the cached file is missing, the dialog closes at once without logging a display
            // event.
            if (File(adImagePath).exists()) {
                // 广告展示 日志数据
                requireContext().operatAdver(
                    "1",
                    "",
                    "${ouradverEntity?.id}",
                    ""
                )

                requireView().findViewById<ImageView>(R.id.flashad_adimagem)
                    ?.apply {
                        visibility = View.VISIBLE
                    }
                // The content container slides in from the right only in the image loader's ready
                // callback, so it never appears empty before the image is decoded.
                requireView().findViewById<ImageView>(R.id.flashad_adimagem)
                    ?.let { imgview ->
                        imgview.showImageNoHolder(
                            requireContext(),
                            adImagePath
                        ) {
                            LogUtil.i(TAG, "image sourceready")

                            requireView().findViewById<RelativeLayout>(R.id.flashad_adcontent)
                                ?.showFromRight()
                        }
                    }

                // The click handler does nothing while the entity is null; otherwise it logs,
                // forwards the jump type, URL, fallback URL and hwgameid, then dismisses.
                requireView().findViewById<ImageView>(R.id.flashad_adlicklayout)
                    ?.onClick {
                        //广告点击 日志数据
                        ouradverEntity?.let {
                            requireContext().operatAdver(
                                "5",
                                "",
                                "${it.id}",
                                ""
                            )

                            requireContext().handlerAdStartClick(
                                it.ouradverjumpareatype,
                                it.ouradverjumpurl,
                                it.ouradverjumpurlforerror,
                                it.hwgameid
                            )

                            dismiss()
                        }
                    }

                // Seeds the label with the full duration so it is not blank before the first tick.
                requireView().findViewById<TextView>(R.id.flashad_gomaintime)
                    ?.apply {
                        text = "${LoginManager.showAdsTime}"
                    }
                // showAdsTime is in seconds; for example 5 gives 5000 ms with one tick per 1000
                // ms.
                var millisInFuture = 1000L * LoginManager.showAdsTime
                downTimer = object : CountDownTimer(millisInFuture, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                        requireView().findViewById<TextView>(R.id.flashad_gomaintime)
                            ?.apply {
                                // Integer division floors, so the +1 shows the seconds still being
                                // counted down: 4998 ms left shows 5, and 998 ms left shows 1.
                                text = "${(millisUntilFinished / 1000).toInt() + 1}"
                            }
                    }

                    override fun onFinish() {
                        // Like the video path, this dismisses even if the host state is already
                        // saved when the timer fires.
                        dismissAllowingStateLoss()
                    }
                }

                // The countdown starts right away here, while the video path waits for its
                // surface; adShowTimer is cancelled once this timer owns closing the dialog.
                downTimer?.start()
                adShowTimer.cancel()
            } else {
                dismiss()
            }
        } else if (LoginManager.adShowType == 1) { //视频广告
            // The surface is made visible before the file check, so it exists when its holder
            // callback is registered below.
            requireView().findViewById<SurfaceView>(R.id.flashad_videosurface).visibility =
                View.VISIBLE
            var adVideoFilePath = "${requireContext().filesDir}/ads/" + LoginManager.adPicName
            // A missing video file closes the dialog before any display logging or player
            // creation.
            if (!File(adVideoFilePath).exists()) {
                dismiss()
            } else {
                // 广告展示 日志数据
                requireContext().operatAdver(
                    "1",
                    "",
                    "${ouradverEntity?.id}",
                    ""
                )
                requireView().findViewById<ImageView>(R.id.flashad_adlicklayout)
                    ?.onClick {
                        //广告点击 日志数据
                        ouradverEntity?.let {
                            requireContext().operatAdver(
                                "5",
                                "",
                                "${it.id}",
                                ""
                            )

                            requireContext().handlerAdStartClick(
                                it.ouradverjumpareatype,
                                it.ouradverjumpurl,
                                it.ouradverjumpurlforerror,
                                it.hwgameid
                            )

                            dismiss()
                        }
                    }


                // prepare() runs synchronously, so a bad or unreadable file throws here; the catch
                // dismisses and return@let skips registering the surface callback.
                videoPlayer = MediaPlayer()
                videoPlayer?.let { player ->
                    try {
                        player.setDataSource(File("${requireContext().filesDir}/ads/" + LoginManager.adPicName).absolutePath)
                        player.prepare()
                    } catch (e: Exception) {
                        dismiss()
                        return@let
                    }
                    // Playback and the countdown both begin only once the surface exists, so the
                    // countdown is measured from the moment the video starts.
                    requireView().findViewById<SurfaceView>(R.id.flashad_videosurface).getHolder()
                        .addCallback(object : SurfaceHolder.Callback {
                            override fun surfaceCreated(holder: SurfaceHolder) {
                                videoPlayer?.setDisplay(holder)
                                videoPlayer?.start()
                                requireView().findViewById<TextView>(R.id.flashad_gomaintime)
                                    ?.apply {
                                        text = "${LoginManager.showAdsTime}"
                                    }
                                var millisInFuture = 1000L * LoginManager.showAdsTime
                                // Same countdown arithmetic as the image path; the timer is stored
                                // in the shared field so onDestroyView can cancel it.
                                downTimer =
                                    object : CountDownTimer(millisInFuture, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            requireView().findViewById<TextView>(R.id.flashad_gomaintime)
                                                ?.apply {
                                                    text =
                                                        "${(millisUntilFinished / 1000).toInt() + 1}"
                                                }
                                        }

                                        override fun onFinish() {
                                            dismissAllowingStateLoss()
                                        }
                                    }

                                downTimer?.start()
                            }

                            // Size and format changes need no handling; the display stays bound to
                            // the holder passed in surfaceCreated.
                            override fun surfaceChanged(
                                holder: SurfaceHolder,
                                format: Int,
                                width: Int,
                                height: Int
                            ) {
                            }

                            // Nothing is released here; the player and timer are released in
                            // onDestroyView instead.
                            override fun surfaceDestroyed(holder: SurfaceHolder) {
                            }
                        })

                    // Unlike the image path, the content slides in straight after the callback is
                    // registered, without waiting for the surface or the first frame.
                    requireView().findViewById<RelativeLayout>(R.id.flashad_adcontent)
                        ?.showFromRight()
                }
            }
        }


    }

    /**
     * A fixed three-second timer whose finish dismisses the dialog; in this class it is only ever
     * cancelled.
     */
    private val adShowTimer: CountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            dismiss()
        }
    }
    /**
     * Set only on the video path; onDestroyView releases it and clears it to null.
     */
    private var videoPlayer: MediaPlayer? = null
    private var downTimer: CountDownTimer? = null

    /**
     * Cancelling first stops onTick from calling requireView() or onFinish from dismissing after
     * the view is gone; releasing the player frees its decoder and surface binding.
     */
    override fun onDestroyView() {
        downTimer?.cancel()
        downTimer = null
        videoPlayer?.release()
        videoPlayer = null
        super.onDestroyView()
    }
}
