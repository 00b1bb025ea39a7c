/*
 * Holds ydn and market as nullable Ints, each defaulting to zero.
 */
package net.dalmefen.activity.main

class UsingCountEntity(
    var ydn:Int? = 0,
    var market:Int? = 0
)
