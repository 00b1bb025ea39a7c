/*
 * Holds a nullable city name that defaults to an empty string.
 */
package net.dalmefen.fragment.zonedialog

class PositionEntity(

    var city: String? = "",


    ) {
}
