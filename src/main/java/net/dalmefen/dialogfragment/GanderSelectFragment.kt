/*
 * Shows a non-cancellable, always-expanded bottom sheet that asks the user to pick a gender, then
 * chains GET requests. A tap sends the choice through goNext. When that succeeds, loadExplorList
 * fetches the user's game list, starts saveUserGameList with the list's steam ids, opens the game
 * detail screen and dismisses the sheet. The isSelected flag is shared by both click handlers and
 * the request callbacks. It blocks further taps while a request is pending and is cleared when
 * either of the first two steps fails.
 */
package net.dalmefen.dialogfragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.solrofen.superbottomsheet.BehaviorListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ExplorGameEntity
import net.dalmefen.activity.gamedetail.GameDetailInfoEnttiy
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseSuperSheetFragmentImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.toast
import org.jetbrains.anko.setBackgroundResource
import org.jetbrains.anko.setImageResource

class GanderSelectFragment : BaseSuperSheetFragmentImpl() {

    /**
     * Set once a gender tap is handled, so later taps on either image are ignored; it is set back
     * to false when a request fails or returns no result, so the user can try again.
     */
    private var isSelected = false
    /**
     * Holds the side tapped last; goNext reads it to send type "1" for male or "0" for female.
     */
    private var isMale = true

    override fun isSheetCancelable(): Boolean {
        return false;
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true;
    }

    override fun animateStatusBar(): Boolean {
        return true;
    }

    /**
     * Peek and expanded heights come from the same dimension, so the sheet keeps one height
     * whichever state it is in.
     */
    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_570).toInt();
    }

    override fun getBackgroundColor(): Int {
        return Color.TRANSPARENT;
    }

    override fun getExpandedHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_570).toInt();
    }

    override fun getCornerRadius(): Float {
        // Falls back to 8f when the fragment has no context, since the base sheet may ask for the
        // radius before attachment.
        return context?.resources?.getDimension(R.dimen.qb_px_8) ?: 8f;
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStart() {
        super.onStart()
        // Dragging is turned off here and again by the behavior listener once the sheet reaches
        // the expanded state.
        setDraggable(false)
        // The transparent window background set in setupDialog is applied again at every start.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_gander_select, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        // Marks male as chosen by swapping the root background, showing the male highlight and the
        // female unselected image, and resetting both icons, then starts the request chain.
        requireView().findViewById<ImageView>(R.id.gender_male).onClick {
            if (isSelected) return@onClick;
            isMale = true;
            requireView().findViewById<RelativeLayout>(R.id.gender_select_root).setBackgroundResource(R.mipmap.bg_gender_male)
            requireView().findViewById<ImageView>(R.id.gender_bg_male_select).setVisible(true)
            requireView().findViewById<ImageView>(R.id.gender_bg_male_unselect).setVisible(false)
            requireView().findViewById<ImageView>(R.id.gender_bg_female_unselect).setVisible(true)
            requireView().findViewById<ImageView>(R.id.gender_bg_female_select).setVisible(false)
            requireView().findViewById<ImageView>(R.id.gender_male)?.setImageResource(R.mipmap.img_gander_male)
            requireView().findViewById<ImageView>(R.id.gender_female)?.setImageResource(R.mipmap.img_gander_female)
            goNext()
        }
        // Mirror of the male handler with every visibility and image flipped; both handlers return
        // early once isSelected is true.
        requireView().findViewById<ImageView>(R.id.gender_female).onClick {
            if (isSelected) return@onClick;
            isMale = false;
            requireView().findViewById<RelativeLayout>(R.id.gender_select_root).setBackgroundResource(R.mipmap.bg_gender_female)
            requireView().findViewById<ImageView>(R.id.gender_bg_male_select).setVisible(false)
            requireView().findViewById<ImageView>(R.id.gender_bg_male_unselect).setVisible(true)
            requireView().findViewById<ImageView>(R.id.gender_bg_female_unselect).setVisible(false)
            requireView().findViewById<ImageView>(R.id.gender_bg_female_select).setVisible(true)
            requireView().findViewById<ImageView>(R.id.gender_male)?.setImageResource(R.mipmap.img_gander_male_unselect)
            requireView().findViewById<ImageView>(R.id.gender_female)?.setImageResource(R.mipmap.img_gander_female_selected)
            goNext()
        }
        // Logs height and slide offset only; its one effect is to disable dragging whenever the
        // state becomes expanded.
        SetbehaviorListener(object: BehaviorListener {
            override fun onStateChanged(newState: Int, height: Int) {
                LogUtil.i(TAG,"height:"+ height)
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setDraggable(false);
                }
            }

            override fun onSlide(y: Float, slideOffset: Float) {
                LogUtil.i(TAG, "onSlide:"+ slideOffset+ " peekHeight:"+ getPeekHeight());
            }
        })
    }

    private fun goNext() {
        // Set before the request starts, so a second tap during the network round trip is ignored.
        isSelected = true
        // The response body is never read; a successful call only moves on to loading the game
        // list.
        startGetRequest("member/addUserSex.json", addMac("type" to if(isMale) "1" else "0", "token" to LoginManager.getToken()), callback = object: JsonCallback<ComResult<GameDetailInfoEnttiy>>(){
            override fun onSuccess(response: Response<ComResult<GameDetailInfoEnttiy>>?) {
                super.onSuccess(response);
                loadExplorList();
            }

            // Releases the selection so the user can tap again; a toast appears only when the
            // failure is a MyException, otherwise the error is silent.
            override fun onError(response: Response<ComResult<GameDetailInfoEnttiy>>?) {
                super.onError(response)
                isSelected = false
                val e = response?.getException()
                if (e is MyException) {
                    context?.toast(e.message)
                    return
                }
            }
        });
    }

    /**
     * 加载探索列表
     */
    private fun loadExplorList() {
        startGetRequest("hmApi/getUserGameList.json", addMac("token" to LoginManager.getToken()), callback = object : JsonCallback<ComResult<ExplorGameEntity>>() {
            override fun onSuccess(response: Response<ComResult<ExplorGameEntity>>?) {
                super.onSuccess(response)
                // When the body or its result is null, only the selection is released, so the sheet
                // stays open.
                response?.body()?.result?.let {
                    // joinToString uses its default ", " separator, and a null steamid becomes an
                    // empty entry: ids "a", null and "b" give "a, , b". A null gameList sends "".
                    saveUserGameList(it.gameList?.joinToString { game -> game.steamid ?: "" } ?:"")
                    // saveUserGameList has only been started at this point, so the detail screen
                    // opens without waiting for that save to finish.
                    context?.showGameDetail(explorGameEntity = it)
                    addEvent("RC_CLICK");
                    EventManager.sendEvent(Event(142));
                    // The callback can arrive after the sheet was closed or detached, so dismiss
                    // is called only while it is still added and showing.
                    if (isAdded && isShowing()) {
                        dismiss()
                    }
                } ?: run { isSelected = false }
            }

            override fun onError(response: Response<ComResult<ExplorGameEntity>>?) {
                super.onError(response)
                // Releases the selection without any toast; the MyException check only returns
                // early and changes nothing.
                isSelected = false
                val e = response?.getException()
                if (e is MyException) {
                    return
                }
            }
        })
    }

    /**
     * [steamids] 以逗号分隔的 steam id
     */
    private fun saveUserGameList(steamids: String) {
        // The steam ids go out as the "steamIds" parameter. Both callbacks only delegate to
        // JsonCallback, so the outcome does not affect the sheet or isSelected.
        startGetRequest("hmApi/saveUserGameList.json", addMac("token" to LoginManager.getToken(), "steamIds" to steamids), callback = object: JsonCallback<SimpleResult>(){
            override fun onSuccess(response: Response<SimpleResult>) {
                super.onSuccess(response)
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
            }
        })
    }

}
