/*
 * Holds one game keyboard layout as a serializable, cloneable record that also serves as a
 * multi-item row in list adapters. Constructor parameters carry the main fields with defaults,
 * while body properties are set after construction. getItemType picks the row kind from
 * isMyCreate. clone builds a new instance from every constructor value in order, then copies each
 * body property. Only viewList entries are cloned one by one; every other reference, layoutList
 * included, is shared.
 */
package net.dalmefen.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 游戏键位实体
 */
class ComKeyboardEntity constructor(
    var id: Int? = null,
    var companyid: String? = null,
    var skinid: String? = null,//游戏编号
    var downloadurl: String? = null,
    var keyboard: String? = null,
    var keyboardattr: String? = null,
    var typecode: String? = null,
    var type: String? = null,
    var createtime: String? = null,
    var status: Int? = 0,
    var isdisplay :Int? = 0,
    var noclickicon: String? = null,
    var clickicon: String? = null,
    var gameTypeId: Int? = null,
    var gameName: String? = null,
    var gamemode: Int? = 0,
    var nickname: String? = "",
    /**点赞可能的类型，1为不赞，2为赞，3为未点赞*/
    var fabulousType: Int? = 3,
    /**收藏数*/
    var favoritesCount: Int? = 0,
    var stepCount: Int? = 0,
    /**收藏可能的类型，1为不收藏，2为收藏*/
    var favoritesType: Int? = 2,
    /**1表示在审核，2表示审核失败，3表示发布成功，4表示禁用的，5表示已删除*/
    var examStatus: Int? = 1,
    var remark: String? = "android",
    /**文件地址*/
    var keyboardUrl: String? = "",
    /**收藏数*/
    var collectionCount: Int? = 0,
    /**1表示已经收藏，2表示未收藏*/
    var isCollection: Int? = 2,
    /**攻略操作类型，1键鼠操作（默认）,2手柄操作*/
    var handleType: Int? = 1,
    /**旧版本键鼠id*/
    var virtualMouseId: String? = "",
    /**使用人数*/
    var usecount:Int? = 0,
    /**攻略点赞平均分*/
    var praisepointavg:String? = "0",
    /**攻略点赞人数*/
    var praisepersioncount:String? = "0",
    /**官方+收藏中标记为默认使用的键位  0 否 1 是*/
    var officialAndCollectiongameKeyDefault:String? = "0",

    ) : Serializable,Cloneable, MultiItemEntity{

    /**
     * This is the only property that clone copies element by element, through GameKeyEntity.clone.
     */
    var viewList: List<GameKeyEntity>? = null
    var isManager: Boolean? = false
    var isOfficial: String? = "0"
    var keyConfigUrl: String? = null
    /**
     * clone hands the copy this same list object, so changes to one instance's list show in the
     * other.
     */
    var layoutList: MutableList<LayoutEntity>? = null
    var keyType: Int? = null
    var gameType: Int? = null
    var suggestGameKeyType: Int? = null
    var groupId: String? = null
    var groupName: String? = null
    var version: String? = null
    var uuid: String? = null
    var isdefault: Int? = null
    /**
     * This drives getItemType: 2 gives row type 1, and any other value, null included, gives 2.
     */
    var isMyCreate: Int? = null

    /**
     * Row kind in the lists of one's keyboards: a collected keyboard (isMyCreate 2) shows as
     * another player's keyboard (1), one's own as an own keyboard (2).
     */
    override fun getItemType(): Int = if (isMyCreate == 2) 1 else 2

    /** 深拷贝 viewList，其余字段照抄 */
    public override fun clone(): ComKeyboardEntity {
        // A fresh list is built even when viewList is null, so the copy never has a null viewList.
        val viewListNewData = mutableListOf<GameKeyEntity>()
        viewList?.forEach {
            // Each entry is cloned, so edits to the copy's keys leave the original's keys
            // untouched.
            viewListNewData.add(it.clone())
        }
        // Arguments are positional and must follow the constructor order.
        return ComKeyboardEntity(
                id,
                companyid,
                skinid,
                downloadurl,
                keyboard,
                keyboardattr,
                typecode,
                type,
                createtime,
                status,
                isdisplay,
                noclickicon,
                clickicon,
                gameTypeId,
                gameName,
                gamemode,
                nickname,
                fabulousType,
                favoritesCount,
                stepCount,
                favoritesType,
                examStatus,
                remark,
                keyboardUrl,
                collectionCount,
                isCollection,
                handleType,
                virtualMouseId,
                usecount,
                praisepointavg,
                praisepersioncount,
                officialAndCollectiongameKeyDefault).also {
            it.viewList = viewListNewData
            // Body properties are not constructor parameters, so they must be copied here, or the
            // clone keeps defaults such as isManager false and isOfficial "0".
            it.isManager = isManager; it.isOfficial = isOfficial; it.keyConfigUrl = keyConfigUrl
            it.layoutList = layoutList; it.keyType = keyType; it.gameType = gameType
            it.suggestGameKeyType = suggestGameKeyType; it.groupId = groupId; it.groupName = groupName
            it.version = version; it.uuid = uuid; it.isdefault = isdefault; it.isMyCreate = isMyCreate
        }
    }
}
