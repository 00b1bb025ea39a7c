/*
 * Holds one search keyword, whose name defaults to an empty string and may be null.
 */
package net.dalmefen.activity.videosearch

class videokeywordsBean( var name:String?="") {//关键字
}
