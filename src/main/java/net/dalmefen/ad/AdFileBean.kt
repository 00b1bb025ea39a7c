package net.dalmefen.ad

/**
 *@param newAdvertise 新广告类型
 */
class AdFileBean(var newAdvertise: String?="1")
