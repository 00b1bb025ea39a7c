/*
 * Declares one Kotlin object that holds only compile-time String constants, with no methods, no
 * mutable state and no call order to respect. Most constant names match their values exactly, and
 * the values nest by underscore-joined prefix, so cloud_menu_logout_confirm extends
 * cloud_menu_logout, which in turn extends cloud_menu. Each member is a const val, so its value is
 * copied into the bytecode of every Kotlin or Java caller at compile time, and a changed value
 * reaches only the callers that are recompiled. Kotlin strings compare case-sensitively, so pairs
 * such as mine_avatar and mine_Avatar hold distinct values and never equal each other.
 */
package net.dalmefen.http

/**
 * 友盟统计事件 ID
 */
object UmengApis {
    /**
     * 云桌面页面点击
     */
    const val cloud_click = "cloud_click"
    /**
     * 云桌面菜单键
     */
    const val cloud_menu = "cloud_menu"
    /**
     * 云桌面菜单键_信息
     */
    const val cloud_menu_information = "cloud_menu_information"

    /**
     * 云桌面菜单
     */
    const val cloud_all = "cloud_all"
    /**
     * cloud_menu_logout is the shared prefix of the _cancel and _confirm values right after it,
     * and this parent-plus-two-outcomes shape repeats with cloud_menu_return further down. The
     * parent value is the plain prefix with nothing appended, so it is also a prefix of both
     * children.
     */
    const val cloud_menu_logout = "cloud_menu_logout"
    const val cloud_menu_logout_cancel = "cloud_menu_logout_cancel"
    const val cloud_menu_logout_confirm = "cloud_menu_logout_confirm"
    /**
     * cloud_menu_mine_customize extends this value by one segment, so any prefix match on
     * cloud_menu_mine also matches the customize value.
     */
    const val cloud_menu_mine = "cloud_menu_mine"
    const val cloud_menu_mine_customize = "cloud_menu_mine_customize"
    /**
     * The three mouse values append default, game and touch to cloud_menu_mouse, one constant per
     * suffix. Nothing in this object builds these strings from parts, so a fourth mode needs its
     * own const val with the full literal written out.
     */
    const val cloud_menu_mouse = "cloud_menu_mouse"
    const val cloud_menu_mouse_default = "cloud_menu_mouse_default"
    const val cloud_menu_mouse_game = "cloud_menu_mouse_game"
    const val cloud_menu_mouse_touch = "cloud_menu_mouse_touch"
    /**
     * From here to cloud_menu_setup each value is cloud_menu_ plus a single lower-case word, and
     * only return grows children.
     */
    const val cloud_menu_official = "cloud_menu_official"
    const val cloud_menu_picturequality = "cloud_menu_picturequality"
    const val cloud_menu_repair = "cloud_menu_repair"
    /**
     * Same three-member pattern as the logout block above: the bare parent value, then the parent
     * followed by _cancel and by _confirm.
     */
    const val cloud_menu_return = "cloud_menu_return"
    const val cloud_menu_return_cancel = "cloud_menu_return_cancel"
    const val cloud_menu_return_confirm = "cloud_menu_return_confirm"
    /**
     * screen and setup are leaf values, and no constant in this object extends either of them.
     */
    const val cloud_menu_screen = "cloud_menu_screen"
    const val cloud_menu_setup = "cloud_menu_setup"

    /**
     * 云桌面连接失败_取消
     */
    const val connectionfailed_cancel = "connectionfailed_cancel"

    /**
     * 终端连接——确认连接
     */
    const val connection = "connection"

    /**
     * 终端连接——取消连接
     */
    const val cancel_queue_free = "cancel_queue_free"
    /**
     * 终端连接——免费排队
     */
    const val queue_free = "queue_free"

    /**
     * 终端连接——付费连接
     */
    const val paid_connection = "paid_connection"

    /**
     * 终端连接——免费使用挂起
     */
    const val free_using_suspension = "free_using_suspension"

    /**
     * 终端连接——付费使用挂起
     */
    const val paid_using_suspension = "paid_using_suspension"

    /**
     * 终端连接——免费连接流程
     */
    const val free_process = "free_process"

    /**
     * 终端连接——付费连接流程
     */
    const val paid_process = "paid_process"

    /**
     * 终端连接——免费连接
     */
    const val free_connection = "free_connection"

    /**
     * 终端连接——付费使用横幅点击
     */
    const val paid_banner = "paid_banner"

    /**
     * 取消连接——付费
     */
    const val cancel_queue_paid = "cancel_queue_paid"

    /**
     * 终端连接——付费排队
     */
    const val queue_paid = "queue_paid"

    /**
     * 免费使用结束回调——取消
     */
    const val cancel_free_no_advertising = "cancel_free_no_advertising"
    /**
     * 免费使用结束回调——继续使用
     */
    const val receive_free_yes_advertising = "receive_free_yes_advertising"

    /**
     * Shares the _free_no_advertising ending with cancel_free_no_advertising just above, so the
     * two differ only in their leading word; receive_free_yes_advertising uses _yes_ instead and
     * therefore shares neither ending.
     */
    const val recharge_free_no_advertising = "recharge_free_no_advertising"

    /**
     * 免费连接成功——取消
     */
    const val queue_success_cancel = "queue_success_cancel"
    /**
     * 免费连接成功——继续连接
     */
    const val queue_success_connection = "queue_success_connection"

    /**
     * 付费连接成功——取消
     */
    const val queue_paid_success_cancel = "queue_paid_success_cancel"
    /**
     * 付费连接成功——连接
     */
    const val queue_paid_success_connection = "queue_paid_success_connection"

    /**
     *免费连接成功弹窗
     */
    const val queue_suspension = "queue_suspension"
    /**
     *免费连接成功弹窗——取消
     */
    const val queue_suspension_cancel = "queue_suspension_cancel"
    /**
     *免费连接成功弹窗——继续连接
     */
    const val queue_suspension_carry_on = "queue_suspension_carry_on"

    /**
     *付费连接成功弹窗——取消
     */
    const val queue_paid_suspension_cancel = "queue_paid_suspension_cancel"
    /**
     *付费连接成功弹窗——继续连接
     */
    const val queue_paid_suspension_carry_on = "queue_paid_suspension_carry_on"

    /**
     *云桌面进行中，点击挂起窗口
     */
    const val using = "using"

    /**
     *圆圈开始信号，给到点击通道
     */
    const val cloud_keyboard = "cloud_keyboard"

    /**
     *挂起之前
     */
    const val queue_paid_suspension = "queue_paid_suspension"

    /**
     * 适用所有弹窗的——取消，继续使用
     */
    const val DiskAreaConnection_cancel = "DiskAreaConnection_cancel"

    /**
     *告诉跳转完成的时候继续连接
     * 适用所有弹窗的——取消，继续使用中的“继续使用”
     */
    const val DiskAreaConnection_continue = "DiskAreaConnection_continue"

    /**
     *连接失败——重试
     */
    const val connectionfailed_retry = "connectionfailed_retry"

    /**
     * 视频中心
     */
    const val video_page = "video_page"
    /**
     * video is the bare prefix of every video_ value in this object, video_page included, but it
     * is its own string and so stays a separate key from all of them.
     */
    const val video = "video"
    /**
     * 点击收藏
     */
    const val video_attention = "video_attention"
    /**
     * These four values append Avatar, share, like and comment to video_attention. Avatar keeps
     * its capital A, so the exact value is video_attention_Avatar, and an all-lower-case spelling
     * would be a different string.
     */
    const val video_attention_Avatar = "video_attention_Avatar"
    const val video_attention_share = "video_attention_share"
    const val video_attention_like = "video_attention_like"
    const val video_attention_comment = "video_attention_comment"
    /**
     * 视频中心
     */
    const val video_recommend= "video_recommend"
    /**
     * The video_recommend_ set repeats the four suffixes of the video_attention_ set and adds
     * attention, for five members in all; the two sets differ only in their middle word.
     */
    const val video_recommend_share = "video_recommend_share"
    const val video_recommend_like = "video_recommend_like"
    const val video_recommend_Avatar = "video_recommend_Avatar"
    const val video_recommend_comment = "video_recommend_comment"
    const val video_recommend_attention = "video_recommend_attention"

    /**
     *“会员”，个人主页中
     */
    const val mine_member = "mine_member"
    /**
     *“会员”内“会员”
     */
    const val mine_VIP = "mine_VIP"
    /**
     *“会员”，点击
     */
    const val home_cloud_VIPmonth = "home_cloud_VIP_month"
    /**
     *“会员”，立即连接
     */
    const val home_cloud_VIP_connection = "home_cloud_VIP_connection"
    /**
     *“会员”“实时数卡”内实时连接中，点击“查看更多”
     */
    const val home_cloud_VIP_realTime = "home_cloud_VIP_realTime"
    /**
     *“会员”“实时数卡”内使用时长不足中，点击“查看更多”
     */
    const val home_cloud_VIP_month = "home_cloud_VIP_"
    /**
     *“会员”“实时数卡”内使用时长不足中，点击“耳机图标”
     */
    const val home_cloud_VIP_ear = "home_cloud_VIP_"
    /**
     *“会员”“时段数卡”内使用时长不足中，立即连接
     */
    const val home_cloud_VIP_duration_connection = "home_cloud_VIP_duration_connection"

    /**
     *“会员”“时段数卡”“10:30-15:00”内界面中，点击“耳机图标”
     */
    const val home_cloud_VIP_duration_duration = "home_cloud_VIP_duration_duration"


    /**
     *“会员”点击月份，点击“C用户使用的尊享频段数量”详购买界面中，
     * 根据实际购买的时长数量，每个时长代表一个字段如：一小时“购买1小时”，两小时“购买2小时”以此类推。
     */
    const val home_cloud_VIP_duration_buy = "home_cloud_VIP_duration_buy"

    /**
     *“会员”“实时数卡”内实时连接中，复制“账号”“密码”
     */
    const val home_cloud_VIP_coupon = "home_cloud_VIP_coupon"

    /**
     *“会员”“实时数卡”内实时连接中，点击下修改密码弹窗中的“更多图标”弹出一个小弹窗点击时填写具体参数：“客服”“问题反馈”“问题查看”
     */
    const val home_cloud_VIP_MoreIcon = "home_cloud_VIP_MoreIcon"
    /**
     * One constant per entry of the small menu described on home_cloud_VIP_MoreIcon above:
     * CustomerService, Feedback and problem, each appended after the MoreIcon value and an
     * underscore, with their mixed capitals kept.
     */
    const val home_cloud_VIP_MoreIcon_CustomerService = "home_cloud_VIP_MoreIcon_CustomerService"
    const val home_cloud_VIP_MoreIcon_Feedback = "home_cloud_VIP_MoreIcon_Feedback"
    const val home_cloud_VIP_MoreIcon_problem = "home_cloud_VIP_MoreIcon_problem"

    /**
     *“会员”“时段数卡”“10:30-15:00”内连接中，点击底部“其他时段”
     */
    const val home_cloud_VIP_TimePeriod = "home_cloud_VIP_TimePeriod"

    /**
     *“会员”“时段数卡”“10:30-15:00”内界面中，点击“其他时段”内进行购买，
     * 根据实际购买的时长数量，每个时长代表一个字段如：一小时“购买1小时”，两小时“购买2小时”以此类推。
     */
    const val home_cloud_VIP_TimePeriod_buy = "home_cloud_VIP_TimePeriod_buy"

    /**
     *“会员”“时段数卡”“10:30-15:00”内界面中，点击“耳机图标”
     */
    const val home_cloud_VIP_TimePeriod_select = "home_cloud_VIP_TimePeriod_select"

    /**
     *“会员”“时段数卡”“10:30-15:00”内界面中，点击“立即连接”
     */
    const val home_cloud_VIP_TimePeriod_connection = "home_cloud_VIP_TimePeriod_connection"


    /**
     *收藏页面（点击）
     */
    const val video_search = "video_search"
    /**
     *收藏（点击）
     */
    const val video_advertising = "video_advertising"
    /**
     * 收藏页面内搜索，点击“热门搜索”
     */
    const val video_search_hot = "video_search_hot"
    /**
     * 收藏页面内搜索，点击“你可能还想搜”
     */
    const val video_search_guess = "video_search_guess"

    /**
     * 收藏页面内搜索，点击“X”
     */
    const val video_search_close = "video_search_close"

    /**
     * 收藏页面内搜索，点击“取消”
     */
    const val video_search_cancel = "video_search_cancel"

    /**
     * 收藏页面，点击以上图标  当点击“关注”参数累计加1 当点击“分享”参数累计加1 当点击“点赞”参数累计加1 当点击“评论”参数累计加1
     */
    const val video_click = "video_click"


    /**
     * 视频中心页面，点击以上图标 当点击“头像”参数累计加1 当点击“关注”参数累计加1  当点击“分享”参数累计加1
     * 当点击“点赞”参数累计加1  当点击“评论”参数累计加1
     */
    const val video_Avatar_works_content = "video_Avatar_works_content"

    /**
     * 视频中心页面，点击以上图标 当点击“头像”参数累计加1 当点击“关注”参数累计加1  当点击“分享”参数累计加1
     * 当点击“点赞”参数累计加1  当点击“评论”参数累计加1
     */
    const val video_Avatar_works_content_like = "video_Avatar_works_content_like"
    /**
     * 视频中心页面，点击以上图标 当点击“头像”参数累计加1 当点击“关注”参数累计加1  当点击“分享”参数累计加1
     * 当点击“点赞”参数累计加1  当点击“评论”参数累计加1
     */
    const val video_Avatar_works_content_share = "video_Avatar_works_content_share"

    /**
     * 视频中心页面，点击以上图标 当点击“头像”参数累计加1 当点击“关注”参数累计加1  当点击“分享”参数累计加1
     * 当点击“点赞”参数累计加1  当点击“评论”参数累计加1
     */
    const val video_Avatar_works_content_comment = "video_Avatar_works_content_comment"

    /**
     * 视频播放界面，查看“播放量”
     */
    const val video_Avatar_works = "video_Avatar_works"

    /**
     * 视频播放界面内点击“关注玩家”
     */
    const val video_Avatar_attention = "video_Avatar_attention"

    /**
     * 视频播放界面内点击“关注”
     */
    const val video_Avatar_unsubscribe = "video_Avatar_unsubscribe"

    /**
     * 视频播放界面内点击“点赞数”
     */
    const val video_Avatar_like = "video_Avatar_like"

    /**
     * 视频播放界面内点击“关注”
     */
    const val video_Avatar_AttentionText = "video_Avatar_AttentionText"

    /**
     * 视频播放界面内点击“关注”
     */
    const val video_Avatar_FansText = "video_Avatar_FansText"

    /**
     * 视频播放界面内点击“标签”
     */
    const val video_Avatar_label = "video_Avatar_label"

    /**
     * 关注、粉丝列表
     */
    const val AttentionText_Attention = "AttentionText_Attention"
    /**
     * These list values use AttentionText_ and FansText_ as prefixes, and
     * author_FansText_Attention adds author_ in front, so none of them begins with video_ or mine_
     * and a prefix search for either misses all four.
     */
    const val AttentionText_mutual = "AttentionText_mutual"
    const val FansText_mutual = "FansText_mutual"
    const val author_FansText_Attention = "author_FansText_Attention"


    /**
     * 方升市场页面（点击）
     */
    const val strategy = "strategy"
    /**
     * Four values extend strategy with connect, freetime, integral and mall. home_strategy and
     * strategy_banner elsewhere contain the word but do not start with strategy_, so a prefix
     * search on strategy_ finds only these four plus strategy_banner.
     */
    const val strategy_connect = "strategy_connect"
    const val strategy_freetime = "strategy_freetime"
    const val strategy_integral = "strategy_integral"
    const val strategy_mall = "strategy_mall"
    /**
     * 方升市场攻略（点击）
     */
    const val home_strategy = "home_strategy"
    /**
     * 方升市场攻略（点击）
     */
    const val home_strategy_click = "home_strategy_click"

    /**
     * 在使用中
     */
    const val using_click = "using_click"
    /**
     * 圆圈之前，取消连接
     */
    const val using_free_disconnect = "using_free_disconnect"

    /**
     * 圆圈之前，继续使用
     */
    const val using_free_connection = "using_free_connection"

    /**
     * 圆圈之前，取消连接
     */
    const val using_paid_disconnect = "using_paid_disconnect"
    /**
     * 圆圈之前，继续使用
     */
    const val using_paid_connection = "using_paid_connection"

    /**
     * 连接失败
     */
    const val using_to_connect = "using_to_connect"

    /**
     * 修改密码弹窗点击下的按钮弹出一个小弹窗点击时填写具体参数：“客服”“问题反馈”“问题查看”
     */
    const val using_details = "using_details"

    /**
     * Belongs to the using_ family beside using_details and using_repair; unlike using_free_ and
     * using_paid_ above, its value carries no free or paid segment.
     */
    const val using_buy = "using_buy"

    /**
     * 修改密码
     */
    const val using_repair = "using_repair"



    /**
     * 首页全部（点击）
     */
    const val home_page = "home_page"
    /**
     * home is the bare prefix of home_page, home_click, home_news, home_scancode and every
     * home_cloud_VIP_ value, yet as a whole string it equals none of them.
     */
    const val home = "home"
    const val home_click = "home_click"
    /**
     * 首页Banner（广告位）
     */
    const val banner = "banner"
    /**
     * 方升市场顶部图（广告位）
     */
    const val strategy_banner = "strategy_banner"

    /**
     * 视频中心Banner（广告位）
     */
    const val find_banner_advertising = "find_banner_advertising"

    /**
     * 我的页面Banner（广告位）
     */
    const val mine_my_all = "mine_my_all"
    /**
     * 方升币页面Banner（广告位）
     */
    const val mine_balance_all = "mine_balance_all"

    /**
     * 积分页面Banner（广告位）
     */
    const val mine_integral_all = "mine_integral_all"

    /**
     * 资源页面Banner（广告位）
     */
    const val mine_resources_all = "mine_resources_all"

    /**
     * 设置页面Banner（广告位）
     */
    const val mine_setup_all = "mine_setup_all"

    /**
     * 成功提示——确定（0.25元提示）
     */
    const val home_news = "home_news"

    /**
     * 首页二维码点击
     */
    const val home_scancode = "home_scancode"

    /**
     * 首页扫码获取大厅链接
     */
    const val home_scene_link = "home_scene_link"

    /**
     * 首页攻略（点击）
     */
    const val easy_to_get_started = "strategy"
    /**
     * 发现
     */
    const val find = "find"
    /**
     * 发现（点击，广告位）
     */
    const val find_find = "find"


    /**
     * 发现——玩家接单（点击装后面带）(设置参数“领票框”)
     */
    const val find_raiders = "find_raiders"

    /**
     * 发现——月光宝盒（点击装后面带）(设置参数“新人月光宝盒”)
     */
    const val find_yueguangbaohe = "find_yueguangbaohe"

    /**
     * 发现——教程攻略（点击，心跳等）(设置参数“点击”)
     */
    const val find_Tutorials = "find_Tutorials"

    /**
     * 发现——奥运会（点击，心跳等）(设置参数“内容索引”)
     */
    const val find_hot = "find_hot"

    /**
     * find_hotNews_content extends find_hotNews, and both begin with the find_hot value above, so
     * a prefix match on find_hot covers all three. find_application and find_click have no
     * children here.
     */
    const val find_hotNews = "find_hotNews"
    const val find_hotNews_content = "find_hotNews_content"
    const val find_application = "find_application"
    const val find_click = "find_click"

    /**
     * 发现——搜索
     */
    const val find_search = "find_search"
    /**
     * Four of these five extend find_search_ with cancel, deleteIcon, hot and recent.
     * find_searchfor has no underscore after search, so it starts with find_search but not with
     * find_search_.
     */
    const val find_search_cancel = "find_search_cancel"
    const val find_search_deleteIcon = "find_search_deleteIcon"
    const val find_search_hot = "find_search_hot"
    const val find_search_recent = "find_search_recent"
    const val find_searchfor = "find_searchfor"


    /**
     * 发现——玩家接单——输入框
     */
    const val find_Tutorials_content = "find_Tutorials_content"

    /**
     * 发现——月光宝盒——点击搜索
     */
    const val find_yueguangbaohe_content = "find_yueguangbaohe_content"

    /**
     * 发现——海外游戏——轮播（点击）
     */
    const val find_banner = "find_banner"

    /**
     * The digit follows the word directly with no underscore, so find_banner1 and find_banner2
     * start with find_banner but not with find_banner_; the same holds for
     * find_banner_advertising, which does carry the underscore.
     */
    const val find_banner1 = "find_banner1"
    const val find_banner2 = "find_banner2"

    /**
     * 视频中心——用户中心（点击，广告位）
     */
    const val mine_VideoCenter = "mine_VideoCenter"

    /**
     * 用户中心——视频内容（点击，广告位）
     */
    const val mine_VideoCenter_content = "mine_VideoCenter_content"
    /**
     * 用户中心——被点赞（点击，点赞总数）
     */
    const val mine_VideoCenter_like = "mine_VideoCenter_like"

    /**
     * 用户中心——作品数（点击）
     */
    const val mine_VideoCenter_works = "mine_VideoCenter_works"

    /**
     * 用户中心——关注数（点击，关注人数）
     */
    const val mine_VideoCenter_AttentionText = "mine_VideoCenter_AttentionText"
    /**
     * 用户中心——粉丝数（点击，粉丝人数）
     */
    const val mine_VideoCenter_FansText = "mine_VideoCenter_FansText"

    /**
     * 我的——数卡——领取免费时长（点击次数）
     */
    const val mine_resources_renew = "mine_resources_renew"

    /**
     * 我的——数卡——购买时长（点击次数）
     */
    const val mine_resources_buy = "mine_resources_buy"

    /**
     * 我的——活动——扫码领票（点击次数）
     */
    const val mine_buddy = "mine_buddy"

    /**
     * 我的
     */
    const val mine_mine = "mine"

    /**
     * ======方升币======
     */
    /**
     * ====方升币-累次====
     */
    const val home_using = "home_using"
    /**
     * 方升币-方升币说明
     */
    const val mine_balance = "mine_balance"

    /**
     * 方升币-点击充值
     */
    const val mine_balance_click = "mine_balance_click"

    /**
     * 方升币-点击充值方式
     */
    const val mine_balance_enter = "mine_balance_enter"

    /**
     * 方升币-充值方式支付宝
     */
    const val mine_balance_zhifubao = "mine_balance_zhifubao"

    /**
     * 方升币-充值方式微信
     */
    const val mine_balance_wechat = "mine_balance_wechat"

    /**
     * 方升币-点击充值金额20
     */
    const val mine_balance_20 = "mine_balance_20"
    /**
     * 方升币-点击充值金额50
     */
    const val mine_balance_50 = "mine_balance_50"

    /**
     * 方升币-点击充值金额100
     */
    const val mine_balance_100 = "mine_balance_100"

    /**
     * 方升币-点击充值金额200
     */
    const val mine_balance_200 = "mine_balance_200"

    /**
     * 方升币-点击充值金额300
     */
    const val mine_balance_300 = "mine_balance_300"

    /**
     * 方升币-点击充值金额500
     */
    const val mine_balance_500 = "mine_balance_500"

    /**
     * 方升币-点击充值
     */
    const val mine_balance_recharge = "mine_balance_recharge"

    /**
     * 方升币-点击返回（充值说明）
     */
    const val mine_balance_return = "mine_balance_return"

    /**
     * 方升币-点击充值协议
     */
    const val mine_balance_protocol = "mine_balance_protocol"

    /**
     * 方升币-记录
     */
    const val mine_time_recording = "mine_time_recording"
    /**
     * 方升币-方升币说明
     */
    const val mine_balance_consumption = "mine_balance_consumption"

    /**
     * This capital-B group of mine_Balance and its RechargeButton, protocol and recording children
     * holds strings distinct from the lower-case mine_balance group above, because the values
     * differ in case. billing, the last line of the group, has no mine_ prefix at all.
     */
    const val mine_Balance = "mine_Balance"
    const val mine_Balance_RechargeButton = "mine_Balance_RechargeButton"
    const val mine_Balance_protocol = "mine_Balance_protocol"
    const val mine_Balance_recording = "mine_Balance_recording"
    const val billing = "billing"
    /**
     * ======领券======
     */
    /**
     * ======领券-累次======
     */
    const val mine_Coupons = "mine_Coupons"
    /**
     * 领券-点击优惠券列表
     */
    const val coupon_select = "coupon_select"
    /**
     * 领券-点击兑换券
     */
    const val mine_Coupons_recording = "mine_Coupons_recording"
    /**
     * 领券-点击使用
     */
    const val mine_Coupons_useButton = "mine_Coupons_useButton"

    /**
     * voucher is a bare value with no prefix, placed after the mine_Coupons group, and it shares
     * no text with coupon_select or any mine_Coupons value.
     */
    const val voucher = "voucher"


    /**
     * ======积分======
     */
    /**
     * ====积分-累次====
     */
    const val mine_integral_obtain = "mine_integral_obtain"

    /**
     * 我的-积分
     */
    const val mine_integral = "mine_integral"

    /**
     * mine_integral_click extends mine_integral just above by one segment, as do all the other
     * mine_integral_ values in this block.
     */
    const val mine_integral_click = "mine_integral_click"

    /**
     * 我的-积分赠票按钮
     */
    const val mine_integral_danshou = "mine_integral_danshou"

    /**
     * 我的-积分赠票框点击
     */
    const val mine_integral_my = "mine_integral_my"

    /**
     * 我的-积分赠票框【1、4】
     */
    const val mine_integral_1 = "mine_integral_1"
    /**
     * The comment above names two choices, 1 and 4, and each gets its own constant with the number
     * as the last segment. No code here derives the value from a number, so a third choice would
     * need another literal, for example mine_integral_2.
     */
    const val mine_integral_4 = "mine_integral_4"

    /**
     * 积分赠票确定
     */
    const val mine_integral_shoubin = "mine_integral_shoubin"

    /**
     * 积分消耗跳转时长说明
     */
    const val mine_integral_rule = "mine_integral_rule"

    /**
     * 积分消耗节省Banner
     */
    const val mine_integral_consumption = "mine_integral_consumption"

    /**
     * 积分记录
     */
    const val mine_integral_PointsRecord = "mine_integral_PointsRecord"

    /**
     * Leaf value under mine_integral with no children, like rule and consumption above it.
     */
    const val mine_integral_return = "mine_integral_return"

    /**
     * 我的-积分-任务-注册
     */
    const val mine_integral_obtain_registered = "mine_integral_obtain_registered"

    /**
     * 我的-积分-任务-每日签到
     */
    const val mine_integral_obtain_signin = "mine_integral_obtain_signin"

    /**
     * 我的-积分-任务-累次云桌面时长
     */
    const val mine_integral_obtain_connection = "mine_integral_obtain_connection"

    /**
     * 我的-积分-任务-首次登陆
     */
    const val mine_integral_obtain_login = "mine_integral_obtain_login"

    /**
     * 我的-积分-任务-首次分享
     */
    const val mine_integral_obtain_shareit = "mine_integral_obtain_shareit"


    /**
     * ======赠票======
     */
    /**
     * ====赠票-累次====
     */
    const val mine_time = "mine_time"
    /**
     * 规则说明
     */
    const val mine_time_rule = "mine_time_rule"

    /**
     * 赠票记录
     */
    const val mine_time_information = "mine_time_information"

    /**
     * 赠票记录获得时间
     */
    const val mine_time_information_ObtainTime = "mine_time_information_ObtainTime"

    /**
     * 赠票记录购买时间
     */
    const val mine_time_information_BuyTime = "mine_time_information_BuyTime"

    /**
     * 赠票记录失效记录
     */
    const val mine_time_information_invalid = "mine_time_information_invalid"

    /**
     * 赠票记录失效清除
     */
    const val mine_time_information_invalid_Clear = "mine_time_information_invalid_Clear"

    /**
     * 赠票记录失效取消
     */
    const val mine_time_information_invalid_Clear_cancel = "mine_time_information_invalid_Clear_cancel"

    /**
     * 赠票记录失效确定
     */
    const val mine_time_information_invalid_Clear_confirm = "mine_time_information_invalid_Clear_confirm"
    /**
     * 时长卡
     */
    const val mine_time_shichangka = "mine_time_shichangka"
    /**
     * 时长卡（单个点击）
     */
    const val mine_time_shichangka_1 = "mine_time_shichangka_"
    /**
     * 时段卡
     */
    const val mine_time_shiduanka = "mine_time_shiduanka"


    /**
     * ======我的======
     */
    /**
     * ====我的-累次====
     */
    const val mine_click = "mine_click"
    /**
     * 我的登录按钮
     */
    const val mine_my_name = "mine_my_name"
    /**
     * 我的头像
     */
    const val mine_my_avatar = "mine_my_avatar"
    /**
     * 我的绑定
     */
    const val mine_my_bind = "mine_my_bind"
    /**
     * 我的绑定微信
     */
    const val mine_my_bind_wechat = "mine_my_bind_wechat"
    /**
     * 我的绑定QQ
     */
    const val mine_my_bind_qq = "mine_my_bind_qq"
    /**
     * 我的认证
     */
    const val mine_my_certification = "mine_my_certification"
    /**
     * 我的退出登录
     */
    const val mine_my_quit = "mine_my_quit"

    /**
     * mine_my_click is the last value with the mine_my_ prefix; mine_avatar on the next constant
     * drops the my segment.
     */
    const val mine_my_click = "mine_my_click"

    /**
     * Lower-case mine_avatar differs from mine_Avatar just below and from mine_my_avatar above, so
     * these are three separate values.
     */
    const val mine_avatar = "mine_avatar"

    /**
     * 我的——个人资料
     */
    const val mine_Avatar = "mine_Avatar"
    /**
     * Each profile field (Avatar, Bind, age, area, gender, nickname, work) gets its own
     * mine_Avatar_ prefix, and most of them add outcome suffixes. For age that gives
     * mine_Avatar_age, mine_Avatar_age_cancel and mine_Avatar_age_determine.
     */
    const val mine_Avatar_Avatar = "mine_Avatar_Avatar"
    /**
     * The three values extending mine_Avatar_Avatar end in PhotoAlbum, camera and cancel, one
     * constant per choice.
     */
    const val mine_Avatar_Avatar_PhotoAlbum = "mine_Avatar_Avatar_PhotoAlbum"
    const val mine_Avatar_Avatar_camera = "mine_Avatar_Avatar_camera"
    const val mine_Avatar_Avatar_cancel = "mine_Avatar_Avatar_cancel"
    /**
     * mine_Avatar_Bind_QQ and mine_Avatar_Bind_Wechat keep these capitals, so they differ from the
     * lower-case mine_my_bind_qq and mine_my_bind_wechat values above.
     */
    const val mine_Avatar_Bind = "mine_Avatar_Bind"
    const val mine_Avatar_Bind_QQ = "mine_Avatar_Bind_QQ"
    const val mine_Avatar_Bind_Wechat = "mine_Avatar_Bind_Wechat"
    /**
     * age, area and work below each use the same trio: the bare field value plus _cancel and
     * _determine.
     */
    const val mine_Avatar_age = "mine_Avatar_age"
    const val mine_Avatar_age_cancel = "mine_Avatar_age_cancel"
    const val mine_Avatar_age_determine = "mine_Avatar_age_determine"
    const val mine_Avatar_area = "mine_Avatar_area"
    const val mine_Avatar_area_cancel = "mine_Avatar_area_cancel"
    const val mine_Avatar_area_determine = "mine_Avatar_area_determine"
    /**
     * mine_Avatar_attest has no children. The plain mine_Avatar_cancel and mine_Avatar_determine
     * right after it extend mine_Avatar directly rather than any single field.
     */
    const val mine_Avatar_attest = "mine_Avatar_attest"
    const val mine_Avatar_cancel = "mine_Avatar_cancel"
    const val mine_Avatar_determine = "mine_Avatar_determine"
    /**
     * gender has boy, girl and cancel as children but no _determine member, unlike age, area and
     * work.
     */
    const val mine_Avatar_gender = "mine_Avatar_gender"
    const val mine_Avatar_gender_boy = "mine_Avatar_gender_boy"
    const val mine_Avatar_gender_cancel = "mine_Avatar_gender_cancel"
    const val mine_Avatar_gender_girl = "mine_Avatar_gender_girl"
    /**
     * nickname's children end in _deleteIcon and _save instead of the _cancel and _determine pair
     * that the other fields use.
     */
    const val mine_Avatar_nickname = "mine_Avatar_nickname"
    const val mine_Avatar_nickname_deleteIcon = "mine_Avatar_nickname_deleteIcon"
    const val mine_Avatar_nickname_save = "mine_Avatar_nickname_save"
    /**
     * signOut has no children; the work trio follows it.
     */
    const val mine_Avatar_signOut = "mine_Avatar_signOut"
    const val mine_Avatar_work = "mine_Avatar_work"
    const val mine_Avatar_work_cancel = "mine_Avatar_work_cancel"
    const val mine_Avatar_work_determine = "mine_Avatar_work_determine"

    const val mine_firends = "mine_firends"

    /**
     * ======收藏======
     */

    /**
     * 收藏夹
     */
    const val mine_Invitationcode = "mine_Invitationcode"

    /**
     * 收藏夹全部
     */
    const val mine_Invitationcode_all = "mine_Invitationcode_all"

    /**
     * 收藏夹点击
     */
    const val mine_Invitationcode_click = "mine_Invitationcode_click"

    /**
     * 收藏夹绑定
     */
    const val mine_Invitationcode_bind = "mine_Invitationcode_bind"

    /**
     * 收藏夹绑定的取消确定按钮
     */
    const val mine_Invitationcode_bind_bind = "mine_Invitationcode_bind_bind"

    /**
     * 收藏夹分享
     */
    const val mine_Invitationcode_share = "mine_Invitationcode_share"

    /**
     * ======资源======
     */

    const val mine_resources = "mine_resources"

    /**
     * 跳转数卡的累积点击次数
     */
    const val mine_resources_click = "mine_resources_click"
    /**
     * ====【资源】主页====
     */
    /**
     * 立即连接
     */
    const val mine_resources_connection = "mine_resources_connection"
    /**
     * 继续连接
     */
    const val mine_resources_continueconnect = "mine_resources_continueconnect"
    /**
     * 重置密码
     */
    const val mine_resources_details_reset = "mine_resources_details_reset"
    /**
     * 重启
     */
    const val mine_resources_reboot = "mine_resources_reboot"
    /**
     * 删除
     */
    const val mine_resources_delete = "mine_resources_delete"

    /**
     * Lower-case sibling of mine_MyResources_Disconnect further down; the two values differ in
     * both wording and case, so each is its own key.
     */
    const val mine_resources_disconnect = "mine_resources_disconnect"

    /**
     * Likewise distinct from mine_MyResources_Details_Renew below, and it extends
     * mine_resources_details, which is declared after it but whose order here has no effect.
     */
    const val mine_resources_details_renew ="mine_resources_details_renew"

    /**
     * 详情页累次和视频ID
     */
    const val mine_resources_details ="mine_resources_details"

    /**
     * mine_MyResources is the parent of the mine_MyResources_ block. The BuyResources_ values
     * inside that block drop the mine_ prefix entirely, so a prefix match on mine_MyResources
     * misses them.
     */
    const val mine_MyResources = "mine_MyResources"

    /**
     * ——购买当前数卡
     */
    const val mine_MyResources_buyResources = "mine_MyResources_buyResources"
    /**
     * ——立即连接[我的——数卡（资源）——购买数卡——立即连接]
     */
    const val mine_MyResources_ConnectNow = "mine_MyResources_ConnectNow"
    /**
     * ——重置密码
     */
    const val mine_MyResources_Details_Reset = "mine_MyResources_Details_Reset"
    /**
     * ——继续连接[我的——购买数卡(继续数卡注册)]
     */
    const val mine_MyResources_ContinueToConnect = "mine_MyResources_ContinueToConnect"
    /**
     * —— 优惠券[我的——购买数卡(选择购买实时数卡或者时长数卡——时长数卡——优惠券)]
     */
    const val BuyResources_coupon = "BuyResources_coupon"
    /**
     * ——支付按钮[我的——购买数卡(选择购买实时数卡或者时长数卡——时长数卡——优惠券——支付)]
     */
    const val BuyResources_pay = "BuyResources_pay"
    /**
     * ——描述[我的——购买数卡()]
     */
    const val BuyResources_Description = "BuyResources_Description"

    /**
     * ====【资源】更多====
     */
    /**
     * ——重启
     */
    const val mine_MyResources_Reboot = "mine_MyResources_Reboot"

    /**
     * ——断开连接
     */
    const val mine_MyResources_Disconnect = "mine_MyResources_Disconnect"

    /**
     * ——详情
     */
    const val mine_MyResources_Details = "mine_MyResources_Details"
    /**
     * ——续费[我的——购买数卡(续费实时数卡或者时长数卡)]
     */
    const val mine_MyResources_Details_Renew = "mine_MyResources_Details_Renew"
    /**
     * ——续费 支付按钮[我的——购买数卡(续费实时数卡或者时长数卡——更多——续费———支付)]
     */
    const val mine_MyResources_Details_Renew_PayButton = "mine_MyResources_Details_Renew_PayButton"
    /**
     * ——续费 优惠券[我的——购买数卡(续费实时数卡或者时长数卡——更多——续费)]
     */
    const val mine_MyResources_Details_Renew_coupon = "mine_MyResources_Details_Renew_coupon"

    /**
     * ——更改名字
     */
    const val mine_MyResources_Details_name= "mine_MyResources_Details_name"
    /**
     * ——更改名字输入框
     */
    const val mine_MyResources_Details_name_InputBox= "mine_MyResources_Details_name_InputBox"
    /**
     * ——更改名字取消删除按钮
     */
    const val mine_MyResources_Details_name_delete= "mine_MyResources_Details_name_delete"
    /**
     * ——更改名字确认按钮
     */
    const val mine_MyResources_Details_name_confirm= "mine_MyResources_Details_name_confirm"
    /**
     * ——购买失败
     */
    const val mine_MyResources_buyNo= "mine_MyResources_buyNo"


    /**
     * ====【资源】我的收藏页面====
     */
    /**
     * 返回按钮
     */
    const val mine_FansText_ReplyConcern = "mine_FansText_ReplyConcern"



    /**
     *======购买数卡=====
     */
    /**
     * ====购买数卡-累次====
     */
    /**
     * ---实时数卡---
     */
    /**
     * 实时数卡点击
     */
    const val home_cloud_VIP_duration = "home_cloud_VIP_duration"

    /**
     * 购买时长（月）
     */
    const val month_1 = "1_month"
    /**
     * The names put the number last while the values put it first, so month_3 holds "3_month".
     * Anyone matching reports against code has to search for the value, not the constant name.
     */
    const val month_3 = "3_month"
    const val month_7 = "7_month"
    const val month_9 = "9_month"
    const val month_12 = "12month"

    /**
     * 优惠券规则
     */
    const val coupon_rule = "coupon_rule"

    /**
     * 免费使用结束回调——取消（有广告）
     */
    const val cancel_free_yes_advertising = "cancel_free_yes_advertising"
    /**
     * 我的（点击）
     */
    const val mine = "mine"
    /**
     * 签到中心（点击）
     */
    const val mine_signin = "mine_signin"
    /**
     * mine_signin_click extends mine_signin, which is declared just above and is the prefix of
     * this value.
     */
    const val mine_signin_click = "mine_signin_click"
    const val mine_signin_signin = "mine_signin"

    /**
     * 签到（四个点击）
     */
    const val mine_SignIn = "mine_SignIn"
    const val mine_SignIn_SignInButton = "mine_SignIn_SignInButton"
    /**
     * 签到（点击）
     */
    const val signin_signin = "signin_signin"
    /**
     * 签到——返回（点击）
     */
    const val signin_return = "signin_return"
    /**
     * 我的——兑券
     */
    const val mine_coupons = "mine_coupons"
    /**
     * 我的——分享
     */
    const val mine_share = "mine_share"
    /**
     * These three mine_share_ values carry the login state in their suffixes, BindLogIn,
     * ShareButtonLogIn and ShareButtonNotLoggedIn, one constant per case.
     */
    const val mine_share_BindLogIn = "mine_share_BindLogIn"
    const val mine_share_ShareButtonLogIn = "mine_share_ShareButtonLogIn"
    const val mine_share_ShareButtonNotLoggedIn = "mine_share_ShareButtonNotLoggedIn"
    /**
     * 我的——设置
     */
    const val mine_setup = "mine_setup"
    /**
     * Both extend lower-case mine_setup. The timing values below add a bare number of minutes,
     * such as mine_setup_timing_15, with no min suffix.
     */
    const val mine_setup_click = "mine_setup_click"
    const val mine_setup_customize = "mine_setup_customize"
    /**
     * 定时设置
     */
    const val mine_setup_timing = "mine_setup_timing"
    /**
     * 定时——15分钟
     */
    const val mine_setup_timing_15 = "mine_setup_timing_15"
    /**
     * 定时——30分钟
     */
    const val mine_setup_timing_30 = "mine_setup_timing_30"
    /**
     * 定时——60分钟
     */
    const val mine_setup_timing_60 = "mine_setup_timing_60"
    /**
     * 定时——45分钟
     */
    const val mine_setup_timing_45 = "mine_setup_timing_45"

    /**
     * 不限制——显示
     */
    const val mine_setup_timing_unlimited = "mine_setup_timing_unlimited"
    /**
     * 自定义时间——显示
     */
    const val mine_setup_timing_customize = "mine_setup_timing_customize"
    /**
     * 皮肤桌面背景
     */
    const val mine_skin = "mine_skin"
    /**
     * 关于我们
     */
    const val mine_setup_aboutus = "mine_setup_aboutus"

    /**
     * 我的——设置
     */
    const val mine_SetUp = "mine_SetUp"
    /**
     * The capital-U mine_SetUp_ block covers several of the same settings as the lower-case
     * mine_setup_ values above with different spellings, for example mine_SetUp_timing_15min here
     * against mine_setup_timing_15, so no value is shared between the two sets.
     */
    const val mine_SetUp_ClearData = "mine_SetUp_ClearData"
    const val mine_SetUp_ClearData_cancel = "mine_SetUp_ClearData_cancel"
    const val mine_SetUp_ClearData_determine = "mine_SetUp_ClearData_determine"
    /**
     * The value repeats SetUp, giving mine_SetUp_SetUp_address, so it does not begin with
     * mine_SetUp_address, which is the prefix of the edit and increase values below.
     */
    const val mine_SetUp_SetUp_address = "mine_SetUp_SetUp_address"
    const val mine_SetUp_aboutUs = "mine_SetUp_aboutUs"
    /**
     * Four aboutUs children keep their mixed capitals (PrivacyPolicy, Update, UserAgreement)
     * beside the lower-case secrecy and website.
     */
    const val mine_SetUp_aboutUs_PrivacyPolicy = "mine_SetUp_aboutUs_PrivacyPolicy"
    const val mine_SetUp_aboutUs_Update = "mine_SetUp_aboutUs_Update"
    const val mine_SetUp_aboutUs_UserAgreement = "mine_SetUp_aboutUs_UserAgreement"
    const val mine_SetUp_aboutUs_secrecy = "mine_SetUp_aboutUs_secrecy"
    const val mine_SetUp_aboutUs_website = "mine_SetUp_aboutUs_website"
    /**
     * The edit branch has area, default, delete and save children. delete then adds its own
     * _cancel and _determine, a three-level path from mine_SetUp_address.
     */
    const val mine_SetUp_address_edit = "mine_SetUp_address_edit"
    const val mine_SetUp_address_edit_area = "mine_SetUp_address_edit_area"
    const val mine_SetUp_address_edit_default = "mine_SetUp_address_edit_default"
    const val mine_SetUp_address_edit_delete = "mine_SetUp_address_edit_delete"
    const val mine_SetUp_address_edit_delete_cancel = "mine_SetUp_address_edit_delete_cancel"
    const val mine_SetUp_address_edit_delete_determine = "mine_SetUp_address_edit_delete_determine"
    const val mine_SetUp_address_edit_save = "mine_SetUp_address_edit_save"
    /**
     * The increase branch lists one value per form field (area, consignee, default, detailed,
     * phone) and ends with save, so each field and the save action can be told apart by suffix.
     */
    const val mine_SetUp_address_increase = "mine_SetUp_address_increase"
    const val mine_SetUp_address_increase_area = "mine_SetUp_address_increase_area"
    const val mine_SetUp_address_increase_consignee = "mine_SetUp_address_increase_consignee"
    const val mine_SetUp_address_increase_default = "mine_SetUp_address_increase_default"
    const val mine_SetUp_address_increase_detailed = "mine_SetUp_address_increase_detailed"
    const val mine_SetUp_address_increase_phone = "mine_SetUp_address_increase_phone"
    const val mine_SetUp_address_increase_save = "mine_SetUp_address_increase_save"
    /**
     * customize has two children, content and delete, and its value differs from lower-case
     * mine_setup_customize above only in case.
     */
    const val mine_SetUp_customize = "mine_SetUp_customize"
    const val mine_SetUp_customize_content = "mine_SetUp_customize_content"
    const val mine_SetUp_customize_delete = "mine_SetUp_customize_delete"
    /**
     * The timing values end in a number of minutes followed by min (15min, 30min, 45min, 60min),
     * then Unlimited, customize and save, one constant each.
     */
    const val mine_SetUp_timing = "mine_SetUp_timing"
    const val mine_SetUp_timing_15min = "mine_SetUp_timing_15min"
    const val mine_SetUp_timing_30min = "mine_SetUp_timing_30min"
    const val mine_SetUp_timing_45min = "mine_SetUp_timing_45min"
    const val mine_SetUp_timing_60min = "mine_SetUp_timing_60min"
    const val mine_SetUp_timing_Unlimited = "mine_SetUp_timing_Unlimited"
    const val mine_SetUp_timing_customize = "mine_SetUp_timing_customize"
    const val mine_SetUp_timing_save = "mine_SetUp_timing_save"

    /**
     * 我的——收货地址
     */
    const val mine_address = "mine_address"
    /**
     * Five children of mine_address. edit_delete extends edit, so a prefix match on
     * mine_address_edit returns both.
     */
    const val mine_address_addto = "mine_address_addto"
    const val mine_address_all = "mine_address_all"
    const val mine_address_click = "mine_address_click"
    const val mine_address_edit = "mine_address_edit"
    const val mine_address_edit_delete = "mine_address_edit_delete"

    /**
     * 我的——意见反馈
     */
    const val mine_feedback = "mine_feedback"
    /**
     * The lower-case mine_feedback_ set and the capital mine_Feedback_ set sit side by side as
     * distinct strings. The capital set's names end in Yes or No, for example
     * mine_Feedback_phoneNo.
     */
    const val mine_feedback_all = "mine_feedback_all"
    const val mine_feedback_click = "mine_feedback_click"
    const val mine_feedback_confirm = "mine_feedback_confirm"
    const val mine_feedback_record = "mine_feedback_record"
    const val mine_Feedback = "mine_Feedback"
    const val mine_Feedback_FeedbackYes = "mine_Feedback_FeedbackYes"
    const val mine_Feedback_InputBoxNo = "mine_Feedback_InputBoxNo"
    const val mine_Feedback_contentYes = "mine_Feedback_contentYes"
    const val mine_Feedback_phoneNo = "mine_Feedback_phoneNo"
    const val mine_Feedback_submit = "mine_Feedback_submit"

    /**
     * 评分
     */
    const val score_CloseButton = "score_CloseButton"
    /**
     * These score_ values follow score_CloseButton; score_score repeats its prefix as the suffix,
     * so it starts with score_ like the other three.
     */
    const val score_ConfirmButton = "score_ConfirmButton"
    const val score_Feedback = "score_Feedback"
    const val score_score = "score_score"

    /**
     * 排行——累计点击
     */
    const val mine_ranking = "mine_ranking"
    /**
     * 排行——返回
     */
    const val mine_ranking_return = "mine_ranking_return"
    /**
     * 排行点击的全部按钮
     */
    const val mine_ranking_all = "mine_ranking_all"
    /**
     * 排行——点击
     */
    const val mine_ranking_click = "mine_ranking_click"
    /**
     * 排行点击的规则
     */
    const val mine_ranking_rule = "mine_ranking_rule"
    /**
     * 排行点击的领取按钮
     */
    const val mine_ranking_receive = "mine_ranking_receive"
    /**
     * 排行奖励领取
     */
    const val mine_ranking_ReceiveAward = "mine_ranking_ReceiveAward"

}
