/*
 * Carries the three privacy flags as integers; the settings screen treats only 1 as on.
 */
package net.dalmefen.activity.privacymanager

class PrivacyEntity (var openposition : Int? = 1, // 是否公开位置给好友
                     var privateletter : Int? = 1,  // 是否允许陌生人给我发私信
                     var protectdynamics : Int? = 1 // 是否屏蔽不看他的动态
)
