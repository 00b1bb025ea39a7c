/*
 * Converts key-layout data sent in an iOS-side format into GameKeyEntity objects, the per-button
 * model that holds a button's position, size, display settings and type-specific attribute
 * objects. iosKeyboardAttrToAndroid takes a URL-encoded JSON array string and parses each element
 * with fastjson into an IosGameKeyEntity. It hands each one to the secondary constructor together
 * with the layout's type code. That constructor starts from the primary defaults, copies the
 * shared geometry fields, then chooses the button kind from the iOS type and rocker codes and
 * builds the matching attribute. The type codes "8" and "9" mark controller layouts and also
 * change how plain keys are mapped.
 */
package net.dalmefen.entity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.net.URLDecoder
import net.dalmefen.utils.LogUtil

import net.dalmefen.view.cuskeyboard.CONTROLLERROCKERTYPE_LEFT
import net.dalmefen.view.cuskeyboard.CONTROLLERROCKERTYPE_RIGHT
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.DirectionMode

/**
 * Mutable model of one on-screen button; type tells which of the nullable attribute objects
 * applies, and the iOS conversion below fills at most one of them.
 */
class GameKeyEntity(
        var version: Int = 1,

        /**
         * 按键类型
         */
        var type: Int = 0,

        /**
         *  keyboard key code
         */
        var keyCode: Int = -1,

        /**
         * 按键名称
         */
        var keyName: String = "",

        /**
         * 显示类型
         */
        var showType: Int? = 0,

        /**
         * 摇杆虚拟按键
         */
        var rockerType: Int = -1,

        /**
         * 平移量  X轴
         */
        var translationX: Float = 0f,

        /**
         * 平移量 Y轴
         */
        var translationY: Float = 0f,

        /**
         * 宽
         */
        var width: Float = 0f,

        /**
         * 高
         */
        var height: Float = 0f,

        /**
         * 缩放
         */
        var zoomProgress: Int? = 50,

        /**
         * 尺寸
         */
        var scaleLevel: Int? = 3,

        /**
         * 透明度
         */
        var alphaProgress: Int? = 100,

        /**
         * 状态栏高度
         */
        var statusBarHeight: Float = 0.074f,

        /**
         * 组合键子项
         */
        var shortcuts: MutableList<SDLKeyEntity>? = null,

        /**
         * 普通键属性
         */
        var keyAttr: KeyAttr? = null,

        /**
         * 组合键属性
         */
        var shortCutsAttr: ShortCutsAttr? = null,

        /**
         * 摇杆属性
         */
        var rockerAttr: RockerAttr? = null,

        /**
         * 搖桿屬性
         */
        var controllerRockerAttr: ControllerRockerAttr? = null,

        /**
         * 指向滑条属性
         */
        var directBarAttr: DirectBarAttr? = null,

        /**
         * 滑动鼠标属性
         */
        var slideMouseAttr: SlideMouseAttr? = null,

        /**
         * 菜单属性
         */
        var menuAttr: MenuAttr? = null,

        /**
         * 是否是圆型显示的按键(仅仅在根据ios type 进行转换使用)
         */
        var isCicleView: Boolean? = true,

        /**
         * 是否为手柄按键
         */
        var isGameControllerKey: Boolean? = false,

        /**
         * 是否为手柄ps
         */
        var isGameControllerPs: Boolean? = false,

        /**
         * 是否是ios来的按键数据
         */
        var isIosKey: Boolean = false,

        var zoneIndex: Int? = 0,
        var layoutName: String? = null,
        var layoutUuid: String? = null,
        var absoluteRateX: Float? = null,
        var absoluteRateY: Float? = null
) : Cloneable {
    /**
     * Builds a new instance from the current field values; the shortcuts list and attribute
     * objects are passed by reference, so the copy and the original share them and a change inside
     * keyAttr or shortcuts shows on both.
     */
    public override fun clone(): GameKeyEntity {
        return GameKeyEntity(version,
                type,
                keyCode,
                keyName,
                showType,
                rockerType,
                translationX,
                translationY,
                width,
                height,
                zoomProgress,
                scaleLevel,
                alphaProgress,
                statusBarHeight,
                shortcuts,
                keyAttr,
                shortCutsAttr,
                rockerAttr,
                controllerRockerAttr,
                directBarAttr,
                slideMouseAttr,
                menuAttr,
                isCicleView,
                isGameControllerKey,
                isGameControllerPs,
                isIosKey,
                zoneIndex,
                layoutName,
                layoutUuid,
                absoluteRateX,
                absoluteRateY)
    }

    /**
     * 构造适配 KeyEntity
     */
    constructor(iosEntity: IosGameKeyEntity, typeCode: String) : this() {
        // Geometry is copied as sent, with 0 for any missing value; the type 7 branch later
        // replaces width and height.
        width = iosEntity.width ?: 0.0f
        height = iosEntity.height ?: 0.0f
        translationX = iosEntity.translationX ?: 0.0f
        translationY = iosEntity.translationY ?: 0.0f
        // A missing version becomes 5 here, unlike the primary constructor's default of 1.
        version = iosEntity.version ?: 5
        keyCode = iosEntity.keyCode ?: -1
        // The name is URL-decoded, and a null name becomes an empty string rather than staying
        // null.
        keyName = iosEntity.keyName?.let {
            URLDecoder.decode(iosEntity.keyName)
        } ?: ""
        showType = 0
        // iOS rocker codes are shifted down by 1000000, so 1000001 is stored as 1; a missing code
        // stays -1, matching the primary default.
        rockerType = iosEntity.rockerType?.let {
            it - 1000000
        } ?: -1
        // Zoom and alpha are fixed to the primary defaults whatever the iOS entry holds.
        zoomProgress = 50
        alphaProgress = 100
        // Type code "9" sets both flags and "8" only the first; any other code, including the
        // empty string passed for a null code, sets neither.
        isGameControllerKey = typeCode == "8" || typeCode == "9"
        isGameControllerPs = typeCode == "9"
        isIosKey = true // 设置是ios同步的进行标记
        scaleLevel = iosEntity.scaleLevel ?: 3
        zoneIndex = iosEntity.zoneIndex
        // Chooses the button kind from the iOS type, read as 0 when absent; a type with no branch
        // here, such as 5 or 6, leaves type at its default 0 and every attribute null.
        when (iosEntity.type?.toInt() ?: 0) {
            0 -> {
                // In controller layouts every plain key becomes a KEY drawn as a non-circular
                // view, and the mouse check below is skipped.
                if (typeCode == "8" || typeCode == "9") {
                    type = CusKeyType.KEY
                    isCicleView = false
                    // The title flag is inverted: an isShowTitle() of 0 gives 1, and any other
                    // value gives 0.
                    keyAttr = KeyAttr(iosEntity.isLongPressed(), if (iosEntity.isShowTitle() == 0) 1 else 0, iosEntity.isHold(),
                            keyAlias = iosEntity.keyAlias?.let {
                                URLDecoder.decode(iosEntity.keyAlias)
                            } ?: "")
                } else {
                    // Outside controller layouts, key codes 1001 to 1005 inclusive become mouse
                    // buttons that also carry mouse-move and speed settings, defaulting to 1 and
                    // 50.
                    val gameKeyRange = (1001..1005)
                    if (gameKeyRange.contains(iosEntity.keyCode)) {
                        type = CusKeyType.MOUSE
                        keyAttr = KeyAttr(iosEntity.isLongPressed(), if (iosEntity.isShowTitle() == 0) 1 else 0, iosEntity.isHold(),
                                iosEntity.isMouseMove() ?: 1, iosEntity.mouseSpeed ?: 50,
                                keyAlias = iosEntity.keyAlias?.let {
                                    URLDecoder.decode(iosEntity.keyAlias)
                                } ?: ""
                        )
                    } else {
                        type = CusKeyType.KEY
                        keyAttr = KeyAttr(iosEntity.isLongPressed(), if (iosEntity.isShowTitle() == 0) 1 else 0, iosEntity.isHold(),
                                keyAlias = iosEntity.keyAlias?.let {
                                    URLDecoder.decode(iosEntity.keyAlias)
                                } ?: "")
                    }
                }
            }
            1 -> {
                // Rocker codes with no branch here leave type at 0 and set no attribute.
                when (iosEntity.rockerType) {
                    1000001, 1000002, 1000007 -> {
                        type = CusKeyType.ROCKER
                        // Sensitivity is inverted onto a 0 to 100 scale, so 0.25 gives 100 - 25 =
                        // 75 and a missing value gives 100. A directionNum of 0 selects four
                        // directions, and any other value, including null, selects eight.
                        rockerAttr = RockerAttr(
                                sensitive = iosEntity.sensitivity?.let { 100 - (it * 100).toInt() } ?: 100,
                                directionMode = if (iosEntity.directionNum == 0) DirectionMode.DIRECTION_4_ROTATE_0.ordinal else DirectionMode.DIRECTION_8.ordinal,
                                directKeyType = when (iosEntity.rockerType) {
                                    1000001 -> DirectKeyType.type_wasd
                                    1000002 -> DirectKeyType.type_updown
                                    1000007 -> DirectKeyType.type_numpad
                                    else -> DirectKeyType.type_wasd
                                }
                        )
                    }
                    // Direct bars use the same WASD, arrow and numpad mapping and the same
                    // direction rule as rockers, only under their own codes.
                    1000003, 1000004, 1000008 -> {
                        type = CusKeyType.DIRECTBAR
                        directBarAttr = DirectBarAttr(directionMode = if (iosEntity.directionNum == 0) DirectionMode.DIRECTION_4_ROTATE_0.ordinal else DirectionMode.DIRECTION_8.ordinal,
                                directKeyType = when (iosEntity.rockerType) {
                                    1000003 -> DirectKeyType.type_wasd
                                    1000004 -> DirectKeyType.type_updown
                                    1000008 -> DirectKeyType.type_numpad
                                    else -> DirectKeyType.type_wasd
                                })
                    }
                    // Code 1000005 yields the same slide-mouse button as iOS type 4 below, and a
                    // missing tap value is stored as 0.
                    1000005 -> { // 鼠标移动
                        type = CusKeyType.MOUSSLIDE
                        slideMouseAttr = SlideMouseAttr(iosEntity.isTap() ?: 0)
                    }
                }
            }
            2 -> {
                type = CusKeyType.SHORTCUTS
                // Each sub-key takes its key code, or -1 when that is missing. Its label is the
                // subName for titles starting with "img:", otherwise the title, and an empty
                // string when the chosen value is null. A null key array gives an empty list, and
                // the group name is the undecoded keyName.
                shortCutsAttr = ShortCutsAttr(
                        shortcuts = iosEntity.keyArr?.map {
                            SDLKeyEntity(it.keyCode
                                    ?: -1, (if (it.title?.startsWith("img:") == true) it.subName else it.title)
                                    ?: "", 5)
                        }?.toMutableList()
                                ?: mutableListOf(),
                        shortCutName = iosEntity.keyName
                )
            }
            3 -> {
                type = CusKeyType.MENU
                menuAttr = MenuAttr(
                        menuSubKeys = iosEntity.keyArr?.map {
                            SDLKeyEntity(it.keyCode
                                    ?: -1, (if (it.title?.startsWith("img:") == true) it.subName else it.title)?.let { t -> URLDecoder.decode(t) }
                                    ?: "", 5)
                        }?.toMutableList()
                                ?: mutableListOf(),
                        orientation = if (iosEntity.unfoldType == 5) 0 else 1,
                        autoClose = iosEntity.isAuto())
            }
            4 -> {
                type = CusKeyType.MOUSSLIDE
                slideMouseAttr = SlideMouseAttr(iosEntity.isTap() ?: 0)
            }
            7 -> { // ios 每个按钮的尺寸是0.75 ，而安卓是1
                type = CusKeyType.CONTROLLERROCKER
                // Width and height, already copied above, are divided by 0.75, so an iOS width of
                // 0.6 becomes 0.8; a null value keeps the 0 set earlier.
                iosEntity.width?.let {
                    width = it / 0.75f
                }
                iosEntity.height?.let {
                    height = it / 0.75f
                }
                controllerRockerAttr = ControllerRockerAttr(
                        radius = 10,
                        controllerRockerType = when (iosEntity.dpadRockerType) {
                            1001 -> CONTROLLERROCKERTYPE_LEFT
                            else -> CONTROLLERROCKERTYPE_RIGHT
                        }
                )
            }
            // Types 8 and 9 set only the kind and create no attribute object.
            8 -> {
                type = CusKeyType.CONTROLLERDIRECTBAR
            }
            9 -> {
                type = CusKeyType.MOUSEWHEEL
            }
        }
    }
}

/**
 * Returns the converted buttons in array order. Any exception, such as a non-array payload or an
 * element that is not a JSON object, is logged and ends the loop. The caller then gets only the
 * entries converted before the failure, or an empty list.
 */
fun iosKeyboardAttrToAndroid(attr: String, typeCode: String?): MutableList<GameKeyEntity> {
    val list = mutableListOf<GameKeyEntity>()
    try {
        val newAttr = URLDecoder.decode(attr)
        LogUtil.i("IosGameKeyEntity", "newAttr:$newAttr")
        val jsonArray: JSONArray = JSON.parseArray(newAttr)

        jsonArray.forEach {
            it as JSONObject
            val entity = JSONObject.parseObject(it.toString(), IosGameKeyEntity::class.java)
            // isHold and isCircleView are reset from the raw object after mapping; getIntValue
            // yields 0 when the key is absent, so these end as 0 rather than null.
            entity.isHold = it.getIntValue("isHold")
            entity.isCircleView = it.getIntValue("isCircleView")
            // A null type code is passed as an empty string, which the constructor treats as a
            // non-controller layout.
            list.add(GameKeyEntity(entity, typeCode ?: ""))
            LogUtil.i(
                "IosGameKeyEntity",
                "code:${it.getIntValue("keyCode")} isHold:${it.getIntValue("isHold")}"
            )
        }

    } catch (e: Exception) {
        LogUtil.e("IosGameKeyEntity", e.message, e)
    }
    return list
}
