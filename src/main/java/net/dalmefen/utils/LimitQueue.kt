package net.dalmefen.utils

import java.util.LinkedList

/** A queue that keeps only the last [limit] elements offered to it. */
class LimitQueue<E>(private val limit: Int) : LinkedList<E>() {
    override fun offer(e: E): Boolean {
        val added = super.offer(e)
        while (size > limit) poll()
        return added
    }
}
