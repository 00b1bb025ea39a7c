/*
 * Builds a horizontal row of equal-width tabs from an array of names, keeps one ViewHolder per tab
 * in viewMap, and slides a shared indicator image under the checked tab. addTab waits until the
 * view has a width, because each tab's width is this view's width divided by the number of names.
 * A tab click goes through changedTab, which rechecks every holder, moves the indicator and
 * notifies the listener. A pager can call changedTab with isViewpager true to move the selection
 * silently, and can call onScroll to drag the indicator while paging. The badge methods reach
 * single holders by index.
 */
package net.dalmefen.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import kotlinx.android.synthetic.main.view_msgtab.view.*

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

import org.jetbrains.anko.textColor

/**
 * 消息返回切换的底部tab控件
 */
class MsgTabView : LinearLayout {
    /**
     * Every constructor inflates the same layout with attachToRoot true, so the layout's children
     * become direct children of this LinearLayout.
     */
    constructor(context: Context) : super(context, null) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_msgtab, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet, 0) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_msgtab, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_msgtab, this, true)
    }

    private val TAG = "MsgTabView"
    /**
     * Gap between pager pages, added to the page width in onScroll; stays 0 until setPageMargin is
     * called.
     */
    private var pageMargin = 0
    /**
     * Pixel width of one tab, set in initView; it is 0 until the first build.
     */
    private var tabWidth = 0
    private var nameArray: Array<String>? = null
    private var tabChangedListener: OnMsgTabChangedListener? = null

    /**
     * Holders keyed by tab position, starting at 0 and counting up across all addTab calls.
     */
    private val viewMap = mutableMapOf<Int, ViewHolder>()
    /**
     * Stays -1 until changedTab runs, so getCurrentIndex returns -1 even while initView has shown
     * tab 0 as checked.
     */
    private var checkedIndex = -1
    /**
     * Next key for viewMap; it is never reset, so a second addTab appends its tabs after the
     * existing ones.
     */
    private var index = 0
    private var isinit = false

    fun addTab(
        name: Array<String>, textColor: Int? = null, selectTextColor: Int? = null,
        indicatorbg: Int? = null, textTheme: Int? = null, selectTextTheme: Int? = null
    ) {
        LogUtil.i(TAG, "addTab")
        // The indicator image is replaced only when a resource id is given.
        indicatorbg?.also {
            home_tab_bg.setImageResource(it)
        }
        // Before layout the width is 0, which would make every tab 0 wide, so the build is posted
        // to run after measuring.
        if (width == 0) {
            post { initView(name, textColor, selectTextColor, textTheme, selectTextTheme) }
        } else {
            initView(name, textColor, selectTextColor, textTheme, selectTextTheme)
        }
    }


    private fun initView(
        name: Array<String>,
        textColor: Int?,
        selectTextColor: Int?,
        textTheme: Int?,
        selectTextTheme: Int?
    ) {
        LogUtil.i(TAG, "initView")
        //基准
        tabWidth = width / name.size
        for (n in name) {
            val view = View.inflate(context, R.layout.view_tabitem, null)
            val vh = ViewHolder(view, context, index, textColor, selectTextColor, textTheme, selectTextTheme)
            vh.layoutParams(tabWidth)
            vh.name.text = n
            // Clicks pass isViewpager false, so the listener is told about every tab click.
            vh.onTabClick = object : ViewHolder.OnTabClickListener {
                override fun onTabClick(tab: Int) {
                    changedTab(tab, false)
                }
            }
            this.tabcontain.addView(view)
            viewMap[index] = vh
            index++
        }
        //添加tab 后选择没有选择过的，没有选择过的选择第一个
        if (checkedIndex != -1) {
            viewMap[checkedIndex]?.also {
                it.checked(true)
            }
        } else {
            viewMap[0]?.also {
                it.checked(true)
            }
            transTabBg(0)
        }
        invalidate()
    }

    fun setTabChangeListener(listener: OnMsgTabChangedListener) {
        this.tabChangedListener = listener
    }

    private fun transTabBg(tab: Int) {
        // Tab end minus half a tab gives the tab centre, minus half the indicator centres the
        // indicator under it. Example: tabWidth 360, indicator 40, tab 1 gives 720 - 180 - 20 =
        // 520.
        val move = tabWidth * (tab + 1) - (tabWidth / 2) - (home_tab_bg.width / 2)
        home_tab_bg.translationX = move.toFloat()
    }

    fun showMsgPonit(index: Int) {
        viewMap[index]?.showPointMsg()

    }

    fun hideMsgPonit(index: Int) {
        viewMap[index]?.hidePointMsg()
    }


    fun showMsg(index: Int, msgCount: Int) {
        viewMap[index]?.showMsg(msgCount)
    }

    fun hideMsg(index: Int) {
        viewMap[index]?.hideMsg()
    }

    fun changedTab(tab: Int, isViewpager: Boolean) {
        LogUtil.i(TAG, "changedTab")
        // Compares the position of each key with tab, which matches the key itself because keys
        // are inserted as 0..n-1. A tab outside that range unchecks every holder and changes
        // nothing else. Choosing the tab that is already checked still calls the listener.
        viewMap.keys.forEachIndexed { index, i ->
            if (index == tab) {
                checkedIndex = tab
                viewMap[index]?.also {
                    it.checked(true)
                }
                // A change driven by the pager skips the listener; only calls with isViewpager
                // false reach it.
                if (!isViewpager){
                    tabChangedListener?.onMsgTabChanged(checkedIndex)
                }
                transTabBg(checkedIndex)
            } else {
                viewMap[index]?.checked(false)
            }
        }
    }

    fun getCurrentIndex(): Int {
        return checkedIndex
    }

    fun setPageMargin(margin: Int) {
        pageMargin = margin
    }

    fun onScroll(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        LogUtil.i(
            TAG,
            "widht:" + v?.width + " tabWidth:" + tabWidth + " scrollX:" + scrollX + " scrollY:" + scrollY + " oldScrollX:" + oldScrollX + " oldScrollY:" + oldScrollY
        )
        if (v != null) {
            // One page of pager scroll is the page width plus the margin. Past the first page, the
            // offset is measured from the start of the second page. Example: width 1000, margin
            // 20, scrollX 1530 gives realwidth 510 and percent 0.5.
            val realwidth = if (scrollX > v.width + pageMargin) {//超出临界值
                scrollX - (v.width + pageMargin)
            } else scrollX
            val percent = realwidth.toFloat() / (v.width + pageMargin).toFloat()
            LogUtil.i(TAG, "percen:$percent")
            // Exact page positions give 0 or 1 and leave the indicator where it is. Example:
            // scrollX 1020 is not past 1020, so percent is 1.0 and nothing moves.
            if (percent > 0.0f && percent < 1.0f) {//部分滑动
                if (scrollX > v.width + pageMargin) {//区间1
                    // Starts at the view's centre minus half the indicator and adds that share of
                    // a tab. Example: width 720, indicator 40, tabWidth 360, percent 0.5 gives 340
                    // + 180 = 520.
                    home_tab_bg.setTranslationX((width / 2 - home_tab_bg.width / 2 + tabWidth * percent))
                } else {//超出区间2
                    home_tab_bg.setTranslationX(tabWidth / 2 - home_tab_bg.width / 2 + (tabWidth * percent))
                }
                LogUtil.i(TAG, "tabwidth:$tabWidth  tabWidth * percent=${tabWidth * percent}")
            }

        }
    }

    interface OnMsgTabChangedListener {
        fun onMsgTabChanged(index: Int)
    }

    /**
     * Wraps one inflated tab item. It finds the item's child views, starts in the unselected
     * colour, and reports clicks with the fixed index it was built with.
     */
    class ViewHolder(
        view: View, val mcontext: Context, val index: Int, val textColor: Int?, val selectTextColor: Int?,
        var textTheme: Int? = null, var selectTextTheme: Int? = null
    ) {
        lateinit var root: RelativeLayout
        lateinit var name: TextView
        lateinit var msglayout: RelativeLayout
        lateinit var msgpointlayout: RelativeLayout
        lateinit var msg: TextView
        lateinit var tabpointmsg: TextView
        /**
         * Lets checked skip all work when asked for the state it already has.
         */
        private var checkStatus = false
        var onTabClick: OnTabClickListener? = null

        init {
            root = view.findViewById(R.id.tabitem_root)
            name = view.findViewById(R.id.tabname)
            msglayout = view.findViewById(R.id.tabmaglayout)
            msgpointlayout = view.findViewById(R.id.tabmagpointlayout)
            msg = view.findViewById(R.id.tabmsg)
            tabpointmsg = view.findViewById(R.id.tabpointmsg)
            // Colour arguments are resource ids, with R.color.white used when one is null.
            name.textColor = mcontext.resources.getColor(textColor ?: R.color.white)
            root.onClick {
                onTabClick?.onTabClick(index)
            }
        }

        fun layoutParams(width: Int) {
            root.layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        fun showMsg(count: Int) {
            msglayout.visibility = View.VISIBLE
            msg.text = count.toString()
        }

        fun showPointMsg() {
            msgpointlayout.visibility = View.VISIBLE
        }

        fun hidePointMsg() {
            msgpointlayout.visibility = View.GONE
        }

        fun hideMsg() {
            msglayout.visibility = View.GONE
        }

        /**
         * Selecting applies the selected colour, then on API 23 and later the selected text
         * appearance, and hides the count badge but not the dot. Unselecting restores the normal
         * colour and appearance without showing the badge again.
         */
        fun checked(ischecked: Boolean) {
            if (ischecked) {
                if (!checkStatus) {
                    checkStatus = true
                    name.textColor = mcontext.resources.getColor(selectTextColor ?: R.color.white)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        selectTextTheme?.run {
                            name.setTextAppearance(this)
                        }
                    }
                    hideMsg()
                }

            } else {
                if (checkStatus) {
                    checkStatus = false
                    name.textColor = mcontext.resources.getColor(textColor ?: R.color.white)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        textTheme?.run {
                            name.setTextAppearance(this)
                        }
                    }
                }

            }
        }
        interface OnTabClickListener {
            fun onTabClick(tab: Int)
        }
    }
}
