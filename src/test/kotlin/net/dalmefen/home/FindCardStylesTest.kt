/*
 * Checks, for each style code in a table, that NewFindAdapter creates a view holder whose item
 * view holds a card of the expected class. The item type comes from a ModleBean built with that
 * code. A set-up activity supplies the context for a FrameLayout parent, and the adapter starts
 * with an empty list. A recursive search finds the card anywhere under the holder's item view.
 * STYLE-99 matches none of the other codes and is expected to give GamesView1, the same card as
 * STYLE-01.
 */
package net.dalmefen.home

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import net.dalmefen.activity.hottag.HotTagActivity
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.fragment.newfind.NewFindAdapter
import net.dalmefen.view.homeview.GamesStackCardView
import net.dalmefen.view.homeview.GamesView1
import net.dalmefen.view.homeview.GamesView10
import net.dalmefen.view.homeview.GamesView2
import net.dalmefen.view.homeview.GamesView3
import net.dalmefen.view.homeview.GamesView4
import net.dalmefen.view.homeview.GamesView5
import net.dalmefen.view.homeview.GamesView6
import net.dalmefen.view.homeview.GamesView7
import net.dalmefen.view.homeview.GamesView8
import net.dalmefen.view.homeview.GamesView9
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Each server style of a find-feed module gets its own card; an unknown style falls back to the first card. */
@RunWith(RobolectricTestRunner::class)
class FindCardStylesTest {

    /**
     * Depth-first search that returns the first view that is an instance of cls. It checks the
     * group itself, then each direct child in order, and goes into a child group before moving on
     * to the next sibling. When nothing matches it returns null, which the assertion then reports
     * against the expected class.
     */
    private fun ViewGroup.find(cls: Class<*>): View? {
        if (cls.isInstance(this)) return this
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (cls.isInstance(child)) return child
            // The non-local return inside let stops at the first match found in a nested group; a
            // miss there falls through to the next sibling.
            if (child is ViewGroup) child.find(cls)?.let { return it }
        }
        return null
    }

    @Test
    fun everyStyleInflatesItsCard() {
        val host = Robolectric.buildActivity(HotTagActivity::class.java).setup().get()
        val parent = FrameLayout(host)
        val adapter = NewFindAdapter(mutableListOf())
        // Maps each style code to the card class it should inflate. The order is not numeric
        // (STYLE-02 gives GamesView8, STYLE-03 gives GamesView7), and STYLE-99 stands for a code
        // with no card of its own.
        val cards = mapOf(
            "STYLE-01" to GamesView1::class.java, "STYLE-02" to GamesView8::class.java, "STYLE-03" to GamesView7::class.java,
            "STYLE-04" to GamesView4::class.java, "STYLE-05" to GamesView3::class.java, "STYLE-06" to GamesView6::class.java,
            "STYLE-07" to GamesView2::class.java, "STYLE-08" to GamesView9::class.java, "STYLE-09" to GamesStackCardView::class.java,
            "STYLE-10" to GamesView5::class.java, "STYLE-16" to GamesView10::class.java, "STYLE-99" to GamesView1::class.java)
        for ((style, card) in cards) {
            // Deriving the type from the bean tests the bean's code-to-type mapping and the
            // adapter's type-to-layout mapping together.
            val type = ModleBean(clientStyleCode = style).itemType
            val holder = adapter.onCreateViewHolder(parent, type)
            // The style is the failure message, so a failure names the code. The exact javaClass
            // comparison means a subclass of the expected card would be found by find but would
            // still fail.
            assertEquals(style, card, (holder.itemView as ViewGroup).find(card)?.javaClass)
        }
    }
}
