/*
 * A callback with no arguments that opens a web page at the "topicRelease" URL, with an empty
 * title parameter, using the held context.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.content.Context

import net.dalmefen.http.Apis
import net.dalmefen.utils.startWebActivity

class RealNameAuthOpenTopic(private val ctx: Context): () -> Unit {

    override fun invoke() {
        //跳转
        startWebActivity(
            Apis.getSQUrlNew("topicRelease") + "&title=",
            ctx
        )
    }
}
