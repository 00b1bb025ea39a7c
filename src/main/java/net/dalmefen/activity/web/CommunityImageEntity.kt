/*
 * Pairs a uuid string, empty by default, with a nullable list of image strings.
 */
package net.dalmefen.activity.web

class CommunityImageEntity(var uuid:String?="",var images:List<String?>?=null) {
}
