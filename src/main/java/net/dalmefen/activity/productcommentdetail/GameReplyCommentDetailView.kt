/*
 * A compound view that inflates a reply layout and shows one comment's replies in a vertical
 * RecyclerView backed by CommentDetailReplyAdapter. Each setter keeps its value here and forwards
 * it to that adapter. This lets the parent adapter call the setters on every bind to point a
 * recycled view at a new row.
 */
package net.dalmefen.activity.productcommentdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R

class GameReplyCommentDetailView : FrameLayout {
    private val TAG: String = "GameReplyCommentView"
    /**
     * Created once in initView and reused across rebinds.
     */
    private var gameReplyAdapter: CommentDetailReplyAdapter? = null
    private var mgamecommentListener: GamecommentDetailListener? = null
    private var msuperFragmentManager: FragmentManager? = null
    /**
     * Row position in the parent list; setPosition and setAdapterPosition both write it, but only
     * setPosition forwards it.
     */
    private var adapterPosition: Int? = 0

    fun getAdapterPosition(): Int? {
        return adapterPosition
    }

    fun setAdapterPosition(adapterPosition: Int?) {
        this.adapterPosition = adapterPosition
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        initView()
    }

    /**
     * Every constructor runs this, so the inner adapter exists before any setter forwards to it.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_gamereplycommentdetail, this, true)
        gameReplyAdapter = CommentDetailReplyAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rv_grcd_reply)?.apply {
            layoutManager =
                LinearLayoutManager(this.context)
            adapter = gameReplyAdapter
        }
    }

    /**
     * Replaces the shown replies with datas rather than appending to them.
     */
    fun setItemata(datas: List<CommentReplyBean>) {
        gameReplyAdapter?.setNewData(datas)
    }

    fun setFragmentManager(superFragmentManager: FragmentManager?) {
        msuperFragmentManager = superFragmentManager
        gameReplyAdapter?.setFragmentManager(superFragmentManager)
    }

    fun setFragmentListener(gamecommentListener: GamecommentDetailListener) {
        mgamecommentListener = gamecommentListener
        gameReplyAdapter?.setFragmentListener(gamecommentListener)
    }

    fun setPosition(adapterPosition: Int?) {
        this.adapterPosition = adapterPosition
        gameReplyAdapter?.setPosition(adapterPosition)
    }
}
