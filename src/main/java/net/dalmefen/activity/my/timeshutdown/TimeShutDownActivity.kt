/*
 * Lets the user pick an automatic shutdown time (15, 30, 45 or 60 minutes, no limit, or a custom
 * hours-and-minutes value from a wheel popup) and sends it through the presenter when the top-bar
 * save text is tapped. The choice lives in time as a string of total minutes, with an empty string
 * for no limit and null for nothing chosen. onCreate inflates the popup view first, sets up both
 * wheels, builds timeSelectList, then restores the saved value and wires the clicks. setViewSelect
 * keeps at most one row of that list marked.
 */
package net.dalmefen.activity.my.timeshutdown

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_time_shut_down.*
import net.dalmefen.R
import net.dalmefen.activity.my.timeshutdown.TimeShutDownContract.TimeShutDownPresenter
import net.dalmefen.activity.my.timeshutdown.TimeShutDownContract.TimeShutDownView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.TimerPopupWindow
import net.dalmefen.utils.WheelView
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick

class TimeShutDownActivity : BaseActivity<TimeShutDownView,TimeShutDownPresenter>(),TimeShutDownView{

     /**
      * These flags only seed the select values of the entries built in initList; later selection
      * changes are made on the entries, not on these fields.
      */
     var selectCustom=false

     var select15=false
     var select30=false
     var select45=false
     var select60=false
     var selectNotime=false
     var selectOther=false

     /**
      * Value sent on save: "15" to "60" for presets, total minutes such as "150" for a custom 2 h
      * 30 min, "" for no limit, and null when no row is selected.
      */
     var  time:String?=null
     /**
      * Holds both wheels and the cancel and confirm labels; initdata and initView both read from
      * it, so it must be inflated before they run.
      */
     var wv:View?=null

     var  wheelView_hour:WheelView?=null
     var  wheelView_minute:WheelView?=null

     var  wheelViewCancle:TextView?=null
     var  wheelViewConfirm:TextView?=null

     override var presenter: TimeShutDownPresenter=TimeShutDownPresenterImpl()

     /**
      * Six entries in fixed order: 15, 30, 45, 60, no limit, custom. The preset click handlers
      * address the first five by index 0 to 4, so the order in initList must match.
      */
     var timeSelectList= mutableListOf<TimeSelectEntrity>()

     var popupWindow: TimerPopupWindow? = null

     override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT


     override fun getTopTitle(): String {
          return getString(R.string.time_shutdown_title)
     }

     override fun getTopMenuText(): String {
          return getString(R.string.time_shutdown_save)
     }

     /**
      * The event is logged and the value saved only when checkToken passes; a null time, left
      * after a row is toggled off, makes the tap save nothing.
      */
     override fun topMenuTextAction() {
          if (checkToken()){
               XrEvent.addEvent("mine_SetUp_timing_save")
               if (time!=null){
                    presenter.setAutoClose(time!!,LoginManager.getToken())
               }
          }
     }


     override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
          setContentView(R.layout.activity_time_shut_down)
          // Inflated with no parent, the popup content is created once here and reused for every
          // custom pick.
          wv = LayoutInflater.from(this).inflate(R.layout.wheelview, null)
          popupWindow =  TimerPopupWindow(wv)
          // initList must run before initTime and setEvent, because setViewSelect only changes
          // rows already in timeSelectList.
          initdata()
          initView()
          initList()
          initTime()
          setEvent()
     }

     private fun initView() {
          wheelViewCancle=wv?.findViewById(R.id.left)
          wheelViewConfirm=wv?.findViewById(R.id.right)
     }

     private fun initList() {
          timeSelectList.add(TimeSelectEntrity(time15_select_iv,select15))
          timeSelectList.add(TimeSelectEntrity(time30_select_iv,select30))
          timeSelectList.add(TimeSelectEntrity(time45_select_iv,select45))
          timeSelectList.add(TimeSelectEntrity(time60_select_iv,select60))
          timeSelectList.add(TimeSelectEntrity(timeno_select_iv,selectNotime))
          timeSelectList.add(TimeSelectEntrity(timecustom_select_iv,selectCustom))
     }



     fun setEvent() {
          
          wheelViewCancle?.onClick {
               popupWindow?.dismiss()
          }

          wheelViewConfirm?.onClick {
               // The hour wheel holds "1" to "12" and the minute wheel "0" to "59", so centerItem
               // parses as Int; both are then forced non-null, which needs both wheels found in
               // wv.
               var hour=wheelView_hour?.centerItem?.toInt()
               var minute:Int?=null
               minute=wheelView_minute?.centerItem?.toInt()
               // stored as total minutes
               time=(hour!! * 60  + minute!!).toString()
               popupWindow?.dismiss()
               // With hour 2 and minute 30, time became "150" above; the label is filled from hour
               // and minute directly, not from time.
               time_shutdown_custom_tv.text=String.format(getString(R.string.custom_shutdown_time),hour.toString(),minute.toString())
               setViewSelect(timecustom_select_iv)
          }

          // Only opens the popup; unlike the preset rows, tapping it never toggles off, and time
          // changes only on confirm.
          time_shutdown_custom_rl.onClick {
               XrEvent.addEvent("mine_SetUp_timing_customize")
               sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_timing_customize")
               popupWindow?.showAtLocation(time_shutdown_custom_rl, Gravity.BOTTOM, 0, 0)
          }

          time_shutdown_15_rl.onClick{
               XrEvent.addEvent("mine_SetUp_timing_15min")
               sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_timing_15")
               // time is set first so the select branch keeps "15"; tapping an already selected
               // row takes the other branch, which clears it to null so save sends nothing.
               time="15"
               if (timeSelectList[0].select!!){
                    time15_select_iv.background=resources.getDrawable(R.mipmap.set_unselect)
                    timeSelectList[0].select=false
                    time=null
               }else{
                    setViewSelect(time15_select_iv)
               }
          }


          time_shutdown_30_rl.onClick{
               XrEvent.addEvent("mine_SetUp_timing_30min")
               sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_timing_30")
               time="30"
               if (timeSelectList[1].select!!){
                    time30_select_iv.background=resources.getDrawable(R.mipmap.set_unselect)
                    timeSelectList[1].select=false
                    time=null
               }else{
                    setViewSelect(time30_select_iv)
               }
          }

          time_shutdown_45_rl.onClick{
               XrEvent.addEvent("mine_SetUp_timing_45min")
               sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_timing_45")
               time="45"
               if (timeSelectList[2].select!!){
                    time45_select_iv.background=resources.getDrawable(R.mipmap.set_unselect)
                    timeSelectList[2].select=false
                    time=null
               }else{
                    setViewSelect(time45_select_iv)
               }
          }
          time_shutdown_60_rl.onClick{
               XrEvent.addEvent("mine_SetUp_timing_60min")
               sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_timing_60")
               time="60"
               if (timeSelectList[3].select!!){
                    time60_select_iv.background=resources.getDrawable(R.mipmap.set_unselect)
                    timeSelectList[3].select=false
                    time=null
               }else{
                    setViewSelect(time60_select_iv)
               }

          }

          time_shutdown_notime_rl.onClick{
               XrEvent.addEvent("mine_SetUp_timing_Unlimited")
               sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_timing_unlimited")
               // The empty string is the no-limit value, the same one initTime maps back to this
               // row.
               time=""
               if (timeSelectList[4].select!!){
                    timeno_select_iv.background=resources.getDrawable(R.mipmap.set_unselect)
                    timeSelectList[4].select=false
                    time=null
               }else{
                    setViewSelect(timeno_select_iv)
               }
          }


     }

     /**
      * Must run after wv is inflated; configures the hour wheel with 12 items and the minute wheel
      * with 60.
      */
     fun initdata() {
          wheelView_hour = wv?.findViewById(R.id.whee_hour)
          wheelView_hour?.let {
               it.setCustomText(getString(R.string.hour))
               it.setItemX(97)
               it.setCustomItemX(135)
               it.setSelectTextColor(Color.rgb(10,177,136))
               it.setNormalTextColor(Color.BLACK)
               it.setTextSize(20)
               it.setNormalTextSize(15)
               // Hours run from 1 to 12, so a custom time is never under 60 minutes.
               repeat(12){ index ->
                    it.addData("${index+1}")
               }

          }
          wheelView_minute = wv?.findViewById(R.id.wheel_mins)
          wheelView_minute?.let {
               it.setCustomText(getString(R.string.minute))
               it.setItemX(30)
               it.setCustomItemX(65)
               it.setSelectTextColor(Color.rgb(10,177,136))
               it.setNormalTextColor(Color.BLACK)
               it.setTextSize(20)
               it.setNormalTextSize(15)
               it.setCenterItem(0)
               it.setCircle(true)
               repeat(60){ index ->
                    it.addData("${index}")
               }
          }

     }

     /**
      * Compares each entry's image with view by reference, marks the match selected and every
      * other row unselected; map is used only for these side effects and its result is dropped.
      */
     private fun setViewSelect(view: ImageView) {
          timeSelectList.map {
               if (it.iv==view){
                    it.iv!!.background=resources.getDrawable(R.mipmap.set_select) //选中
                    it.select=true
               }else{
                    it.iv!!.background=resources.getDrawable(R.mipmap.set_unselect)//未选中
                    it.select=false
               }
          }
     }

     override fun closeActivity() {
          finish()
     }

     /**
      * Restores the stored value; anything other than the four presets and "" is treated as custom
      * total minutes.
      */
     fun initTime(){
          when(LoginManager.getRegularShutDownmin()){
               "15"->{
                    time=LoginManager.getRegularShutDownmin()
                    setViewSelect(time15_select_iv)
               }
               "30"->{
                    time=LoginManager.getRegularShutDownmin()
                    setViewSelect(time30_select_iv)
               }
               "45"->{
                    time=LoginManager.getRegularShutDownmin()
                    setViewSelect(time45_select_iv)
               }
               "60"->{
                    time=LoginManager.getRegularShutDownmin()
                    setViewSelect(time60_select_iv)
               }
               ""->{
                    time=""
                    setViewSelect(timeno_select_iv)
               }
               else->{
                    time=LoginManager.getRegularShutDownmin()
                    setViewSelect(timecustom_select_iv)
                    // Splits total minutes back into hours and minutes, e.g. "150" gives 150/60 =
                    // 2 and 150%60 = 30; toInt throws NumberFormatException if the stored value is
                    // not numeric.
                    time_shutdown_custom_tv.text=String.format(getString(R.string.custom_shutdown_time),(LoginManager.getRegularShutDownmin().toInt()/60).toString(),(LoginManager.getRegularShutDownmin().toInt()%60).toString())
               }
          }
     }

}
