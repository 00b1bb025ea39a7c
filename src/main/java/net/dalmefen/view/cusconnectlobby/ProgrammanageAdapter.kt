/*
 * Binds QuickOperationBean rows as quick-action tiles, setting the name text, icon, name colour
 * and root background. For isQuickType 1 to 4, each type has one label string that selects the
 * highlighted look. When quickName equals that label, the default name colour is green_5af390;
 * otherwise it is blue_c9e2fc. In either case a non-null quickNameColor overrides the default. Any
 * other type, including the bean's default 0, only sets the background and icon and leaves the
 * text colour as it was.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

import org.jetbrains.anko.textColorResource

class ProgrammanageAdapter(datas: List<QuickOperationBean>) : BaseQuickAdapter<QuickOperationBean, BaseViewHolder>(R.layout.item_programmanage_veil, datas) {

    override fun convert(helper: BaseViewHolder?, item: QuickOperationBean?) {

        helper?.setText(R.id.item_program_name, item?.quickName)
        // A null item gives a null subject here, so it falls through to the else branch.
        when (item?.isQuickType) {
            1 -> {
                // This is an exact string comparison, so the green default applies only when
                // quickName matches this label character for character.
                if (item?.quickName == "退出放大") {
                    item.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    // quickNameColor is a colour resource id, not a colour value, because
                    // textColorResource resolves it through the resources. Example: with type 1, a
                    // non-matching name and quickNameColor null, the text becomes blue_c9e2fc.
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.green_5af390
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    // The background is changed only when quickRootbg is non-null; otherwise the
                    // root layout keeps whatever background it already had.
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                } else {
                    // A null quickIcon leaves the icon view unchanged rather than clearing it.
                    item?.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.blue_c9e2fc
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                }
            }
            2 -> {
                // Type 2 uses its own label for the highlighted state; the rest of the branch
                // follows the same colour rules as type 1.
                if (item?.quickName == "麦克风-开") {
                    item.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.green_5af390
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                } else {
                    item?.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.blue_c9e2fc
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                }
            }
            3 -> {
                // Type 3 is tested against its own label and otherwise mirrors the other numbered
                // types.
                if (item?.quickName == "声音-开") {
                    item.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.green_5af390
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                } else {
                    item?.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.blue_c9e2fc
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                }
            }
            4 -> {
                // Type 4 is the last numbered type with a highlight label; any value above 4 goes
                // to the else branch.
                if (item?.quickName == "取消全屏") {
                    item?.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.green_5af390
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                } else {
                    item?.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageResource(it) }
                    val nameTextView = helper?.getView<TextView>(R.id.item_program_name)
                    if (item?.quickNameColor==null){
                        nameTextView?.textColorResource = R.color.blue_c9e2fc
                    }else{
                        nameTextView?.textColorResource = item.quickNameColor!!
                    }
                    item.quickRootbg?.let { helper?.getView<RelativeLayout>(R.id.item_program_root)?.setBackgroundResource(it) }
                }
            }
            else -> {
                // Unlike types 1 to 4, a null quickRootbg here assigns a null background and so
                // clears it. Example: isQuickType 0 with quickRootbg null leaves the tile with no
                // background.
                helper?.getView<RelativeLayout>(R.id.item_program_root)?.background = item?.quickRootbg?.let { mContext.resources.getDrawable(it) }
                // The icon is loaded as a drawable from resources instead of through
                // setImageResource, and it is left untouched when quickIcon is null.
                item?.quickIcon?.let { helper?.getView<ImageView>(R.id.item_program_icon)?.setImageDrawable(mContext.resources.getDrawable(it)) }
            }
        }
    }
}
