/*
 * Binds each DiskEntity into a list row that holds two copies of the same controls: a compact top
 * strip and an expandable detail panel, so nearly every setter is made twice, once per id. convert
 * first fills in the name, usage text and progress, then picks a layout group by rentStatus.
 * Within that group it picks a mount state by status and operatestatus, which switches button
 * visibility, enabled state, label icon, text and colour. BaseQuickAdapter reuses holders, so a
 * view keeps its state until a later bind overwrites it; the branches therefore set both VISIBLE
 * and GONE explicitly. Last, convert collapses the detail panel, wires the open and close toggles,
 * and registers the action buttons as child clicks, which the hosting screen tells apart by view
 * id.
 */
package net.dalmefen.activity.disk

import android.graphics.drawable.Drawable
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
 * BaseQuickAdapter inflates R.layout.item_mynewdisk for each holder it creates and calls convert
 * every time a position is bound or rebound to a holder.
 */
class DiskNewAdapter(data: MutableList<DiskEntity>) : BaseQuickAdapter<DiskEntity, BaseViewHolder>(R.layout.item_mynewdisk, data) {
    /**
     * Both parameters are nullable. A null item skips all data and state binding, but the panel
     * reset and click registration at the end still run. Every call goes through helper?., so a
     * null helper turns the whole method into a no-op.
     */
    override fun convert(helper: BaseViewHolder?, item: DiskEntity?) {
        if (item!=null){
            // The name and size values go to both the top strip id and the detail panel id. Keep
            // each pair in step when you change either one.
            helper?.setText(R.id.item_detail_disk_name,item.diskname)
            helper?.setText(R.id.item_disk_name,item.diskname)
            // size is truncated by toInt, while usesize is inserted as its own type prints. For
            // example, usesize 30 and size 120 give "30G/120G", but the two sides can differ in
            // form if their types differ.
            helper?.setText(R.id.item_detail_disk_size,"${item.usesize}G/${item.size.toInt()}G")
            helper?.setText(R.id.item_disk_size,"${item.usesize}G/${item.size.toInt()}G")
            // Usage percent is usesize * 100 / size, passed through the project's format extension
            // and then turned back into an Int for setProgress. For usesize 30 and size 120 the
            // quotient is 25. Multiplying by 100 before dividing keeps the percent from dropping
            // to 0 when both operands are whole numbers. The same value drives both progress bars.
            val format = (item.usesize * 100 / item.size).toDouble().format()
            helper?.setProgress(R.id.item_disk_useprogressbar, format.toInt())
            helper?.setProgress(R.id.item_detail_disk_useprogressbar, format.toInt())
            // The resource string is the format pattern that receives the value. The literal after
            // ?: is used only when AppInitUtil.context returns null.
            helper?.setText(R.id.disk_detail_time, String.format(AppInitUtil.context?.getString(R.string.source_endtime) ?: "到期时间：", item.endtimeStr))
            // Zone, computer type and IP follow the same pattern-plus-fallback form as the expiry
            // line, and each inserts one item field.
            helper?.setText(R.id.disk_detail_zone, String.format(AppInitUtil.context?.getString(R.string.source_zone) ?: "所在区域：", item.zonename))
            helper?.setText(R.id.disk_type_detail, String.format(AppInitUtil.context?.getString(R.string.disk_type) ?: "云电脑类型：", item.cptType))
            helper?.setText(R.id.disk_type_ip, String.format(AppInitUtil.context?.getString(R.string.disk_IP) ?: "云电脑IP：", item.cptIp))

            // rentStatus is compared as a string, and "0", "1" and "2" each select one layout
            // group. For any other value none of these views is touched, so a reused holder keeps
            // whatever the previous item left on it.
            when(item.rentStatus){
                "0"->{
                    //我的磁盘
                    helper?.getView<ImageView>(R.id.rent_detail_state)?.visibility=View.GONE
                    // Own disks hide both rent badges and show both rename buttons. Of the three
                    // bottom groups and the three top groups, only item_disk_my and
                    // item_disk_topmy stay visible.
                    helper?.getView<ImageView>(R.id.rent_state)?.visibility=View.GONE
                    helper?.getView<ImageView>(R.id.item_detail_disk_rename)?.visibility=View.VISIBLE
                    helper?.getView<ImageView>(R.id.item_disk_rename)?.visibility=View.VISIBLE
                    // After this block exactly one bottom group and one top group are visible. The
                    // "1" and "2" branches set the same six groups, each showing a different pair.
                    helper?.getView<LinearLayout>(R.id.item_disk_my)?.visibility=View.VISIBLE
                    helper?.getView<LinearLayout>(R.id.item_disk_rent)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_hire)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_topmy)?.visibility=View.VISIBLE
                    helper?.getView<LinearLayout>(R.id.item_disk_top_rent)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_top_hire)?.visibility=View.GONE
                    //到期
                    if (item.status==0){
                        // When status is 0, the mount buttons stay visible but are drawn grey and
                        // disabled further down. Uninstall, repair and both refresh buttons are
                        // hidden, so the row shows the mount action without accepting taps on it.
                        helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility=View.VISIBLE//挂载
                        helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility=View.VISIBLE//挂载
                        helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility=View.GONE//卸载
                        helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility=View.GONE//卸载
                        helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility=View.GONE//维修中
                        helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility=View.GONE//维修中
                        helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.GONE
                        helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.GONE
                        // The two status labels differ in this state: the detail label reads
                        // R.string.timeout, while the top label reads R.string.unrunning. Both use
                        // the mysource_over icon in grey.
                        helper?.getView<TextView>(R.id.item_detail_disk_states)?.apply {
                            val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_over)
                            // setCompoundDrawables draws a drawable at its current bounds, so the
                            // bounds must be set first; here they are the drawable's minimum width
                            // and height. Every label below repeats this step before assigning its
                            // drawable.
                            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                            this.setCompoundDrawables(drawable, null, null, null)
                            this.text = mContext.getString(R.string.timeout)//已超时
                            this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                            this.visibility=View.VISIBLE
                        }
                        helper?.getView<TextView>(R.id.item_disk_states)?.apply {
                            val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_over)
                            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                            this.setCompoundDrawables(drawable, null, null, null)
                            this.text = mContext.getString(R.string.unrunning)//未运行
                            this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                            this.visibility=View.VISIBLE

                        }

                        // The mount label keeps its mount text but gets the disk_unmount icon and
                        // grey colour. Its container is then disabled, so it stays visible but
                        // does not fire its child click.
                        helper?.getView<TextView>(R.id.item_mount_tv)?.apply {
                            val drawable: Drawable? = mContext?.getDrawable(R.mipmap.disk_unmount)
                            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                            this.setCompoundDrawables(drawable, null, null, null)
                            this.text = mContext.getString(R.string.diskmount)//挂载
                            this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                        }
                        helper?.getView<RelativeLayout>(R.id.item_mount)?.isEnabled=false

                        // The expansion label gets only the disk_unexpansion icon and grey colour.
                        // Its text is whatever the layout or an earlier bind set.
                        helper?.getView<TextView>(R.id.disk_expansion_tv)?.apply {
                            val drawable: Drawable? = mContext?.getDrawable(R.mipmap.disk_unexpansion)
                            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                            this.setCompoundDrawables(drawable, null, null, null)
                            this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                        }
                        helper?.getView<LinearLayout>(R.id.item_expansion)?.isEnabled=false

                        // The detail panel copies of mount and expansion get the same grey icon,
                        // text and disabled container as the top strip copies just above.
                        helper?.getView<TextView>(R.id.item_detail_mount_tv)?.apply {
                            val drawable: Drawable? = mContext?.getDrawable(R.mipmap.disk_unmount)
                            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                            this.setCompoundDrawables(drawable, null, null, null)
                            this.text = mContext.getString(R.string.diskmount)//挂载
                            this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                        }
                        helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.isEnabled=false

                        helper?.getView<TextView>(R.id.item_detail_expansion_tv)?.apply {
                            val drawable: Drawable? = mContext?.getDrawable(R.mipmap.disk_unexpansion)
                            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                            this.setCompoundDrawables(drawable, null, null, null)
                            this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                        }
                        helper?.getView<LinearLayout>(R.id.item_detail_expansion)?.isEnabled=false
                    } else item.apply {
                        // The four containers disabled in the status-0 case are re-enabled here.
                        // This is needed because a reused holder may still carry that disabled
                        // state from an earlier item. The grey icons set in that case are not
                        // reset here.
                        helper?.getView<RelativeLayout>(R.id.item_mount)?.isEnabled=true
                        helper?.getView<LinearLayout>(R.id.item_expansion)?.isEnabled=true
                        helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.isEnabled=true
                        helper?.getView<LinearLayout>(R.id.item_detail_expansion)?.isEnabled=true
                        // operatestatus selects the mount state. For "2", "1" and "-1" each panel
                        // shows exactly one of mount, uninstall or repair, and both status labels
                        // get an icon, text and colour. For any other value those views keep their
                        // previous state, though the containers are still enabled.
                        when(operatestatus){
                            "2"->{//未挂载
                                // For "2", only the mount buttons show, refresh is hidden, and
                                // both labels read R.string.unrunning in grey with the
                                // mysource_over icon.
                                helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility=View.VISIBLE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility=View.VISIBLE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility=View.GONE//修复
                                helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility=View.GONE//修复
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_over)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.unrunning)//未运行
                                    this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                                    this.visibility=View.VISIBLE
                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_over)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.unrunning)//未运行
                                    this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                                    this.visibility=View.VISIBLE

                                }
                            }
                            "1"->{//已挂载
                                // For "1", the uninstall buttons and both refresh buttons show,
                                // and both labels read R.string.sources_using in green. This is
                                // the only own-disk case that shows refresh.
                                helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility=View.VISIBLE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility=View.VISIBLE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility=View.GONE//修复中
                                helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility=View.GONE//修复中
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.VISIBLE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.VISIBLE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_using)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_using)//运行中
                                    this.textColor=mContext.resources.getColor(R.color.green_41D577)
                                    this.visibility=View.VISIBLE

                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_using)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_using)//运行中
                                    this.textColor=mContext.resources.getColor(R.color.green_41D577)
                                    this.visibility=View.VISIBLE

                                }

                            }
                            "-1"->{//维修中
                                // For "-1", only the repair buttons show, refresh is hidden, and
                                // both labels read R.string.sources_error in red with the
                                // mysource_error icon.
                                helper?.getView<RelativeLayout>(R.id.item_detail_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_detail_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_detail_repair)?.visibility=View.VISIBLE//维修中
                                helper?.getView<RelativeLayout>(R.id.item_repair)?.visibility=View.VISIBLE//维修中
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_error)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_error)//异常
                                    this.textColor=mContext.resources.getColor(R.color.red_EA0000)
                                    this.visibility=View.VISIBLE
                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_error)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_error)//异常
                                    this.textColor=mContext.resources.getColor(R.color.red_EA0000)
                                    this.visibility=View.VISIBLE

                                }
                            }
                        }
                    }

                }
                "1"->{
                    //租赁的磁盘
                    helper?.getView<LinearLayout>(R.id.item_disk_my)?.visibility=View.GONE
                    // Rented-in disks show only the rent groups and set disk_rent as the
                    // background of both badge ImageViews. They hide rename, refresh and both
                    // status labels, so no mount state is shown for them.
                    helper?.getView<LinearLayout>(R.id.item_disk_rent)?.visibility=View.VISIBLE
                    helper?.getView<LinearLayout>(R.id.item_disk_hire)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_topmy)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_top_rent)?.visibility=View.VISIBLE
                    helper?.getView<LinearLayout>(R.id.item_disk_top_hire)?.visibility=View.GONE
                    helper?.getView<ImageView>(R.id.rent_detail_state)?.apply {
                        this.background=mContext.getDrawable(R.mipmap.disk_rent)
                        this.visibility=View.VISIBLE
                    }
                    helper?.getView<ImageView>(R.id.rent_state)?.apply {
                        this.background=mContext.getDrawable(R.mipmap.disk_rent)
                        this.visibility=View.VISIBLE
                    }
                    helper?.getView<ImageView>(R.id.item_detail_disk_rename)?.visibility=View.GONE
                    helper?.getView<ImageView>(R.id.item_disk_rename)?.visibility=View.GONE
                    helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.GONE
                    helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.GONE
                    helper?.getView<TextView>(R.id.item_detail_disk_states)?.visibility=View.GONE
                    helper?.getView<TextView>(R.id.item_disk_states)?.visibility=View.GONE
                }
                "2"->{
                    //出租的磁盘
                    helper?.getView<ImageView>(R.id.rent_detail_state)?.apply {
                        // Rented-out disks use the disk_renting badge and the hire groups. The
                        // status labels are not hidden first, because each of the three
                        // operatestatus cases below sets them VISIBLE.
                        this.background=mContext.getDrawable(R.mipmap.disk_renting)
                        this.visibility=View.VISIBLE
                    }
                    helper?.getView<ImageView>(R.id.rent_state)?.apply {
                        this.background=mContext.getDrawable(R.mipmap.disk_renting)
                        this.visibility=View.VISIBLE
                    }
                    helper?.getView<ImageView>(R.id.item_detail_disk_rename)?.visibility=View.GONE
                    helper?.getView<ImageView>(R.id.item_disk_rename)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_my)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_rent)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_hire)?.visibility=View.VISIBLE
                    helper?.getView<LinearLayout>(R.id.item_disk_topmy)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_top_rent)?.visibility=View.GONE
                    helper?.getView<LinearLayout>(R.id.item_disk_top_hire)?.visibility=View.VISIBLE

                    item.apply {
                        // This uses the same three operatestatus values as own disks but acts on
                        // the item_*hire_* buttons. There is no status check here and nothing is
                        // enabled or disabled, so mount on a hire disk is never disabled by this
                        // branch.
                        when(operatestatus){
                            "2"->{//未挂载
                                // For "2", only the hire mount buttons show, refresh is hidden,
                                // and the labels read R.string.unrunning in grey.
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_mount)?.visibility=View.VISIBLE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_hire_mount)?.visibility=View.VISIBLE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_hire_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_hire_repair)?.visibility=View.GONE//修复
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_repair)?.visibility=View.GONE//修复
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_over)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.unrunning)//未运行
                                    this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                                    this.visibility=View.VISIBLE
                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_over)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.unrunning)//未运行
                                    this.textColor=mContext.resources.getColor(R.color.grey_ccc)
                                    this.visibility=View.VISIBLE
                                }
                            }
                            "1"->{//已挂载
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_hire_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_hire_uninstall)?.visibility=View.VISIBLE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_uninstall)?.visibility=View.VISIBLE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_hire_repair)?.visibility=View.GONE//修复中
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_repair)?.visibility=View.GONE//修复中
                                // Unlike own disks, a mounted hire disk keeps both refresh buttons
                                // hidden while showing uninstall and the green
                                // R.string.sources_using label.
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.GONE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_using)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_using)//运行中
                                    this.textColor=mContext.resources.getColor(R.color.green_41D577)
                                    this.visibility=View.VISIBLE

                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_using)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_using)//运行中
                                    this.textColor=mContext.resources.getColor(R.color.green_41D577)
                                    this.visibility=View.VISIBLE
                                }
                            }
                            "-1"->{//维修中
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_hire_mount)?.visibility=View.GONE//挂载
                                helper?.getView<RelativeLayout>(R.id.item_hire_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_uninstall)?.visibility=View.GONE//卸载
                                helper?.getView<RelativeLayout>(R.id.item_hire_repair)?.visibility=View.VISIBLE//维修中
                                helper?.getView<RelativeLayout>(R.id.item_detail_hire_repair)?.visibility=View.VISIBLE//维修中
                                // For hire disks, "-1" shows both refresh buttons next to repair,
                                // the reverse of the own-disk "-1" case, which hides them.
                                helper?.getView<TextView>(R.id.item_detail_ref)?.visibility=View.VISIBLE
                                helper?.getView<TextView>(R.id.item_top_ref)?.visibility=View.VISIBLE
                                helper?.getView<TextView>(R.id.item_detail_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_error)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_error)//异常
                                    this.textColor=mContext.resources.getColor(R.color.red_EA0000)
                                    this.visibility=View.VISIBLE
                                }
                                helper?.getView<TextView>(R.id.item_disk_states)?.apply {
                                    val drawable: Drawable? = mContext?.getDrawable(R.mipmap.mysource_error)
                                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                    this.setCompoundDrawables(drawable, null, null, null)
                                    this.text = mContext.getString(R.string.sources_error)//异常
                                    this.textColor=mContext.resources.getColor(R.color.red_EA0000)
                                    this.visibility=View.VISIBLE

                                }
                            }
                        }
                    }
                }
                else->{

                }
            }
        }
        // This runs on every bind, including a null item. It starts the detail panel collapsed and
        // the top strip shown, so a holder that was expanded for an earlier item does not come
        // back open.
        helper?.getView<RelativeLayout>(R.id.using_detail_allrl)?.visibility=View.GONE
        helper?.getView<RelativeLayout>(R.id.disk_top_rl)?.visibility=View.VISIBLE
        //关闭详情面板
        helper?.getView<RelativeLayout>(R.id.disk_detail_close)?.onClick({
            // The open or closed panel state lives only in these views. convert resets it to
            // closed on each bind.
            helper?.getView<RelativeLayout>(R.id.using_detail_allrl)?.visibility=View.GONE
            // The close handler undoes exactly the two visibility changes made by the open
            // handler. Neither handler touches adapter data or the other rows.
            helper?.getView<RelativeLayout>(R.id.disk_top_rl)?.visibility=View.VISIBLE
        })
        //打开详情面板
        helper?.getView<RelativeLayout>(R.id.disk_detail_open)?.onClick({
            // Opening records the mine_HardDisk_Details event through XrEvent before it swaps the
            // two views. Closing records nothing.
            XrEvent.addEvent( "mine_HardDisk_Details")
            helper?.getView<RelativeLayout>(R.id.using_detail_allrl)?.visibility=View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.disk_top_rl)?.visibility=View.GONE

        })

        //刷新
        helper?.addOnClickListener(R.id.item_top_ref)
        // addOnClickListener sends taps on each listed child id to the adapter's item child click
        // listener, which the hosting screen sets and which tells the actions apart by view id.
        // Both copies of every action are registered.
        helper?.addOnClickListener(R.id.item_detail_ref)
        //重命名
        helper?.addOnClickListener(R.id.item_disk_rename)
        helper?.addOnClickListener(R.id.item_detail_disk_rename)
        //挂载
        helper?.addOnClickListener(R.id.item_mount)
        // All four mount ids are registered on every bind, whether or not they are shown. A GONE
        // view gets no taps, and a disabled one fires no click, so the visibility and isEnabled
        // choices above decide which actions can actually reach the listener.
        helper?.addOnClickListener(R.id.item_hire_mount)
        helper?.addOnClickListener(R.id.item_detail_mount)
        helper?.addOnClickListener(R.id.item_detail_hire_mount)
        //卸载
        helper?.addOnClickListener(R.id.item_uninstall)
        // The own-disk and hire uninstall buttons share this registration, so the listener
        // receives a different id depending on which layout group was visible.
        helper?.addOnClickListener(R.id.item_hire_uninstall)
        helper?.addOnClickListener(R.id.item_detail_hire_uninstall)
        helper?.addOnClickListener(R.id.item_detail_uninstall)
        //修复
        helper?.addOnClickListener(R.id.item_repair)
        // The repair ids are registered the same way and are only reachable in the "-1"
        // operatestatus cases, where they are made visible.
        helper?.addOnClickListener(R.id.item_hire_repair)
        helper?.addOnClickListener(R.id.item_detail_repair)
        helper?.addOnClickListener(R.id.item_detail_hire_repair)
        //扩容
        helper?.addOnClickListener(R.id.item_expansion)
        // The expansion ids are registered even when the status-0 case has disabled their
        // containers; in that case taps on them do not reach the listener.
        helper?.addOnClickListener(R.id.item_detail_expansion)
        //重购
        helper?.addOnClickListener(R.id.item_buyagain)
        // convert never shows or hides the buy-again ids, so whether they appear depends on the
        // layout and the visible group that contains them.
        helper?.addOnClickListener(R.id.item_detail_buyagain)
        helper?.addOnClickListener(R.id.item_detail_rent_buyagain)
        helper?.addOnClickListener(R.id.item_hire_buyagain)
        helper?.addOnClickListener(R.id.item_detail_hire_buyagain)

    }
}
