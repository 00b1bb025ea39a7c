/*
 * Serializable holder of a connect type, goods code and game id, each empty by default, so it can
 * be placed in Intent extras.
 */
package net.dalmefen.activity.web

import java.io.Serializable

class Connectentity( var connectType :String?= "", var goodsCode :String?= "", var gameId :String? ="") :
    Serializable {
}
