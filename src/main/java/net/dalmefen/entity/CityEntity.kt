package net.dalmefen.entity

import java.io.Serializable

/**
 * The reverse-geocoding answer for the user's location.
 */
class CityEntity(var addressComponent: AddressComponent = AddressComponent()) : Serializable {
    class AddressComponent(var city: String? = "") : Serializable
}
