/*
 * Serializable holder of a URL, username and password, each a nullable string defaulting to empty.
 */
package net.dalmefen.activity.connectdetail

import java.io.Serializable

class TurnEntity(var turnUrl: String? = "", var username: String? = "", var password: String? = "") : Serializable {



    }
