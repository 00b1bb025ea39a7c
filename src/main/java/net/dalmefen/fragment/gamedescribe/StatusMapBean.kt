package net.dalmefen.fragment.gamedescribe

import java.io.Serializable

/**
 * The status map nested in GameGoods; the describe tab reads none of its fields.
 */
class StatusMapBean : Serializable
