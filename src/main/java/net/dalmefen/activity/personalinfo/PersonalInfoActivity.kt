/*
 * Shows and edits the profile values held in LoginManager: gender, birth date, area and work.
 * onCreate fills the labels from LoginManager, parses two asset JSON files into nested picker
 * lists, then wires the row clicks. A confirmed picker choice becomes text passed to
 * presenter.addUserInfor, with only the matching argument filled and the rest empty. The view's
 * update methods then set the label and write the value back into LoginManager. Gender changes
 * arrive separately as an EVENT_SEX event.
 */
package net.dalmefen.activity.personalinfo

import android.os.Bundle
import android.view.View
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_personal_info.*
import net.dalmefen.R
import net.dalmefen.activity.addaddress.JsonBean
import net.dalmefen.activity.addressmanager.AddressManagerActivity
import net.dalmefen.activity.my.personalcenter.SexSheet
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.GetJsonDataUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.pickerview.builder.OptionsPickerBuilder
import net.dalmefen.view.pickerview.builder.TimePickerBuilder
import net.dalmefen.view.pickerview.listener.OnOptionsSelectListener
import net.dalmefen.view.pickerview.listener.OnTimeSelectListener
import org.jetbrains.anko.intentFor

class PersonalInfoActivity : BaseActivity<PersonalInfoContract.PersonalInfoView, PersonalInfoContract.PersonalInfoPresenter>(), PersonalInfoContract.PersonalInfoView {

    private val TAG = "PersonalInfoActivity"
    /**
     * The presenter is created here directly rather than passed in from outside.
     */
    override var presenter: PersonalInfoContract.PersonalInfoPresenter = PersonalInfoPresenterImpl()
    /**
     * Three parallel levels built by initJsonData: options2Items[i] holds the city names of
     * province i, and options3Items[i][c] holds the areas of city c in that province, so all three
     * share the first index.
     */
    private var options1Items: MutableList<JsonBean> = ArrayList()
    private val options2Items: MutableList<ArrayList<String>> = ArrayList()
    private val options3Items: MutableList<ArrayList<ArrayList<String>>> = ArrayList()

    /**
     * Two parallel levels built by initWorkData, where optionsWorkItems[i] holds the second-level
     * names under optionsPeopleItems[i].
     */
    private var optionsPeopleItems: MutableList<JsonBean> = ArrayList()
    private val optionsWorkItems: MutableList<ArrayList<String>> = ArrayList()

    override fun getTopTitle(): String {
        return getString(R.string.set_presonal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        // The labels are read only after setContentView, because the synthetic view properties
        // need the layout. Both JSON lists are filled before setEvent, so no picker can open on
        // empty data.
        initViewData()
        initJsonData()
        initWorkData()
        setEvent()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_SEX) {
            // Only the exact string "0" shows girl; any other value, including an empty one, shows
            // boy.
            personal_centerinfo_sex.text = if (event.data.toString() == "0") {//0是女,1是男
                getString(R.string.girl)
            } else {
                getString(R.string.boy)
            }
        }
    }

    private fun initViewData() {
        // An empty gender clears the label. "1" shows boy and any other non-empty value shows
        // girl, so this mapping is keyed on "1" while onEvent is keyed on "0".
        if (LoginManager.gender != "") {
            personal_centerinfo_sex.text = if (LoginManager.gender == "1") {
                getString(R.string.boy)
            } else {
                getString(R.string.girl)
            }
        } else {
            personal_centerinfo_sex.text = ""
        }
        if (LoginManager.year != "") {
            personal_centerinfo_age.text = LoginManager.year
        } else {
            personal_centerinfo_age.text = ""
        }
        if (LoginManager.area != "") {
            personal_centerinfo_address.text = LoginManager.area
        } else {
            personal_centerinfo_address.text = ""
        }
        if (LoginManager.work != "") {
            personal_centerinfo_work.text = LoginManager.work
        } else {
            personal_centerinfo_work.text = ""
        }
    }

    fun setEvent(){
        //性别
        personal_centerinfo_sex_rl.onClick {
            XrEvent.addEvent("mine_Avatar_gender")
            SexSheet.newInstance().show(supportFragmentManager, TAG)
        }
        //年龄
        personal_centerinfo_age_rl.onClick {
            XrEvent.addEvent("mine_Avatar_age")
            showTimePickerView()
        }
        //地区
        personal_centerinfo_address_rl.onClick {
            XrEvent.addEvent("mine_Avatar_area")
            showPickerView()
        }
        //职业
        personal_centerinfo_work_rl.onClick {
            XrEvent.addEvent("mine_Avatar_work")
            showWorkPickerView()
        }
        //收货地址
        myfragment_addressinfo_rl.onClick {
            sendUmengEvent("mine","mine_click","mine_address")
            XrEvent.addEvent("mine_SetUp_SetUp_address")
            // The address screen opens only when checkToken returns true, and it is told it was
            // opened with from = "1".
            if (checkToken()) {
                startActivity(intentFor<AddressManagerActivity>("from" to "1"))
            }
        }
    }

    private fun showWorkPickerView() {
        // options1 and options2 are the selected row indices, and they index optionsPeopleItems
        // and optionsWorkItems directly. For example, 2 and 0 give optionsPeopleItems[2] and
        // optionsWorkItems[2][0].
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, _, _ ->
            //返回的分别是各级别的选中位置
            val tx1 = if (optionsPeopleItems.size > 0)
                optionsPeopleItems[options1].pickerViewText
            else
                ""

            // When the chosen group has no second-level entries, tx2 is empty and the text still
            // ends with the joining space, for example "X ".
            var tx2: String = if (optionsWorkItems.size > 0
                && optionsWorkItems[options1].size > 0)
                optionsWorkItems[options1][options2]
            else
                ""
            val text = tx1 + " " + tx2
            // Work goes in the fifth argument. Empty strings mark the date and area fields as not
            // being changed.
            presenter.addUserInfor("", "", "", "", text)
        })
                .setTitleBgColor(resources.getColor(R.color.white_ffff))
                .setTitleColor(resources.getColor(R.color.black_333))
                .setDividerColor(resources.getColor(R.color.gray_606060))
                .setTextColorCenter(resources.getColor(R.color.green_39db2b)) //设置选中项文字颜色
                .setContentTextSize(15)
                .setSubmitText(resources.getString(R.string.sure))//确定按钮文字
                .setCancelText(resources.getString(R.string.cancel))//取消按钮文字
                .setSubmitColor(resources.getColor(R.color.green_39db2b))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.green_39db2b))//取消按钮文字颜色
                .setLineSpacingMultiplier(2.4f)///设置两横线之间的间隔倍数
                .addOnCancelClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        XrEvent.addEvent("mine_Avatar_work_cancel")
                    }

                })
                .build()
        //二级
        pvOptions.setPicker(optionsPeopleItems, optionsWorkItems)
        // The picker is rebuilt on every click, so the colours and listeners are set again each
        // time.
        pvOptions.show()
    }

    /**
     * Appends one name list per top-level entry, keeping optionsWorkItems aligned by index with
     * optionsPeopleItems. An entry with an empty cityList still adds an empty list, so the indices
     * stay matched.
     */
    fun initWorkData() {
        /*
         * @description 获取assets目录下的json文件数据
         **/
        val JsonData = GetJsonDataUtil.getJson(this, "work.json")

        /*
         * @description 获取Json数据源并解析数据
         **/
        optionsPeopleItems = GetJsonDataUtil.parseData(JsonData)
        for (i in optionsPeopleItems.indices) {
            val cityList = ArrayList<String>() //第二级列表
            for (c in optionsPeopleItems[i].cityList.indices) {
                val cityName = optionsPeopleItems[i].cityList[c].name
                cityList.add(cityName)
            }
            optionsWorkItems.add(cityList)

        }
    }

    fun showTimePickerView() {
        // Only year, month and day columns are shown, as set by setType, so the hour and minute
        // parts of date are ignored.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            val calendar = Calendar.getInstance()
            calendar.time = date
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so one is added and a date in March is sent as month "3". YEAR and
            // DAY_OF_MONTH are not shifted.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // Each part is sent unpadded; for example, 7 March 1990 is sent as "1990", "3", "7".
            // Area and work are left empty.
            presenter.addUserInfor(year.toString(), month.toString(), day.toString(), "", "")
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setTitleBgColor(resources.getColor(R.color.white_ffff))
                .setTitleColor(resources.getColor(R.color.black_333))
                .setDividerColor(resources.getColor(R.color.gray_606060))
                .setTextColorCenter(resources.getColor(R.color.green_39db2b)) //设置选中项文字颜色
                .setContentTextSize(15)
                .setSubmitText(resources.getString(R.string.sure))//确定按钮文字
                .setCancelText(resources.getString(R.string.cancel))//取消按钮文字
                .setSubmitColor(resources.getColor(R.color.green_39db2b))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.green_39db2b))//取消按钮文字颜色
                .setBgColor(resources.getColor(R.color.white_ffff))
                .setLineSpacingMultiplier(2.4f)///设置两横线之间的间隔倍数
                .isCenterLabel(false)//是否只显示中间的的Label文字
                .addOnCancelClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        XrEvent.addEvent("mine_Avatar_age_cancel")
                    }

                })
                .build()
        pvTime.show()
    }

    private fun showPickerView() { // 弹出选择器
        // The three indices address options1Items, options2Items[options1] and
        // options3Items[options1][options2] in turn.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx1: String = if (options1Items.size > 0)
                options1Items[options1].pickerViewText
            else
                ""

            val tx2: String = if (options2Items.size > 0
                    && options2Items[options1].size > 0)
                options2Items[options1][options2]
            else
                ""

            val tx3: String = if (options2Items.size > 0
                    && options3Items[options1].size > 0
                    && options3Items[options1][options2].size > 0)
                options3Items[options1][options2][options3]
            else
                ""
            // The parts are joined with single spaces. Empty levels still leave their separators,
            // so a province with no cities gives "P  ".
            val text = tx1 + " " + tx2 + " " + tx3
            // Area goes in the fourth argument; the other fields are empty.
            presenter.addUserInfor("", "", "", text, "")
        })
                .setTitleBgColor(resources.getColor(R.color.white_ffff))
                .setTitleColor(resources.getColor(R.color.black_333))
                .setDividerColor(resources.getColor(R.color.gray_606060))
                .setTextColorCenter(resources.getColor(R.color.green_39db2b)) //设置选中项文字颜色
                .setContentTextSize(15)
                .setSubmitText(resources.getString(R.string.sure))//确定按钮文字
                .setCancelText(resources.getString(R.string.cancel))//取消按钮文字
                .setSubmitColor(resources.getColor(R.color.green_39db2b))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.green_39db2b))//取消按钮文字颜色
                .setBgColor(resources.getColor(R.color.white_ffff))
                .setLineSpacingMultiplier(2.4f)///设置两横线之间的间隔倍数
                .addOnCancelClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        XrEvent.addEvent("mine_Avatar_area_cancel")
                    }

                })
                .build()
        //三级
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    /**
     * Must run before showPickerView can be used, since the picker reads the three lists it fills.
     */
    private fun initJsonData() { //解析数据
        /*
         * @description 获取assets目录下的json文件数据
         **/
        val JsonData = GetJsonDataUtil.getJson(this, "province.json")

        /*
         * @description 获取Json数据源并解析数据
         **/
        options1Items = GetJsonDataUtil.parseData(JsonData)
        for (i in options1Items.indices) { //遍历省份
            val CityList = ArrayList<String>() //该省的城市列表（第二级）
            val Province_AreaList = ArrayList<ArrayList<String>>() //该省的所有地区列表（第三级）
            for (c in options1Items[i].cityList.indices) { //遍历该省份的所有城市
                val CityName = options1Items[i].cityList[c].name
                CityList.add(CityName) //添加城市
                val City_AreaList = ArrayList<String>() //该城市的所有地区列表
                val area = options1Items[i].cityList[c].area
                // The areas are copied into a new list, so the picker data does not share the
                // parsed bean's list.
                City_AreaList.addAll(area)
                Province_AreaList.add(City_AreaList) //添加该省所有地区数据
            }
            // One entry is added per province even when it has no cities, so index i here always
            // matches options1Items[i].
            options2Items.add(CityList) //添加城市数据
            options3Items.add(Province_AreaList) //添加地区数据
        }
    }

    override fun updateYearinfo(year: String) {
        XrEvent.addEvent("mine_Avatar_age_determine")
        personal_centerinfo_age.text = year
        // Storing the value in LoginManager lets a later initViewData show it without reloading.
        LoginManager.year = year
    }

    override fun updateAreainfo(area: String) {
        XrEvent.addEvent("mine_Avatar_area_determine")
        personal_centerinfo_address.text = area
        // The area text, for example "P C A", is stored exactly as it is shown on screen.
        LoginManager.area = area
    }

    override fun updateWorkinfo(work: String) {
        XrEvent.addEvent("mine_Avatar_work_determine")
        personal_centerinfo_work.text = work
        // As with area and year, the label and LoginManager are updated together.
        LoginManager.work = work
    }
}
