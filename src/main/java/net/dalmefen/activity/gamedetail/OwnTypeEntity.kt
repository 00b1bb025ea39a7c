/*
 * A serializable holder for one nullable ownership flag, defaulting to 0.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class OwnTypeEntity(var isOwnSteam: Int?=0):Serializable{
}
