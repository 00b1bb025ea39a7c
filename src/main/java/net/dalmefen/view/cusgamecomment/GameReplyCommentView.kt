/*
 * A FrameLayout that inflates view_gamereplycomment and shows the reply list in a vertical
 * RecyclerView backed by a GameReplyAdapter. Every constructor calls initView, so the adapter
 * exists before any setter runs. Each setter keeps its value and passes it to the adapter, which
 * reads it when rows are bound or clicked.
 */
package net.dalmefen.view.cusgamecomment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentBean
import net.dalmefen.activity.gamecomment.GamecommentListener

class GameReplyCommentView : FrameLayout {

    private val TAG: String = GameReplyCommentView::class.java.simpleName
    private var gameReplyAdapter: GameReplyAdapter? = null;

    private var msuperFragmentManager: FragmentManager? = null
    private var mgamecommentListener: GamecommentListener? = null
    var adapterPosition: Int? = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        initView()
    }

    private fun initView() {

        val viewGroup: View =
            LayoutInflater.from(context).inflate(R.layout.view_gamereplycomment, this, true)


        gameReplyAdapter = GameReplyAdapter(ArrayList())
        // If the layout has no rv_grc_reply, the adapter is still built and still takes setter
        // values, but nothing shows it.
        val recyclerView: RecyclerView? = viewGroup.findViewById(R.id.rv_grc_reply)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = gameReplyAdapter
        }

    }

    fun setItemata(data: MutableList<GameCommentBean>) {
        // setNewData replaces the whole reply list rather than appending to it.
        gameReplyAdapter?.setNewData(data)
    }

    fun setFragmentManager(superFragmentManager: FragmentManager?) {
        msuperFragmentManager = superFragmentManager
        gameReplyAdapter?.setFragmentManager(superFragmentManager)
    }

    fun setFragmentListener(listener: GamecommentListener) {

        mgamecommentListener = listener
        gameReplyAdapter?.setFragmentListener(listener)
    }

    fun setPosition(position: Int?) {
        adapterPosition = position
        // Replies posted from this list reach the listener with this position.
        gameReplyAdapter?.setPosition(adapterPosition)
    }

    /**
     * 0 游戏详情
     * 1 steam信息
     */
    fun setCommentType(type: Int,isDarkStyle: Boolean,styleColor:String?=null) {
        // The type chooses the endpoint used when replying. A null styleColor keeps the adapter's
        // current color, which starts as "#41d058".
        gameReplyAdapter?.replyType = type;
        gameReplyAdapter?.isDarkStyle = isDarkStyle
        if (styleColor != null) {
            gameReplyAdapter?.styleColor = styleColor
        }
    }

}
