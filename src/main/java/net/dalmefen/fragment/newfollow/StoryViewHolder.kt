/*
 * Subclasses BaseViewHolder without additions, passing the item view straight to its constructor.
 */
package net.dalmefen.fragment.newfollow

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

class StoryViewHolder constructor(view: View) : BaseViewHolder(view) {
}
