/*
 * Binds each DiskEntity in a list to one card that has two panels: a collapsed top panel
 * (disk_top_rl) and an expanded detail panel (using_detail_allrl). Each panel holds its own copy
 * of the name, size, usage bar, status label and action buttons, and every bind sets both copies
 * alike, so the card reads the same whichever panel is open. BaseQuickAdapter calls convert for
 * each row it shows. convert first fills in the text and the usage bar. It then uses rentStatus,
 * and inside that status and operatestatus, to pick which action group, rent badge and status
 * label are visible. The open and close buttons swap the two panels inside the row. Every action
 * button is registered as a child click, so the screen's item-child click listener does the real
 * work for each one.
 */
package net.dalmefen.activity.mydisk

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.format
import net.dalmefen.utils.onClick

import org.jetbrains.anko.textColor

/**
 * 我的网盘
 */
class DiskNewAdapter(data: MutableList<DiskEntity>) : BaseQuickAdapter<DiskEntity, BaseViewHolder>(R.layout.item_mynewdisk, data) {
    /**
     * Runs each time a row view is bound or rebound. Row views are recycled, so every property
     * this method sets may still hold a value from another disk; each branch therefore sets
     * visibility and enabled state on both panel copies. Click wiring below the item block runs
     * even when item is null.
     */
    override fun convert(helper: BaseViewHolder?, item: DiskEntity?) {
        // A null item skips all data binding, but the panel toggles and child-click ids are still
        // registered further down.
        item?.run {
            // The name goes to both the detail and the top panel, because only one of them is on
            // screen at a time.
            helper?.setText(R.id.item_detail_disk_name, diskname)
            helper?.setText(R.id.item_disk_name, diskname)
            // usesize is printed in its own string form, while size is cut to a whole number by
            // toInt; for example usesize 20 and size 50.9 give "20G/50G".
            helper?.setText(R.id.item_detail_disk_size, "$usesize" + "G/" + "${size.toInt()}G")
            helper?.setText(R.id.item_disk_size, "$usesize" + "G/" + "${size.toInt()}G")
            // Usage as a percentage of capacity. For example, usesize 20 of size 50 gives
            // 20*100/50 = 40. The value goes through the format helper and is then parsed back to
            // an Int for the progress bars.
            val least = usesize * 100 / size
            val leastformat = least.format()
            // Both usage bars get the same parsed percentage, so the two panels show matching
            // fill.
            helper?.setProgress(R.id.item_disk_useprogressbar, leastformat.toInt())

            helper?.setProgress(R.id.item_detail_disk_useprogressbar, leastformat.toInt())

            // When AppInitUtil.context is null the Chinese literal is used instead. That literal
            // has no format specifier, so String.format drops the extra argument and shows only
            // the label text. The same holds for the zone, type and IP lines below.
            helper?.setText(R.id.disk_detail_time, String.format(AppInitUtil.context?.getString(R.string.source_endtime) ?: "到期时间：", (endtimeStr)))
            helper?.setText(R.id.disk_detail_zone, String.format(AppInitUtil.context?.getString(R.string.source_zone) ?: "所在区域：", zonename))
            helper?.setText(R.id.disk_type_detail, String.format(AppInitUtil.context?.getString(R.string.disk_type) ?: "云电脑类型：", cptType))
            helper?.setText(R.id.disk_type_ip, String.format(AppInitUtil.context?.getString(R.string.disk_IP) ?: "云电脑IP：", cptIp))
            // Sets up the layout for the rent category: "0" for the user's own disk, "1" for a
            // disk sold by the vendor, "2" for a disk the user has rented. Any other value matches
            // no branch, so only the text and progress above change for that row.
            rentStatus.run {
                when (rentStatus) {
                    "0" -> {//0是我的硬盘  1是厂商出售 2是出租
                        //非厂商出租硬盘
                        helper?.getView<ImageView>(R.id.rent_detail_state)?.visibility = View.GONE
                        // An owned disk shows no rent badge in either panel; the rent branches
                        // turn these badges on.
                        helper?.getView<ImageView>(R.id.rent_state)?.visibility = View.GONE
                        //可以修改名字
                        helper?.getView<ImageView>(R.id.item_detail_disk_rename)?.visibility = View.VISIBLE
                        helper?.getView<ImageView>(R.id.item_disk_rename)?.visibility = View.VISIBLE
                        // item_disk_my, item_disk_rent and item_disk_hire, with their top
                        // versions, are the three action groups. Each branch shows exactly one
                        // group in each panel and hides the other two.
                        helper?.getView<LinearLayout>(R.id.item_disk_my)?.visibility = View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.item_disk_rent)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_hire)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_topmy)?.visibility = View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.item_disk_top_rent)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_top_hire)?.visibility = View.GONE

                        // A status of 0 is treated as expired. This check applies only to owned
                        // disks; the rent branches do not read status.
                        if (status == 0) {
                            //硬盘过期为灰色
                            helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility = View.VISIBLE
                            // An expired disk keeps its mount button visible but greyed and
                            // disabled further down, while unmount and repair are hidden. This
                            // leaves the user a visible button that cannot be tapped.
                            helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility = View.VISIBLE
                            helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility = View.GONE
                            helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility = View.GONE
                            helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility = View.GONE
                            helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility = View.GONE
                            //过期硬盘不能刷新云硬盘
                            helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.GONE
                            helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.GONE

                            helper?.getView<TextView>(R.id.item_detail_disk_states)?.run {
                                // setCompoundDrawables draws a drawable within its own bounds.
                                // Setting the bounds to the intrinsic minimum size first is what
                                // makes the icon show at its natural size; with empty bounds
                                // nothing would be drawn.
                                var drawable = mContext?.getDrawable(R.mipmap.mysource_over)
                                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                this.setCompoundDrawables(drawable, null, null, null)
                                text = mContext.getString(R.string.timeout)
                                textColor = mContext.resources.getColor(R.color.grey_ccc)
                                visibility = View.VISIBLE
                            }
                            // The top label uses the unrunning string, while the detail label
                            // above uses timeout, even though both show the same grey expired
                            // icon.
                            helper?.getView<TextView>(R.id.item_disk_states)?.run {
                                var drawable = mContext?.getDrawable(R.mipmap.mysource_over)
                                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(drawable, null, null, null)
                                text = mContext.getString(R.string.unrunning)
                                textColor = mContext.resources.getColor(R.color.grey_ccc)
                                visibility = View.VISIBLE
                            }
                            // Both mount labels switch to the unmount icon and grey text, so the
                            // button looks inactive and matches its disabled container.
                            helper?.getView<TextView>(R.id.item_mount_tv)?.run {
                                var drawable = mContext?.getDrawable(R.mipmap.disk_unmount)
                                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(drawable, null, null, null)
                                text = mContext.getString(R.string.diskmount)
                                textColor = mContext.resources.getColor(R.color.grey_ccc)
                            }
                            // Disabling the container blocks its child-click callback, even though
                            // the id is still registered at the end of convert.
                            helper?.getView<RelativeLayout>(R.id.item_mount)?.run {
                                isEnabled = false
                            }
                            // The expansion label only changes icon and colour; its text is left
                            // as the layout or an earlier bind set it.
                            helper?.getView<TextView>(R.id.disk_expansion_tv)?.run {
                                val drawable = mContext.getDrawable(R.mipmap.disk_unexpansion)
                                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(drawable, null, null, null)
                                textColor = mContext.resources.getColor(R.color.grey_ccc)
                            }
                            // Expansion is disabled in both panels for expired disks, just as
                            // mount is.
                            helper?.getView<LinearLayout>(R.id.item_expansion)?.run {
                                isEnabled = false
                            }
                            helper?.getView<TextView>(R.id.item_detail_mount_tv)?.run {
                                val drawable = mContext?.getDrawable(R.mipmap.disk_unmount)
                                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(drawable, null, null, null)
                                text = mContext.getString(R.string.diskmount)
                                textColor = mContext.resources.getColor(R.color.grey_ccc)
                            }
                            helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.run {
                                isEnabled = false
                            }
                            helper?.getView<TextView>(R.id.item_detail_expansion_tv)?.run {
                                val drawable = mContext?.getDrawable(R.mipmap.disk_unexpansion)
                                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(drawable, null, null, null)
                                textColor = mContext.resources.getColor(R.color.grey_ccc)
                            }
                            helper?.getView<LinearLayout>(R.id.item_detail_expansion)?.run {
                                isEnabled = false
                            }
                        } else {
                            // Re-enables the mount and expansion containers, because a recycled
                            // view may have been disabled by an expired disk. The greyed icons and
                            // text set in the expired branch are not reset here.
                            helper?.getView<RelativeLayout>(R.id.item_mount)?.isEnabled = true
                            helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.isEnabled = true
                            helper?.getView<LinearLayout>(R.id.item_expansion)?.isEnabled = true
                            helper?.getView<LinearLayout>(R.id.item_detail_expansion)?.isEnabled = true
                            // operatestatus picks which one of mount, unmount or repair is
                            // offered. A value other than "1", "-1" or "2" leaves those buttons
                            // and the status labels as they were last bound.
                            when (operatestatus) {
                                "1" -> {//已挂载
                                    // Mounted: only unmount is offered, refresh is shown, and both
                                    // status labels show the green in-use state.
                                    helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility = View.VISIBLE
                                    helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility = View.VISIBLE
                                    helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility = View.GONE
                                    helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.VISIBLE
                                    helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.VISIBLE
                                    helper?.getView<TextView>(R.id.item_detail_disk_states)?.run {
                                        var drawable = mContext?.getDrawable(R.mipmap.mysource_using)
                                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                        setCompoundDrawables(drawable, null, null, null)
                                        text = mContext.getString(R.string.sources_using)
                                        textColor = mContext.resources.getColor(R.color.green_41D577)
                                        visibility = View.VISIBLE
                                    }
                                    helper?.getView<TextView>(R.id.item_disk_states)?.run {
                                        var drawable = mContext?.getDrawable(R.mipmap.mysource_using)
                                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                        setCompoundDrawables(drawable, null, null, null)
                                        text = mContext.getString(R.string.sources_using)
                                        textColor = mContext.resources.getColor(R.color.green_41D577)
                                        visibility = View.VISIBLE
                                    }
                                }
                                "-1" -> {//故障
                                    // Faulted: only repair is offered, refresh is hidden, and the
                                    // labels switch to the red error icon and text.
                                    helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility = View.VISIBLE
                                    helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility = View.VISIBLE
                                    helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.GONE
                                    helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.GONE
                                    helper?.getView<TextView>(R.id.item_detail_disk_states)?.run {
                                        var drawable = mContext?.getDrawable(R.mipmap.mysource_error)
                                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                        setCompoundDrawables(drawable, null, null, null)
                                        text = mContext.getString(R.string.sources_error)
                                        textColor = mContext.resources.getColor(R.color.red_EA0000)
                                        visibility = View.VISIBLE
                                    }
                                    helper?.getView<TextView>(R.id.item_disk_states)?.run {
                                        var drawable = mContext?.getDrawable(R.mipmap.mysource_error)
                                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                        setCompoundDrawables(drawable, null, null, null)
                                        text = mContext.getString(R.string.sources_error)
                                        textColor = mContext.resources.getColor(R.color.red_EA0000)
                                        visibility = View.VISIBLE
                                    }
                                }
                                "2" -> {
                                    // Not mounted: mount is offered again, refresh is hidden, and
                                    // the labels show the grey not-running state, the same as an
                                    // expired disk but with the buttons enabled.
                                    helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility = View.VISIBLE
                                    helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility = View.VISIBLE
                                    helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility = View.GONE
                                    helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility = View.GONE
                                    helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.GONE
                                    helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.GONE
                                    helper?.getView<TextView>(R.id.item_detail_disk_states)?.run {
                                        var drawable = mContext?.getDrawable(R.mipmap.mysource_over)
                                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                        setCompoundDrawables(drawable, null, null, null)
                                        text = mContext.getString(R.string.unrunning)
                                        textColor = mContext.resources.getColor(R.color.grey_ccc)
                                        visibility = View.VISIBLE
                                    }
                                    helper?.getView<TextView>(R.id.item_disk_states)?.run {
                                        var drawable = mContext?.getDrawable(R.mipmap.mysource_over)
                                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                        setCompoundDrawables(drawable, null, null, null)
                                        text = mContext.getString(R.string.unrunning)
                                        textColor = mContext.resources.getColor(R.color.grey_ccc)
                                        visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                    "1" -> {//商城销售
                        //厂商出租硬盘
                        helper?.getView<LinearLayout>(R.id.item_disk_my)?.visibility = View.GONE
                        // A vendor-sold disk shows only the rent action group. That group has no
                        // mount, unmount or repair buttons, so operatestatus is not checked here.
                        helper?.getView<LinearLayout>(R.id.item_disk_rent)?.visibility = View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.item_disk_hire)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_topmy)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_top_rent)?.visibility = View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.item_disk_top_hire)?.visibility = View.GONE
                        //显示出租标记
                        helper?.getView<ImageView>(R.id.rent_detail_state)?.run {
                            // The badge image is set as the view background rather than its image
                            // source, and it uses the disk_rent art to mark a disk sold by the
                            // vendor.
                            background = mContext.getDrawable(R.mipmap.disk_rent)
                            visibility = View.VISIBLE
                        }
                        helper?.getView<ImageView>(R.id.rent_state)?.run {
                            background = mContext.getDrawable(R.mipmap.disk_rent)
                            visibility = View.VISIBLE
                        }
                        //不可以修改名字
                        helper?.getView<ImageView>(R.id.item_detail_disk_rename)?.visibility = View.GONE
                        helper?.getView<ImageView>(R.id.item_disk_rename)?.visibility = View.GONE
                        //不能刷新云硬盘
                        helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.GONE
                        helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.GONE

                        // Vendor-sold disks show no running-state label in either panel.
                        helper?.getView<TextView>(R.id.item_detail_disk_states)?.visibility = View.GONE
                        helper?.getView<TextView>(R.id.item_disk_states)?.visibility = View.GONE
                    }
                    "2" -> {
                        //用户出租硬盘
                        helper?.getView<ImageView>(R.id.rent_detail_state)?.run {
                            // A disk the user has rented gets the disk_renting badge in both
                            // panels, set as the background in the same way as the vendor badge.
                            background = mContext.getDrawable(R.mipmap.disk_renting)
                            visibility = View.VISIBLE
                        }
                        helper?.getView<ImageView>(R.id.rent_state)?.run {
                            background = mContext.getDrawable(R.mipmap.disk_renting)
                            visibility = View.VISIBLE
                        }
                        //不可以修改名字
                        helper?.getView<ImageView>(R.id.item_detail_disk_rename)?.visibility = View.GONE
                        helper?.getView<ImageView>(R.id.item_disk_rename)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_my)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_rent)?.visibility = View.GONE
                        // The hire group has its own mount, unmount, repair and renew buttons,
                        // with ids separate from those for owned disks, so the screen can tell the
                        // two kinds of disk apart.
                        helper?.getView<LinearLayout>(R.id.item_disk_hire)?.visibility = View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.item_disk_topmy)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_top_rent)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_disk_top_hire)?.visibility = View.VISIBLE
                        // The same operatestatus cases as for owned disks, but applied to the hire
                        // buttons. There is no expired check and no enable reset in this branch.
                        when (operatestatus) {
                            "1" -> {//已挂载
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_mount)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_hire_mount)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_hire_uninstall)?.visibility = View.VISIBLE
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_uninstall)?.visibility = View.VISIBLE
                                helper?.getView<RelativeLayout>(R.id.item_hire_repair)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_repair)?.visibility = View.GONE
                                // Refresh stays hidden for a mounted rented disk, while a mounted
                                // owned disk shows it.
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.GONE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.GONE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.run {
                                    var drawable = mContext?.getDrawable(R.mipmap.mysource_using)
                                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    setCompoundDrawables(drawable, null, null, null)
                                    text = mContext.getString(R.string.sources_using)
                                    textColor = mContext.resources.getColor(R.color.green_41D577)
                                    visibility = View.VISIBLE
                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.run {
                                    var drawable = mContext?.getDrawable(R.mipmap.mysource_using)
                                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    setCompoundDrawables(drawable, null, null, null)
                                    text = mContext.getString(R.string.sources_using)
                                    textColor = mContext.resources.getColor(R.color.green_41D577)
                                    visibility = View.VISIBLE
                                }
                            }
                            "-1" -> {//故障
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_mount)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_hire_mount)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_hire_uninstall)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_uninstall)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_hire_repair)?.visibility = View.VISIBLE
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_repair)?.visibility = View.VISIBLE
                                // For a faulted rented disk, refresh is shown together with
                                // repair; for an owned disk, refresh is hidden on fault.
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.VISIBLE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.VISIBLE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.run {
                                    var drawable = mContext?.getDrawable(R.mipmap.mysource_error)
                                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    setCompoundDrawables(drawable, null, null, null)
                                    text = mContext.getString(R.string.sources_error)
                                    textColor = mContext.resources.getColor(R.color.red_EA0000)
                                    visibility = View.VISIBLE
                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.run {
                                    var drawable = mContext?.getDrawable(R.mipmap.mysource_error)
                                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    setCompoundDrawables(drawable, null, null, null)
                                    text = mContext.getString(R.string.sources_error)
                                    textColor = mContext.resources.getColor(R.color.red_EA0000)
                                    visibility = View.VISIBLE
                                }
                            }
                            "2" -> {
                                // Not mounted: only the hire mount button is offered, and the
                                // labels show the grey not-running state.
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_mount)?.visibility = View.VISIBLE
                                helper?.getView<RelativeLayout>(R.id.item_hire_mount)?.visibility = View.VISIBLE
                                helper?.getView<RelativeLayout>(R.id.item_hire_uninstall)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_uninstall)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_hire_repair)?.visibility = View.GONE
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_repair)?.visibility = View.GONE
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility = View.GONE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility = View.GONE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.run {
                                    var drawable = mContext?.getDrawable(R.mipmap.mysource_over)
                                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    setCompoundDrawables(drawable, null, null, null)
                                    text = mContext.getString(R.string.unrunning)
                                    textColor = mContext.resources.getColor(R.color.grey_ccc)
                                    visibility = View.VISIBLE
                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.run {
                                    var drawable = mContext?.getDrawable(R.mipmap.mysource_over)
                                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    setCompoundDrawables(drawable, null, null, null)
                                    text = mContext.getString(R.string.unrunning)
                                    textColor = mContext.resources.getColor(R.color.grey_ccc)
                                    visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }

        }
        //硬盘详情消失  顶部显示
        helper?.getView<RelativeLayout>(R.id.disk_detail_close)?.onClick {
            // Closing the details collapses the row back to the top panel. This only changes views
            // inside the row; nothing is stored on the item, so a rebind keeps whichever panel the
            // recycled view last showed.
            helper.getView<RelativeLayout>(R.id.using_detail_allrl).visibility = View.GONE
            helper.getView<RelativeLayout>(R.id.disk_top_rl).visibility = View.VISIBLE
        }
        //硬盘详情显示  顶部消失
        helper?.getView<RelativeLayout>(R.id.disk_detail_open)?.onClick {
            // Records the fixed event key through XrEvent before expanding, so only opening the
            // details is tracked, not closing them.
            XrEvent.addEvent("mine_HardDisk_Details")//数据埋点-详情显示
            // Opening shows the detail panel and hides the top one, the opposite of the close
            // handler.
            helper.getView<RelativeLayout>(R.id.using_detail_allrl).visibility = View.VISIBLE
            helper.getView<RelativeLayout>(R.id.disk_top_rl).visibility = View.GONE
        }
        // These ids are registered as child clicks, so taps go to the adapter's item-child click
        // listener together with the row position; this adapter handles none of these actions
        // itself. Buttons that are hidden or disabled give no callback even though they are
        // registered.
        helper?.addOnClickListener(R.id.item_disk_rename)   //自己硬盘   顶部修改
        helper?.addOnClickListener(R.id.item_detail_disk_rename)    //硬盘详情修改名字
        helper?.addOnClickListener(R.id.item_top_ref)    //顶部刷新
        helper?.addOnClickListener(R.id.item_detail_ref)    //硬盘详情刷新
        // Mount, unmount and repair have separate ids for owned disks and rented disks, and for
        // the top and detail panels, so there are four ids per action.
        helper?.addOnClickListener(R.id.item_mount)    //顶部硬盘挂载
        helper?.addOnClickListener(R.id.item_hire_mount)    //顶部用户出租硬盘挂载
        helper?.addOnClickListener(R.id.item_detail_mount)    //硬盘详情挂载
        helper?.addOnClickListener(R.id.item_detail_hire_mount)    //用户出租硬盘挂载
        helper?.addOnClickListener(R.id.item_uninstall)    //顶部硬盘卸载
        helper?.addOnClickListener(R.id.item_hire_uninstall)    //用户出租硬盘卸载
        helper?.addOnClickListener(R.id.item_detail_hire_uninstall)    //用户出租硬盘卸载
        helper?.addOnClickListener(R.id.item_detail_uninstall)    //硬盘卸载
        helper?.addOnClickListener(R.id.item_repair)    //顶部硬盘故障修复
        helper?.addOnClickListener(R.id.item_hire_repair)    //顶部用户出租硬盘故障修复
        helper?.addOnClickListener(R.id.item_detail_repair)    //硬盘故障修复
        helper?.addOnClickListener(R.id.item_detail_hire_repair)    //用户出租硬盘故障修复
        // Expansion is registered only for the owned-disk group; these are the containers disabled
        // for expired disks.
        helper?.addOnClickListener(R.id.item_expansion)    //顶部硬盘扩容
        helper?.addOnClickListener(R.id.item_detail_expansion)    //硬盘详情扩容
        helper?.addOnClickListener(R.id.item_buyagain)    //顶部硬盘续费
        helper?.addOnClickListener(R.id.item_detail_buyagain)    //硬盘详情续费
        //续费
        helper?.addOnClickListener(R.id.item_detail_rent_buyagain)
        helper?.addOnClickListener(R.id.item_rent_buyagain)
        helper?.addOnClickListener(R.id.item_hire_buyagain)
        helper?.addOnClickListener(R.id.item_detail_hire_buyagain)
    }
}
