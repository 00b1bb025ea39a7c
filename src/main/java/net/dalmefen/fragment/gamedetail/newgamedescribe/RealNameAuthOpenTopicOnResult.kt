/*
 * A Boolean callback that ignores its argument and opens the same "topicRelease" web page, with an
 * empty title parameter, in the held context.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.content.Context

import net.dalmefen.http.Apis
import net.dalmefen.utils.startWebActivity

class RealNameAuthOpenTopicOnResult(
    private val ctx: Context
): (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        //跳转
        startWebActivity(
            Apis.getSQUrlNew("topicRelease") + "&title=",
            ctx
        )
    }

}
