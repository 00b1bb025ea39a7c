/*
 * Binds a mixed list of ModleBean items to a RecyclerView, where each item's type number selects
 * one of eleven layouts, each holding a single custom game view. The init block registers the
 * type-to-layout table with the base adapter, which inflates the layout registered for each row's
 * type. convert then finds the view inside that layout by id and, on a later UI-thread turn, hands
 * it the whole item plus a listener. Every listener answers clicks only with a toast, so no click
 * changes the adapter's data.
 */
package net.dalmefen.fragment.newfind

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import net.dalmefen.R
import net.dalmefen.utils.toast
import net.dalmefen.view.homeview.ComeGameBean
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
import net.dalmefen.view.homeview.OnComGameViewListener

/**
 * The base adapter takes each row's view type from the item itself and inflates the layout
 * registered for that number in init.
 */
class NewFindAdapter(data: MutableList<ModleBean>) : BaseMultiItemQuickAdapter<ModleBean, NewFindViewHolder>(data) {

    /**
     * Type numbers do not follow layout names: type 2 inflates item_model_gameview8 and type 7
     * inflates item_model_gameview2. Adding a type means pairing the number here with the same
     * number in convert's when. Numbers 11 to 15 are not registered.
     */
    init {
        addItemType(1, R.layout.item_model_gameview1)
        addItemType(2, R.layout.item_model_gameview8)
        addItemType(3, R.layout.item_model_gameview7)
        addItemType(4, R.layout.item_model_gameview4)
        addItemType(5, R.layout.item_model_gameview3)
        addItemType(6, R.layout.item_model_gameview6)
        addItemType(7, R.layout.item_model_gameview2)
        addItemType(8, R.layout.item_model_gameview9)
        addItemType(9, R.layout.item_model_gameviewstackcard)
        addItemType(10, R.layout.item_model_gameview5)
        addItemType(16, R.layout.item_model_gameview16)
    }


    /**
     * Called by the base adapter for each row it binds, including rows reused after scrolling, so
     * every call passes the current item and a fresh listener to the view again.
     */
    override fun convert(helper: NewFindViewHolder?, item: ModleBean?) {

        // A null helper yields a null type, which matches no branch; since the when has no else,
        // such a row receives no data.
        when (helper?.itemViewType) {
            // For type 1, the layout item_model_gameview1 must contain a GamesView1 with id
            // gamesview1; if getView returns null, the ?. skips binding entirely.
            1 -> helper.getView<GamesView1>(R.id.gamesview1)?.apply {

                // post queues the block on the UI thread's message queue, so setNewData runs after
                // convert has returned rather than during the bind pass; the item is captured by
                // the lambda at this point.
                this.post {
                    // A null item is skipped, so the view keeps whatever it last showed.
                    item?.let {
                        // The whole ModleBean is passed; clicks come back through this listener
                        // either as a ComeGameBean or, for the next button, with no value.
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                // A null gameName still produces a toast, with empty text, instead
                                // of being ignored.
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            // Shows the fixed text next; no data from the item reaches this
                            // callback.
                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }

            // Type 7 inflates item_model_gameview2, and its GamesView2 is bound exactly as type 1
            // is.
            7 -> helper.getView<GamesView2>(R.id.gamesview2)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 5 maps to item_model_gameview3 and GamesView3.
            5 -> helper.getView<GamesView3>(R.id.gamesview3)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 4 is one of the few whose number matches its layout: item_model_gameview4 and
            // GamesView4.
            4 -> helper.getView<GamesView4>(R.id.gamesview4)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 10 maps to item_model_gameview5 and GamesView5.
            10 -> helper.getView<GamesView5>(R.id.gamesview5)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 6 matches its number: item_model_gameview6 and GamesView6.
            6 -> helper.getView<GamesView6>(R.id.gamesview6)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 3 maps to item_model_gameview7 and GamesView7.
            3 -> helper.getView<GamesView7>(R.id.gamesview7)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 2 maps to item_model_gameview8 and GamesView8.
            2 -> helper.getView<GamesView8>(R.id.gamesview8)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 8 maps to item_model_gameview9 and GamesView9.
            8 -> helper.getView<GamesView9>(R.id.gamesview9)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 16 uses item_model_gameview16, but the view inside is a GamesView10, found by
            // the id gamesview16.
            16 -> helper.getView<GamesView10>(R.id.gamesview16)?.apply {

                this.post {
                    item?.let {
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }
            // Type 9 uses the stack-card layout. Its view is a GamesStackCardView with id
            // stackcardview, bound through the same deferred setNewData call as the numbered
            // views.
            9 -> helper.getView<GamesStackCardView>(R.id.stackcardview)?.apply {

                this.post {
                    item?.let {
                        // As in every other branch, all three callbacks only show a toast, so
                        // tapping a stack card leaves the list and its items unchanged.
                        this.setNewData(it, object : OnComGameViewListener {
                            override fun onItemGameClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onItemOptionBtnClick(gameBean: ComeGameBean) {
                                mContext.toast(gameBean.gameName ?: "")
                            }

                            override fun onNextBtnClick() {
                                mContext.toast("next")
                            }

                        })
                    }
                }

            }

        }
    }


}
