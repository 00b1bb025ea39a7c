package net.dalmefen.activity.my.pushvoice

import net.dalmefen.R

/**
 * 提示音实体类
 */
class PushVoiceBean(var name: String = "", var voice: Int = R.raw.beep)
