/*
 * Carries an image index with full-size and thumbnail URL lists, both empty by default.
 */
package net.dalmefen.activity.web

class BitImageEntity(var index: Int? = 0, var imgurls: List<String> = ArrayList(), var imgsThumbnail: List<String> = ArrayList()) {
}
