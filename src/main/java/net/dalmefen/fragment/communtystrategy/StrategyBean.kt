/*
 * Holds one strategy entry: a title, an image and jump settings, all nullable, where jumptype
 * defaults to 1, jumpurl to null and the rest to empty strings.
 */
package net.dalmefen.fragment.communtystrategy

class StrategyBean(  var title: String? = "", //标题
                var jumptype: Int? =  1,
                var jumpurl: String? =  null,
                var jumpclientandroidbuttonurl: String? =  "",
                var jumpclientiosbuttonurl: String? =  "",
                var jumppage: String? =  "",
                var showInStrategy: String? =  "",
                var strategyImg: String? =  "" //图片

)
