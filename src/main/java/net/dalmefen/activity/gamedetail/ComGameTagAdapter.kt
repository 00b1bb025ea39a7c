/*
 * Builds a fresh chip view for each ComGameTagEntity in a flow layout. The entity's type selects
 * the layout: 1 inflates the cloud layout with no data bound, 2 fills three text slots from
 * tagList, 3 shows a platform label or icon chosen by gameType, and anything else shows tagName in
 * the normal layout. Views are inflated on every call and never reused. onSelected adds nothing to
 * the base behaviour.
 */
package net.dalmefen.activity.gamedetail

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import net.dalmefen.R

class ComGameTagAdapter(data: List<ComGameTagEntity>) : TagAdapter<ComGameTagEntity>(data) {

    override fun getView(parent: FlowLayout?, position: Int, t: ComGameTagEntity?): View {
        // A null entity or a null type becomes 0 and falls to the normal branch, which shows an
        // empty name.
        return when (t?.type ?: 0) {
            1 -> {
                val tagCloudView =
                    LayoutInflater.from(parent?.context).inflate(
                        R.layout.item_comgame_tag_cloud,
                        parent,
                        false
                    )

                tagCloudView
            }

            2 -> {
                val tagAggregationView =
                    LayoutInflater.from(parent?.context).inflate(
                        R.layout.item_comgame_tag_aggregation,
                        parent,
                        false
                    )

                // The slots are filled only when the list has at least three entries. With
                // ["a","b","c","d"] the chip shows a, b and c. With two or fewer entries, every
                // slot keeps the layout's default text.
                if ((t?.tagList?.size ?: 0) >= 3) {
                    tagAggregationView.findViewById<TextView>(R.id.item_comgame_tag_mult_1)
                        .text = t?.tagList?.get(0)

                    tagAggregationView.findViewById<TextView>(R.id.item_comgame_tag_mult_2)
                        .text = t?.tagList?.get(1)

                        tagAggregationView.findViewById<TextView>(R.id.item_comgame_tag_mult_3)
                            .text = t?.tagList?.get(2)
                }
                tagAggregationView
            }

            3 -> {
                val tagGameTypeView =
                    LayoutInflater.from(parent?.context).inflate(
                        R.layout.item_comgame_tag_game_type,
                        parent,
                        false
                    )

                // A null or unmatched gameType leaves the layout as inflated.
                when(t?.gameType ?: 0){
                    1 -> {
                        // Only a null gameTypeName falls back to the literal; an empty string is
                        // shown as it is.
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_steam)
                            .text =
                            t?.gameTypeName ?: "Steam"
                    }

                    // Cases 2 to 6 run the same steps: hide the text, show the image, then set an
                    // icon and background. Only that resource pair differs between them.
                    2 -> {
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_steam).visibility = View.GONE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).visibility = View.VISIBLE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setImageResource(R.mipmap.icon_zhanwang)
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setBackgroundResource(R.drawable.bg_cor4_solid_40b4f7)
                    }

                    3 -> {
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_steam).visibility = View.GONE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).visibility = View.VISIBLE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setImageResource(R.mipmap.icon_epic)
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setBackgroundResource(R.drawable.bg_cor4_solid_1c38c8)
                    }

                    4 -> {
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_steam).visibility = View.GONE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).visibility = View.VISIBLE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setImageResource(R.mipmap.icon_ea)
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setBackgroundResource(R.drawable.bg_cor4_solid_fc2442)
                    }

                    5 -> {
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_steam).visibility = View.GONE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).visibility = View.VISIBLE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setImageResource(R.mipmap.icon_yubi)
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setBackgroundResource(R.drawable.bg_cor4_solid_4d17ca)
                    }

                    6 -> {
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_steam).visibility = View.GONE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).visibility = View.VISIBLE
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setImageResource(R.mipmap.icon_rockstar)
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).setBackgroundResource(R.drawable.bg_cor4_solid_f5a118)
                    }

                    // Hides both the text and the image and shows a separate text view instead.
                    7 -> {
                        tagGameTypeView.findViewById<ImageView>(R.id.item_comgame_tag_game_type_other).visibility = View.GONE
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_steam).visibility = View.GONE
                        tagGameTypeView.findViewById<TextView>(R.id.item_comgame_tag_game_hong).visibility = View.VISIBLE
                    }
                }

                tagGameTypeView
            }
            else -> {
                // Covers type 0, a null type and any value outside 1 to 3.
                val tagNormalView = LayoutInflater.from(parent?.context).inflate(
                    R.layout.item_comgame_tag_normal,
                    parent,
                    false
                )

                tagNormalView.findViewById<TextView>(R.id.item_comgame_tag_normal_name).text =
                    t?.tagName ?: ""

                tagNormalView
            }
        }
    }

    /**
     * Delegates straight to the base class.
     */
    override fun onSelected(position: Int, view: View) {
        super.onSelected(position, view)
    }
}
