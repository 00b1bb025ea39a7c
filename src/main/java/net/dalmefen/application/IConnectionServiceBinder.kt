package net.dalmefen.application

import android.util.Base64
import com.alibaba.fastjson.JSON
import java.io.File
import net.dalmefen.activity.connectdetail.ZoneTestResult
import net.dalmefen.entity.InterfaceErrorInfoEntity
import net.dalmefen.utils.VideoCompressUtil

/**
 * service对外提供的功能接口
 */
interface IConnectionServiceBinder {

    // 开始连接服务
    fun startLine()

    // 刷新测速结果
    fun refreshPingResult()

    // 开始测速
    fun startLoadPing()

    // 获取连接下的测速结果
    fun getPingResults(): MutableList<ZoneTestResult>


    // 展示全局浮窗
    fun showGlobalFloatView(queueNumber: Int)

    // 隐藏全局浮窗
    fun hideGlobalFloatView()

    /**
     * 更新排队号码
     */
    fun updateQueueNumber(number: Int)

    // 显示全局使用中的浮窗
    fun showGlobalUsingFloatView()

    /**
     * A Kotlin default argument on an interface applies to every implementation, and overrides
     * cannot change it. Callers that omit isremove pass true.
     */
    fun hideGlobalUsingFloatView(isremove: Boolean? = true)

    // 变更使用中浮窗的状态
    fun changeUsingFloatState(state: Int)

    // 加载所需的接口信息
    fun loadInterfaces()

    fun checkConnect(): Boolean

    fun disConnect()

    // 上传本地账号信息
    fun uploadLocalAccount()

    // 社区上传图片
    fun uploadCommunitImage(images: String)

    // 加载用户相关信息
    fun loadUserRelativeFile()

    // 键盘使用时长统计
    fun addKeyboardUseTime(keyboardId: String, useTime: Long)

    // 加载主页数据
    fun loadhomeData()

    // 记录接口请求错误日志
    fun recordInterface(entity: InterfaceErrorInfoEntity)

    /**
     * 页面相关信息统计
     * @param name 页面名称
     * @param type 页面类型
     * @param onlyCode 页面编号
     * @param clickId 相关点击事件编号 默认传空字符串
     */
    fun addPageInfo(name: String, type: String, onlyCode: String, clickId: String = "");

    /**
     * 刷新页面访问信息
     */
    fun flushPageInfo();

    fun pageDestory();

    /**
     * 记录事件
     */
    fun addXrEvent(eventId: String);

    /**
     * The measured round trips to the TURN servers (TurnRttManager), sent with a connect as
     * "stunInfo".
     */
    val coturnPingList: String
        get() = TurnRttManager.getTurnRtts()

    // 社区上传视频
    fun uploadVideo(videoPath: String, uuid: String) {
        VideoCompressUtil.uploadVideo(videoPath, uuid, false)
    }

    /**
     * 社区上传图片: the picture files are sent base64-encoded under uuid, as uploadCommunitImage
     * takes them. The publish screens' blank "add" slot at the end of their list is no picture.
     */
    fun uploadImages(images: MutableList<String>, uuid: String) {
        val encoded = images.filter { it.isNotBlank() }.map { "data:image/jpeg;base64," + Base64.encodeToString(File(it).readBytes(), Base64.NO_WRAP) }
        uploadCommunitImage(JSON.toJSONString(mapOf("uuid" to uuid, "images" to encoded)))
    }
}
