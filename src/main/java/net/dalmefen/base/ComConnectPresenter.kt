/*
 * Declares the presenter contract for screens that connect a user to a computer. It covers
 * free-time and paid-time connections, identity verification, quick connect through a cafe node,
 * market reconnection and host repair. It also lists, adds, updates and deletes the game accounts
 * a user has added. Only signatures are declared here, so each implementation decides how its
 * results reach the view.
 */
package net.dalmefen.base

/**
 * V is bounded by ComConnectView, so an implementation pairs only with views of that type, and it
 * inherits every BasePresenter member on top of these.
 */
interface ComConnectPresenter<V : ComConnectView> : BasePresenter<V> {

    /**
     *   提交连接
     */
    fun connectUse(userCptId: String, gameid:String?=null,goodsCode:String?=null,
                   accountName:String?=null,gameKeyId:String?=null,modId:String?=null,
                   steamGameid:String?=null)

    /**
     *   认证
     */
    fun startVerified(name: String, cardid: String,paramMap: Map<String, String>)

    /**
     *   免费时长连接
     */
    fun freeConnectionUse(
        isQueue: Boolean? = false,
        gameid:String?=null,userName:String?=null,userPassword:String?=null,goodsCode:String?=null,gameKeyId:String?=null,
        isUsePayTime:String?=null,useLimit:String?=null,connectLocation:String?=null,modId:String?=null,steamGameid:String?=null,publicJson:String?=null,hwAccountId:String?=null)

    /**
     *    付费时长连接
     */
    fun payConnectionUse(
        timeType: String,
        timeValue: String,
        ticketnumber: String,
        isQueue: Boolean? = false,
        connectLocation: String
    )

    /**
     * Receives its connection parameters as one string-keyed map instead of the separate named
     * arguments that freeConnectionUse takes.
     */
    fun startFreeConnect(it: Map<String, String>)
    /**
     * Like startFreeConnect, receives its parameters as a string-keyed map.
     */
    fun startPayConnect(it: Map<String, String>)
    /**
     * Also takes a string map; the signature fixes no required keys.
     */
    fun useCurrentCpt(paramMap: Map<String, String>)
    /**
     * 网吧节点快速连接
     */
    fun startCafeConnect(zoneId: String)
    /**
     *  新手引导
     */
    fun startCheckUserGuide(paramMap: Map<String, String>)
    /** * 市场重新连接*/
    fun marketReconnect(id: String?, code : String?, userCptId:String?)
    /** * 自定义添加的游戏账号列表*/
    fun listOwnAccount()
    /**
     * All three arguments are required strings with no default values.
     */
    fun addUserCart(code: String, type: String, value: String)

    /**
     * 修改自定义添加的游戏账号
     */
    fun updateOwnAccount(id: Int, accountNumber: String, newpassword: String)
    /**
     * 删除自定义添加的游戏账号
     */
    fun deleteOwnAccount(id: Int, position: Int)
    /**
     * 添加自定义的游戏账号
     */
    fun addOwnAccount(number: String, password: String)
    /**
     * 修复电脑；
     */
    fun repairHost(userCptId:String, autoConnect:Boolean?, gameid:String?=null,goodsCode:String?=null,
                   accountName:String?=null,gameKeyId:String?=null,modId:String?=null,
                   isCafe:Boolean?=false,code:String?=null,isSelfCpt:Boolean?=false)
    /**
     * 获取游戏账号;
     */
    fun findGameDescribeDickAndAccount(page:String, pageSize:String, gameId:String, type: String)
}
