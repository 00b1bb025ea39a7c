/*
 * Holds a single nullable integer type, which defaults to 0.
 */
package net.dalmefen.activity.main

class ExploreStatusEntiity(var type:Int? = 0)
