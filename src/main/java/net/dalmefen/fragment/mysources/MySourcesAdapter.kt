/*
 * Fills each row of a list of UseMonthCpt records. The item's name, address, end time,
 * configuration and zone go into labels. Its status string decides the row's state icon and text,
 * which action buttons are shown, enabled and styled, and whether the close area and the call icon
 * and text appear. BaseQuickAdapter calls convert for every row it binds, and rows reuse their
 * views, so each bind first restores shared visibility defaults and then lets at most one status
 * branch overwrite them. Clicks on the action views are not acted on here; convert only registers
 * their ids so the adapter's item-child click listener receives them.
 */
package net.dalmefen.fragment.mysources

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.AppInitUtil

/**
 * Every row is inflated from R.layout.item_mysources, so each id that convert looks up belongs to
 * that layout, and the list passed in becomes the adapter's data.
 */
class MySourcesAdapter(datas: List<UseMonthCpt>) : BaseQuickAdapter<UseMonthCpt, BaseViewHolder>(R.layout.item_mysources, datas) {
    /**
     * Called once per bind with the row's holder and record, and both may be null. A null helper
     * turns every statement into a no-op. A null item gives null label values and a null status,
     * which matches no branch of the when below. Labels are set before any state work, so they are
     * refreshed for every status, listed or not.
     */
    override fun convert(helper: BaseViewHolder?, item: UseMonthCpt?) {
        // useLimitName and machineName are set as they are; the next four labels are built by
        // String.format from a string resource, with the item value as its argument.
        helper?.setText(R.id.mysource_status, item?.useLimitName)
        helper?.setText(R.id.item_mysources_name, item?.machineName)
        // The pattern comes from AppInitUtil.context, not from the adapter's mContext used further
        // down. If that context is null, the literal after ?: becomes the pattern instead. The end
        // time, configuration and zone labels below follow the same pattern-and-fallback rule.
        helper?.setText(R.id.item_mysources_ip, String.format(AppInitUtil.context?.getString(R.string.using_ip)?:"IP：", item?.publicIP))
        helper?.setText(R.id.item_mysources_data, String.format(AppInitUtil.context?.getString(R.string.source_endtime)?:"到期时间：", item?.endTime))
        helper?.setText(R.id.item_mysources_config, String.format(AppInitUtil.context?.getString(R.string.source_config)?:"配置详情：", item?.cptConfig))
        helper?.setText(R.id.item_mysources_zone, String.format(AppInitUtil.context?.getString(R.string.using_zone)?:"区域：", item?.zoneName))
        // Every action and the close area start visible with overbuy hidden; "6" changes that below.
        helper?.getView<Button>(R.id.item_mysource_update)?.visibility = View.VISIBLE
        // Only visibility is reset, and only for these seven views. Rows are recycled, so a holder
        // last bound to status "6" would otherwise keep these actions hidden and overbuy shown.
        // Enabled state, colors and backgrounds are not reset here; each branch sets the ones it
        // cares about.
        helper?.getView<Button>(R.id.item_mysource_overbuy)?.visibility = View.GONE
        helper?.getView<Button>(R.id.item_mysource_buy)?.visibility = View.VISIBLE
        helper?.getView<Button>(R.id.item_mysource_again)?.visibility = View.VISIBLE
        helper?.getView<Button>(R.id.item_mysource_repair)?.visibility = View.VISIBLE
        helper?.getView<Button>(R.id.item_mysource_connect)?.visibility = View.VISIBLE
        // The close area is made visible, but its enabled state is left to the branch. "-1" and
        // "1" enable it, "6" hides it, and the other branches disable it and gray its icon and
        // text.
        helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.visibility = View.VISIBLE
        // Status codes are compared as exact strings, so "1" matches but " 1" or "01" does not. A
        // status that matches no branch, including null, sets none of the other state views. The row
        // then keeps whatever a previously bound item left on those recycled views.
        when (item?.status) {
            "-1" -> {
                // The call text and icon appear only in this branch and in "8". Every other listed
                // branch hides them, so their visibility does not carry over from a previous row
                // once a listed status is bound.
                helper?.getView<TextView>(R.id.item_mysources_calltv)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.VISIBLE
                val drawable = mContext?.getDrawable(R.mipmap.mysource_error)
                // setCompoundDrawables draws the drawable at its current bounds, so they are set
                // to its minimum size first; without this the icon would have empty bounds and not
                // show. The same two steps repeat in each branch that changes the state icon.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper?.getView<TextView>(R.id.item_mysources_states)?.setCompoundDrawables(drawable, null, null, null)
                helper?.setText(R.id.item_mysources_states, mContext.getString(R.string.sources_error))
                helper?.getView<TextView>(R.id.item_mysources_states)?.setTextColor(mContext.resources.getColor(R.color.text_colorFF4D13))
                // Under "-1" the close area and again stay enabled, while update, repair and
                // connect are grayed and disabled. Buy is not touched at all, so it keeps whatever
                // style and enabled state the holder last had.
                helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.setEnabled(true)
                helper?.getView<ImageView>(R.id.item_mysource_close_iv)?.setBackground(mContext.getDrawable(R.mipmap.mysource_close))
                helper?.getView<TextView>(R.id.item_mysource_close_tv)?.setTextColor(mContext.resources.getColor(R.color.text_colorFF4D13))
                // Again gets the same active color and shape_repair background that "1" uses,
                // making it the only enabled button in this branch.
                helper?.getView<Button>(R.id.item_mysource_again)?.setTextColor(mContext.resources.getColor(R.color.text_color0EDC9B))
                helper?.getView<Button>(R.id.item_mysource_again)?.setBackground(mContext.getDrawable(R.drawable.shape_repair))
                helper?.getView<Button>(R.id.item_mysource_again)?.setEnabled(true)
                helper?.getView<Button>(R.id.item_mysource_update)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_update)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_repair)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_connect)?.setBackground(mContext.getDrawable(R.drawable.shape_connect_un))
                helper?.getView<Button>(R.id.item_mysource_connect)?.setEnabled(false)
            }
            "2" -> {
                // Branches "2" and "5" are identical except for the state text. Both hide the call
                // views, disable the close area, update, again, repair and connect, and leave buy
                // as the last binding set it. For example, a row shown as "7" disables buy; if its
                // holder is then reused for a "2" item, buy is visible again from the reset above
                // but stays gray and disabled.
                helper?.getView<TextView>(R.id.item_mysources_calltv)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.GONE
                // The repair icon and orange state color are shared by "2", "5" and "7"; only the
                // string resource differs, plus the extra buy steps in "7".
                val drawable = mContext?.getDrawable(R.mipmap.mysource_repair)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper?.getView<TextView>(R.id.item_mysources_states)?.setCompoundDrawables(drawable, null, null, null)
                helper?.setText(R.id.item_mysources_states, mContext.getString(R.string.rebooting))
                helper?.getView<TextView>(R.id.item_mysources_states)?.setTextColor(mContext.resources.getColor(R.color.text_colororangeFF7D1F))
                // A disabled view does not perform its click, so the close area stays visible but
                // no longer reaches the listener registered at the end of convert.
                helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.setEnabled(false)
                helper?.getView<ImageView>(R.id.item_mysource_close_iv)?.setBackground(mContext.getDrawable(R.mipmap.mysource_unclose))
                helper?.getView<TextView>(R.id.item_mysource_close_tv)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_update)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_again)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_again)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_again)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_connect)?.setBackground(mContext.getDrawable(R.drawable.shape_connect_un))
                helper?.getView<Button>(R.id.item_mysource_connect)?.setEnabled(false)
            }
            "5" -> {
                helper?.getView<TextView>(R.id.item_mysources_calltv)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.GONE
                val drawable = mContext?.getDrawable(R.mipmap.mysource_repair)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper?.getView<TextView>(R.id.item_mysources_states)?.setCompoundDrawables(drawable, null, null, null)
                // This string resource is the only step that differs from the "2" branch.
                helper?.setText(R.id.item_mysources_states, mContext.getString(R.string.rebootcom))
                helper?.getView<TextView>(R.id.item_mysources_states)?.setTextColor(mContext.resources.getColor(R.color.text_colororangeFF7D1F))
                helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.setEnabled(false)
                helper?.getView<ImageView>(R.id.item_mysource_close_iv)?.setBackground(mContext.getDrawable(R.mipmap.mysource_unclose))
                helper?.getView<TextView>(R.id.item_mysource_close_tv)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_update)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_again)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_again)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_again)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_connect)?.setBackground(mContext.getDrawable(R.drawable.shape_connect_un))
                helper?.getView<Button>(R.id.item_mysource_connect)?.setEnabled(false)
            }
            "7" -> {
                // Status "7" disables every action button, and it is the first branch in this when
                // to touch buy.
                helper?.getView<TextView>(R.id.item_mysources_calltv)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.GONE
                val drawable = mContext?.getDrawable(R.mipmap.mysource_repair)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper?.getView<TextView>(R.id.item_mysources_states)?.setCompoundDrawables(drawable, null, null, null)
                helper?.setText(R.id.item_mysources_states, mContext.getString(R.string.updating))
                helper?.getView<TextView>(R.id.item_mysources_states)?.setTextColor(mContext.resources.getColor(R.color.text_colororangeFF7D1F))
                helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.setEnabled(false)
                helper?.getView<ImageView>(R.id.item_mysource_close_iv)?.setBackground(mContext.getDrawable(R.mipmap.mysource_unclose))
                helper?.getView<TextView>(R.id.item_mysource_close_tv)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_update)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setEnabled(false)
                // Of all the branches, only "1" sets buy enabled again. This disabled state
                // therefore persists through later "-1", "2", "5" or "6" bindings of the same
                // holder.
                helper?.getView<Button>(R.id.item_mysource_buy)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_buy)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_buy)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_again)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_again)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_again)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_connect)?.setBackground(mContext.getDrawable(R.drawable.shape_connect_un))
                helper?.getView<Button>(R.id.item_mysource_connect)?.setEnabled(false)
            }
            "8" -> {
                // Status "8" shows the call views like "-1" and uses the same error icon and
                // color. Unlike "-1", it also disables the close area and again, so none of the
                // six action views stays enabled and the call views are the only state-dependent
                // clickable items.
                helper?.getView<TextView>(R.id.item_mysources_calltv)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.VISIBLE
                val drawable = mContext?.getDrawable(R.mipmap.mysource_error)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper?.getView<TextView>(R.id.item_mysources_states)?.setCompoundDrawables(drawable, null, null, null)
                helper?.setText(R.id.item_mysources_states, mContext.getString(R.string.update_error))
                helper?.getView<TextView>(R.id.item_mysources_states)?.setTextColor(mContext.resources.getColor(R.color.text_colorFF4D13))
                // This differs from "-1", which keeps the close area enabled for the same error
                // icon.
                helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.setEnabled(false)
                helper?.getView<ImageView>(R.id.item_mysource_close_iv)?.setBackground(mContext.getDrawable(R.mipmap.mysource_unclose))
                helper?.getView<TextView>(R.id.item_mysource_close_tv)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_again)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_again)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_again)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_buy)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_buy)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_buy)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_update)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_update)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_repair)?.setBackground(mContext.getDrawable(R.drawable.shape_repair_un))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setEnabled(false)
                helper?.getView<Button>(R.id.item_mysource_connect)?.setBackground(mContext.getDrawable(R.drawable.shape_connect_un))
                helper?.getView<Button>(R.id.item_mysource_connect)?.setEnabled(false)
            }
            "6" -> {
                // Status "6" works by visibility rather than enabled state. It hides update, buy,
                // again, repair, connect and the close area and shows overbuy, so overbuy is the
                // only one of these seven that can be clicked. Enabled flags and colors on the
                // hidden views are left as they were, which is why every later branch that shows
                // them again must set those itself.
                helper?.getView<TextView>(R.id.item_mysources_calltv)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.GONE
                val drawable = mContext?.getDrawable(R.mipmap.mysource_over)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper?.getView<TextView>(R.id.item_mysources_states)?.setCompoundDrawables(drawable, null, null, null)
                helper?.setText(R.id.item_mysources_states, mContext.getString(R.string.timeout))
                // The state text takes the same gray used for disabled buttons elsewhere in this
                // method.
                helper?.getView<TextView>(R.id.item_mysources_states)?.setTextColor(mContext.resources.getColor(R.color.gray_b5b5b5))
                helper?.getView<Button>(R.id.item_mysource_update)?.visibility = View.GONE
                helper?.getView<Button>(R.id.item_mysource_overbuy)?.visibility = View.VISIBLE
                helper?.getView<Button>(R.id.item_mysource_buy)?.visibility = View.GONE
                helper?.getView<Button>(R.id.item_mysource_again)?.visibility = View.GONE
                helper?.getView<Button>(R.id.item_mysource_repair)?.visibility = View.GONE
                helper?.getView<Button>(R.id.item_mysource_connect)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.GONE
            }
            "1" -> {
                // Status "1" is the only branch that enables all five buttons and the close area,
                // giving each the active background and color.
                helper?.getView<TextView>(R.id.item_mysources_calltv)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_mysources_calliv)?.visibility = View.GONE
                val drawable = mContext?.getDrawable(R.mipmap.mysource_using)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper?.getView<TextView>(R.id.item_mysources_states)?.setCompoundDrawables(drawable, null, null, null)
                helper?.setText(R.id.item_mysources_states, mContext.getString(R.string.sources_using))
                helper?.getView<TextView>(R.id.item_mysources_states)?.setTextColor(mContext.resources.getColor(R.color.text_colorhightgreen19FB5A))
                helper?.getView<RelativeLayout>(R.id.item_mysource_close_rl)?.setEnabled(true)
                helper?.getView<ImageView>(R.id.item_mysource_close_iv)?.setBackground(mContext.getDrawable(R.mipmap.mysource_close))
                // The close label is red_EA0000 here but text_colorFF4D13 under "-1", so the two
                // enabled close states look different.
                helper?.getView<TextView>(R.id.item_mysource_close_tv)?.setTextColor(mContext.resources.getColor(R.color.red_EA0000))
                helper?.getView<Button>(R.id.item_mysource_update)?.setBackground(mContext.getDrawable(R.drawable.shape_repair))
                helper?.getView<Button>(R.id.item_mysource_update)?.setTextColor(mContext.resources.getColor(R.color.text_color0EDC9B))
                helper?.getView<Button>(R.id.item_mysource_update)?.setEnabled(true)
                helper?.getView<Button>(R.id.item_mysource_buy)?.setBackground(mContext.getDrawable(R.drawable.shape_repair))
                helper?.getView<Button>(R.id.item_mysource_buy)?.setTextColor(mContext.resources.getColor(R.color.text_color0EDC9B))
                helper?.getView<Button>(R.id.item_mysource_buy)?.setEnabled(true)
                helper?.getView<Button>(R.id.item_mysource_again)?.setTextColor(mContext.resources.getColor(R.color.text_color0EDC9B))
                helper?.getView<Button>(R.id.item_mysource_again)?.setBackground(mContext.getDrawable(R.drawable.shape_repair))
                helper?.getView<Button>(R.id.item_mysource_again)?.setEnabled(true)
                helper?.getView<Button>(R.id.item_mysource_repair)?.setBackground(mContext.getDrawable(R.drawable.shape_repair))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setTextColor(mContext.resources.getColor(R.color.text_color0EDC9B))
                helper?.getView<Button>(R.id.item_mysource_repair)?.setEnabled(true)
                // Connect has its own pair of backgrounds, shape_connect and shape_connect_un, and
                // no branch sets a text color for it.
                helper?.getView<Button>(R.id.item_mysource_connect)?.setBackground(mContext.getDrawable(R.drawable.shape_connect))
                helper?.getView<Button>(R.id.item_mysource_connect)?.setEnabled(true)
            }
        }
        //添加监听的View
        helper?.addOnClickListener(R.id.item_mysource_close_rl)
        // Registration happens on every bind, whatever the status. Which of these views can
        // actually deliver a click depends on the visibility and enabled state set above, since
        // gone or disabled views do not fire. The adapter's item-child click listener receives the
        // clicked view and the row position.
        helper?.addOnClickListener(R.id.item_mysource_again)
        helper?.addOnClickListener(R.id.item_mysource_repair)
        helper?.addOnClickListener(R.id.item_mysource_connect)
        helper?.addOnClickListener(R.id.item_mysource_buy)
        helper?.addOnClickListener(R.id.item_mysource_update)
        // Overbuy is registered for every row but is visible only after a "6" binding, because the
        // reset above hides it for all other statuses, including unlisted ones.
        helper?.addOnClickListener(R.id.item_mysource_overbuy)
        // These two registrations matter only for "-1" and "8" rows, since those are the only
        // branches that show the call icon and text.
        helper?.addOnClickListener(R.id.item_mysources_calliv)
        helper?.addOnClickListener(R.id.item_mysources_calltv)
        // No branch changes rename, so its visibility and enabled state are whatever the layout
        // gives it, for every status.
        helper?.addOnClickListener(R.id.item_mysource_rename)
    }
}
