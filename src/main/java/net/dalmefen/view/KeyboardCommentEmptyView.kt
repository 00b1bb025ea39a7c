/*
 * Empty-state view reusing CommEmptyView with a fixed message, its own layout and the given
 * tryAgain action.
 */
package net.dalmefen.view

import android.content.Context
import net.dalmefen.R

class KeyboardCommentEmptyView(context: Context, val tryAgain: (() -> Unit)) :
    CommEmptyView(context,"暂无评价" ,false,"", {}, tryAgain) {

    override fun getLayoutResId() = R.layout.view_empty_keyboardcomment


}
