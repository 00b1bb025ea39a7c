/*
 * Shows a preview of a shared game: the sharer's avatar and nickname, a cover image and its
 * remark. Pressing confirm runs the caller's callback and then closes the dialog.
 */
package net.dalmefen.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.cbman.roundimageview.RoundImageView
import net.dalmefen.R
import net.dalmefen.activity.main.AnalysisLinkEntity
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

class ShareGameCheckDialog(context: Context, val result: AnalysisLinkEntity, val sureCallBack:() -> Unit) : Dialog(context,R.style.MyCommonDialog){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sharegame_check)
        // A null member passes null to both the avatar loader and the name field.
        findViewById<RoundImageView>(R.id.iv_sharegame_head).showImage(context,result.member?.headportrait)
        findViewById<TextView>(R.id.tv_sharegame_name).text = result.member?.nickname
        findViewById<RoundImageView>(R.id.iv_sharegame_bg).showImage(context,result.img)
        findViewById<TextView>(R.id.tv_sharegame_content).text = result.remark

        findViewById<TextView>(R.id.game_sure).onClick {
            sureCallBack()
            dismiss()
        }

        // Back presses and outside touches close this dialog without running the callback, so only
        // the confirm button triggers it.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

}
