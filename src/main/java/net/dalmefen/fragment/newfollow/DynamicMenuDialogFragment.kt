/*
 * Shows a bottom-sheet menu for one followed post with not-interested, unfollow, block and report
 * actions. Callers build it with the two-argument constructor and then call show. onViewCreated
 * fills the nickname labels from the entity and wires each row to either the listener or a web
 * report page, and every action closes the sheet. After layout, onStart sets the peek height to
 * the sheet container's height and clears the container's background.
 */
package net.dalmefen.fragment.newfollow

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.dalmefen.R
import net.dalmefen.http.Apis
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

class DynamicMenuDialogFragment() : BottomSheetDialogFragment() {

    lateinit var entity: FollowModelEntity
    lateinit var onDynamicMenuDialogListener: OnDynamicMenuDialogListener

    /**
     * The fragment manager re-creates the menu after a rotation or a restore through the
     * no-argument constructor, without a post or a listener; such a menu closes in onViewCreated.
     */
    constructor(entity: FollowModelEntity, onDynamicMenuDialogListener: OnDynamicMenuDialogListener) : this() {
        this.entity = entity
        this.onDynamicMenuDialogListener = onDynamicMenuDialogListener
    }

    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    private val TAG: String = "LoginAccountDialogFragment"

    /**
     * 创建视图
     *
     * @param inflater           布局转换器
     * @param container
     * @param savedInstanceState
     * @return 视图对象
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing null as the parent means the root element's layout_ attributes from the layout
        // file are not applied.
        return inflater.inflate(R.layout.fragment_dynamicmenu, null);
    }

    /**
     * 视图创建完毕
     *
     * @param view               视图对象
     * @param savedInstanceState 状态参数
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here before any click wiring keeps the handlers below from reading the
        // uninitialized entity or listener.
        if (!::entity.isInitialized) return dismissAllowingStateLoss()
        // BottomSheetBehavior.from throws unless this LinearLayout sits directly in a
        // CoordinatorLayout whose layout params carry a bottom-sheet behavior; onStart later
        // replaces this reference with the dialog's own behavior.
        sheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.dynamicmenu_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        //不感兴趣
        requireView().findViewById<LinearLayout>(R.id.story_nointerest).onClick({
                onDynamicMenuDialogListener.uninterestedDynamic(entity.id);
                dismissAllowingStateLoss()
        })

        //取消关注
        requireView().findViewById<TextView>(R.id.story_follow).text =
            "取消关注 @" + entity.member?.nickname

        // The unfollow row and the block row below send the same companyId to unAttentionOrShield;
        // when member or companyId is null nothing is sent, but the sheet still closes.
        requireView().findViewById<LinearLayout>(R.id.story_follow_layout).onClick({
                entity.member?.companyId?.let { onDynamicMenuDialogListener.unAttentionOrShield(it) };
                dismissAllowingStateLoss()
        })

        //屏蔽
        requireView().findViewById<TextView>(R.id.story_shield).text =
            "屏蔽 @" + entity.member?.nickname

        requireView().findViewById<LinearLayout>(R.id.story_shield_layout).onClick({
                entity.member?.companyId?.let { onDynamicMenuDialogListener.unAttentionOrShield(it) };
                dismissAllowingStateLoss()
        })

        //举报
        requireView().findViewById<LinearLayout>(R.id.story_report).onClick({
            // The post's target and targetId are appended as query parameters to the report page
            // URL; when the fragment has no context the page is skipped, but the dismiss still
            // runs.
            context?.let {
                (Apis.getHwUrlNew("reportPage") + "&type=1&target=${entity.target}&targetId=${entity.targetId}")
                    .startWebActivity(it)
            }
            dismissAllowingStateLoss()
        })
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        val view = view!!
        // Posting waits until the inflated view is attached to the dialog's design_bottom_sheet
        // container, so its parent holds the CoordinatorLayout params and behavior read here.
        view.post {
            val parent = view.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // The peek height equals the container's full height, so a collapsed sheet still shows
            // the whole menu.
            sheetBehavior.peekHeight = bottomSheet?.height!!
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun show(manager: FragmentManager) {
        val ft = manager.beginTransaction()
        ft.add(this, "dynamicmenu")
        // commitAllowingStateLoss lets show run after the host has saved its state without
        // throwing, though the added sheet is then not kept on restore.
        ft.commitAllowingStateLoss()
    }
}
