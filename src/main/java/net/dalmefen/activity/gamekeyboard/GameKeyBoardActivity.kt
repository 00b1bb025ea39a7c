/*
 * Shows three keyboard-layout pages in a swipeable pager and keeps them in step with a
 * three-button radio group. Checking a button moves the pager and recolours the buttons, and
 * swiping the pager checks the matching button, which runs the same listener. The game id taken
 * from the launching intent is handed to the first and third pages when they are built. A publish
 * button opens the edit screen once checkToken passes, and events of type 116 either resume a
 * running WebRTC connection or, after a dialog and a location permission request, ask the
 * presenter to open one.
 */
package net.dalmefen.activity.gamekeyboard

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import kotlinx.android.synthetic.main.fragment_keyboard.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.webrtcconnect.isWebrtcConecting
import net.dalmefen.activity.webrtcconnect.recoverRtcConnecting
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.keyboard.KetBoardMyFragment
import net.dalmefen.fragment.keyboard.KeyBoardHotFragment
import net.dalmefen.fragment.keyboard.KeyBoardPeripheralFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.onClick
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showCommonDialog

import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class GameKeyBoardActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    override var presenter:GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Each fragment field holds the instance most recently built by the adapter's getItem and
     * stays null until the pager first asks for that page.
     */
    private var mKetBoardMyFragment: KetBoardMyFragment? = null
    private var mKeyBoardHotFragment: KeyBoardHotFragment? = null
    private var mKeyBoardPeripheralFragment: KeyBoardPeripheralFragment?=null

    override fun getTopTitle(): String {
        return getString(R.string.gamekeyboard)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_keyboard)
        // Runs before initView so mGameId is already set when the pager builds the pages that read
        // it.
        getIntentData()
        initView()
        keyboard_publishrl.onClick {
            if(checkToken()) {
                this@GameKeyBoardActivity.startActivity(intentFor<KeyBoardEditActivity>())
            }
        }
    }

    private fun getIntentData(){
        // Without the extra, mGameId keeps its current value, and the pages then receive an empty
        // string if it is null.
        if (intent.hasExtra("mGameId")){
            mGameId = intent.getStringExtra("mGameId")
        }
    }

    private fun initView() {
        // Registered before rb1 is checked below, so that first check already runs this branch and
        // applies the selected and unselected colours.
        fragment_keyboard_rg.onCheckedChange { group, checkedId ->
            when(checkedId){
                R.id.fragment_keyboard_rb1->{
                    fragment_keyboard_vp?.setCurrentItem(0,true)
                    fragment_keyboard_rb1?.setTextColor(resources?.getColor(R.color.button_color)?:R.color.button_color)
                    fragment_keyboard_rb2?.setTextColor(resources?.getColor(R.color.color_666666)?:R.color.color_666666)
                    fragment_keyboard_rb3?.setTextColor(resources?.getColor(R.color.color_666666)?:R.color.color_666666)
                }
                R.id.fragment_keyboard_rb2->{
                    fragment_keyboard_vp?.setCurrentItem(1,true)
                    fragment_keyboard_rb1?.setTextColor(resources?.getColor(R.color.color_666666)?:R.color.color_666666)
                    fragment_keyboard_rb2?.setTextColor(resources?.getColor(R.color.button_color)?:R.color.button_color)
                    fragment_keyboard_rb3?.setTextColor(resources?.getColor(R.color.color_666666)?:R.color.color_666666)
                }
                R.id.fragment_keyboard_rb3->{
                    fragment_keyboard_vp.setCurrentItem(2,true)
                    fragment_keyboard_rb1.setTextColor(resources?.getColor(R.color.color_666666)?:R.color.color_666666)
                    fragment_keyboard_rb2.setTextColor(resources?.getColor(R.color.color_666666)?:R.color.color_666666)
                    fragment_keyboard_rb3.setTextColor(resources?.getColor(R.color.button_color)?:R.color.button_color)
                }
            }
        }

        // Starts on the first page with its button coloured as selected.
        fragment_keyboard_rb1.isChecked=true
        val temp = dip(10)
        fragment_keyboard_vp.pageMargin=temp
        // With three pages and a limit of three, every page stays attached once created, so
        // swiping back and forth does not rebuild them.
        fragment_keyboard_vp.offscreenPageLimit=3
        fragment_keyboard_vp.setScrollEnable(true)
        // Position 0 is the hot page, 1 the peripheral page and 2 the personal page. Only
        // positions 0 and 2 receive the game id.
        fragment_keyboard_vp.adapter= object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return when(position){
                        0->{
                           mKeyBoardHotFragment = KeyBoardHotFragment.newInstance()
                            mKeyBoardHotFragment?.setGameId(mGameId?:"")
                            mKeyBoardHotFragment!!
                        }
                        1->{
                            mKeyBoardPeripheralFragment = KeyBoardPeripheralFragment.newInstance()
                            mKeyBoardPeripheralFragment!!
                        }
                        2->{
                            mKetBoardMyFragment = KetBoardMyFragment.newInstance()
                            mKetBoardMyFragment?.setGameId(mGameId?:"")
                            mKetBoardMyFragment!!
                        }
                        else->{
                            mKetBoardMyFragment = KetBoardMyFragment.newInstance()
                            mKetBoardMyFragment!!
                        }
                    }
                }

                // Must match the three radio buttons and the three positions the page listener
                // handles.
                override fun getCount(): Int {
                   return 3
                }
            }


        // Closes the loop with the radio group. For example, swiping to page 1 checks rb2, whose
        // listener then calls setCurrentItem(1) on the page that is already shown.
        fragment_keyboard_vp.addOnPageChangeListener(object :OnPageChangeListenerAdapter(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when(position){
                    0->{
                        fragment_keyboard_rb1.isChecked=true
                    }
                    1->{
                        fragment_keyboard_rb2.isChecked=true
                    }
                    2->{
                        fragment_keyboard_rb3.isChecked=true
                    }
                }
            }
        })
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // For event type 116, if no connection is in progress, a logged-in user gets a
        // confirmation dialog. The dialog uses the disclaimer text, or LoginManager's default
        // message when the disclaimer is null.
        if (event.eventType==116){
            if (!isWebrtcConecting()){
                if(checkToken()){
                    showCommonDialog(this,"声明",disclaimer?:LoginManager.defaultConnectTipsMes,"确定","取消",{

                    },{
                        requestLocationPermission(this@GameKeyBoardActivity) {
                            // The event's data is passed as a string, or as an empty string when
                            // it is null, together with mGameId and mSteamGameId.
                            presenter.freeConnectionUse(null,mGameId,null,null,null,"${event.data?:""}",null,null,"12",null,mSteamGameId,null,null)
                        }

                    })
                }
            }else{
                // When a connection is already in progress, it is resumed instead of being started
                // again, and no token check or dialog is shown.
                recoverRtcConnecting(this)
            }
        }
    }
}
