/*
 * Shows each AddressEntity in an item_itemaddress row with name, phone and a combined address, and
 * registers the edit button and the row root as child-click targets for the activity. For an entry
 * whose isdefault is "1", the address is built as HTML with an img tag whose src is a drawable
 * resource id. getImageGetter parses that id back into a drawable when Html.fromHtml renders the
 * tag.
 */
package net.dalmefen.activity.addressmanager

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class  AddressAdapter (datas :  List<AddressEntity>) :  BaseQuickAdapter<AddressEntity,BaseViewHolder>(R.layout.item_itemaddress,datas){
    override fun convert(helper: BaseViewHolder?, item: AddressEntity?) {
        helper?.setText(R.id.item_address_name,item?.username)
        helper?.setText(R.id.item_address_phone,item?.phone)
        val content : CharSequence = if (item != null) {
            // Province, city and area are joined with no separator before the detailed address is
            // appended.
            val address = "" +
                    item.province+item.city+  item.area
            // the default address is prefixed with an inline marker image
            if (item.isdefault == "1"){
                Html.fromHtml(getAddress(address + item.detailedaddress),getImageGetter(),null) ?: ""
            }else{
                address + item.detailedaddress
            }
        } else {
            ""
        }
        helper?.setText(R.id.item_address_content, content)
        helper?.addOnClickListener(R.id.item_address_edit)
        helper?.addOnClickListener(R.id.address_root)
    }

    private fun getAddress(address :  String) :  String{
        // The src carries the numeric resource id, because the ImageGetter reads it back with
        // Integer.parseInt.
        return "<img src='${R.drawable.shape_default_address}'/>    $address"
    }


    fun getImageGetter(): Html.ImageGetter {
        return Html.ImageGetter {
            val drawable = mContext.resources.getDrawable(Integer.parseInt(it))
            // Bounds are set to the intrinsic size because a drawable with empty bounds would not
            // show inside the rendered text.
            drawable.setBounds(0, 0,
                    drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable
        }
    }

}
