/*
 * Abstract bottom-sheet dialog that supplies a shared frame for game detail screens: the title, a
 * close button and two start buttons, with the subclass's own view placed inside. onCreateView
 * inflates the frame and calls onCreateChildView to get the content. onViewCreated then binds the
 * sheet behavior, wires the buttons to the abstract hooks and calls onChildViewCreated last.
 * onStart expands the sheet and, one frame later, takes the behavior from the parent
 * CoordinatorLayout and sets the peek height to the display height.
 */
package net.dalmefen.activity.gamedetail

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import net.dalmefen.R
import net.dalmefen.base.BaseSheetFragment
import net.dalmefen.utils.onClick

abstract class BaseGameDialogFragment :
    BaseSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),
    GameDetailContract.GameDetailView {

    /**
     * Holds the frame layout inflated in onCreateView, with the child content already added to
     * basegame_container.
     */
    var mview: View?=null
    override var presenter: GameDetailContract.GameDetailPresenter =
        GameDetailPersenterImpl()


    /**
     * Read for the header text in onViewCreated and as the fragment tag in show, so it must be set
     * before either of them runs.
     */
    protected abstract var title: String
    abstract fun onCreateChildView(inflater: LayoutInflater):View
    abstract fun onChildViewCreated(view: View)
    abstract fun onStartJustConnect()
    abstract fun onStartExchanget()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mview=inflater.inflate(R.layout.fragment_base_gamedetail,container)
        mview?.findViewById<FrameLayout>(R.id.basegame_container)?.addView(onCreateChildView(inflater))
        return mview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.basegame_sheetbehavior))
        // A click handler that does nothing, so taps on the sheet area trigger none of the hooks.
        requireView().findViewById<RelativeLayout>(R.id.basegame_sheetbehavior).onClick { }
        requireView().findViewById<TextView>(R.id.basegame_title).text=title
        requireView().findViewById<ImageView>(R.id.basegame_close).onClick {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.basegame_start_nologin).onClick {
            onStartJustConnect()
        }
        requireView().findViewById<TextView>(R.id.basegame_start).onClick {
            onStartExchanget()
        }
        // Runs after the frame's views are wired, so subclasses can change the title or start
        // button here.
        onChildViewCreated(view)
    }
    /**
     * With inUse true the start button shows start_game, otherwise connect_start_exchange; nothing
     * changes while the fragment has no context.
     */
    @SuppressLint("SetTextI18n")
    fun changeStartBtnText(inUse : Boolean) {
        var mcontext= context

        mcontext?.let {
            requireView().findViewById<TextView>(R.id.basegame_start).text=
                if (inUse){
                    it.resources.getString(R.string.start_game)
                }
                else{
                    it.resources.getString(R.string.connect_start_exchange)
                }

        }
    }
    /**
     * First set in onViewCreated and replaced in the runnable posted by onStart; onStart reads it,
     * so onViewCreated must already have run.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onStart() {
        super.onStart()
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Set the peek height on the next frame.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        // Without a view there is nothing to post the runnable to.
        if(view==null){
            return
        }
        requireView().post(Runnable {
            // The runnable can run after the view is destroyed or detached, so it stops without a
            // root or a parent.
            val root = this@BaseGameDialogFragment.view ?: return@Runnable
            if (root.parent==null){
                return@Runnable
            }
            val view = root.parent as View
            val params = view.layoutParams as CoordinatorLayout.LayoutParams
            // The behavior from the parent's CoordinatorLayout params replaces the one bound in
            // onViewCreated, and this one gets the peek height.
            sheetBehavior = params.behavior as BottomSheetBehavior<*>
            if(activity==null){
                return@Runnable
            }
            val display: Display? = activity?.windowManager?.defaultDisplay
            // The peek height is the full display height in pixels, so the collapsed position is
            // as tall as the screen.
            sheetBehavior.peekHeight = display!!.height
            view.setBackgroundColor(Color.TRANSPARENT)
        })
    }


    fun show(manager: FragmentManager){
        // The title is the transaction tag; commitAllowingStateLoss still commits after the host
        // has saved its state.
        manager.beginTransaction().add(this,title).commitAllowingStateLoss()
    }
}
