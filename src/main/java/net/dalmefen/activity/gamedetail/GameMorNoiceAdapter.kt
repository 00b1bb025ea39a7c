/*
 * Lists a game's notices, one adapter row per group of notices, with each group drawn by a nested
 * GameNoiceAdapter inside a veil recycler view. Tapping any notice opens DevActivity with the game
 * id, game name and company id held in this adapter's fields. setGameId fills those fields, and
 * until it is called the extras are empty strings.
 */
package net.dalmefen.activity.gamedetail

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.hpcgamedetail.NoticeBean

import org.jetbrains.anko.internals.AnkoInternals

class GameMorNoiceAdapter(datas: MutableList<List<NoticeBean>>) :
    BaseQuickAdapter<List<NoticeBean>, BaseViewHolder>(R.layout.item_game_morenoice, datas) {
    /**
     * These three fields are read when a notice is tapped, not when a row is bound, so calling
     * setGameId after binding still changes the extras.
     */
    var newgameId: String? = ""
    var newGameName: String? = ""
    var newCompanyId: String? = ""
    override fun convert(helper: BaseViewHolder?, item: List<NoticeBean>) {
        val mHotAdapter = GameNoiceAdapter(item)
        helper?.getView<VeilRecyclerFrameView>(R.id.item_noice_ry).apply {
            this?.run {
                setLayoutManager(LinearLayoutManager(this.context))
                setAdapter(mHotAdapter)
                addVeiledItems(3)
                veil()
            }
        }
        // The tapped position is not used, so every notice opens the same DevActivity screen with
        // the same extras.
        mHotAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_gamenoice_root -> {
                    (mContext as Activity).startActivity(
                        AnkoInternals.createIntent(
                            mContext as Activity,
                            DevActivity::class.java,
                            arrayOf(
                                "mGameId" to newgameId,
                                "mGameName" to newGameName,
                                "mCompanyId" to newCompanyId
                            )
                        )
                    )

                }


            }
        }
        mHotAdapter.setNewData(item)
        helper?.getView<VeilRecyclerFrameView>(R.id.item_noice_ry).apply {
            this?.run {
                unVeil()
            }
        }
    }

    /**
     * Each value replaces the matching field, and all three must be non-null strings.
     */
    fun setGameId(mGameId: String,mGameName: String,mCompanyId: String){
        newgameId = mGameId
        newGameName = mGameName
        newCompanyId = mCompanyId

    }

}
