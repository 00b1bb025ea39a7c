/*
 * One page of ShieldEntity rows plus page, count and totalPage.
 */
package net.dalmefen.activity.privacymanager

class ShieldPageEntity(
        var page: Int = 1,
        var count: Int = 0,
        var totalPage: Int = 2,
        var data: MutableList<ShieldEntity>,
)
