package net.dalmefen.activity.connectdetail

import java.io.Serializable

/**
 * A game that a configuration (ConfigDataBean.games) comes with; nothing reads its fields.
 */
class GameBean : Serializable
