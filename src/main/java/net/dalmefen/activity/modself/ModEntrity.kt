/*
 * Holds one page of the response: total pages, count, that page's files and the page number.
 */
package net.dalmefen.activity.modself

class ModEntrity (var totalPage :Int = 0, var count :Int = 1, var gameFile:MutableList<GameFile>? = ArrayList(), var page :Int =1){

}
