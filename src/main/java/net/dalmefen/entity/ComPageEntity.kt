package net.dalmefen.entity

import java.io.Serializable

/**
 * One page of a paged list.
 */
class ComPageEntity<T>(var data: MutableList<T> = ArrayList(), var totalPage: Int = 0) : Serializable
