package net.dalmefen.fragment.gamedescribe

import java.io.Serializable

/**
 * The type map nested in GameGoods; the describe tab reads none of its fields.
 */
class TypeMapBean : Serializable
