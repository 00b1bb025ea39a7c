/*
 * Lets the user create an address or, when the intent carries an "address" extra, edit or delete
 * that existing one. onCreate loads province, city and area names from province.json into three
 * aligned lists, wires the form's click and focus listeners, and prefills the fields from the
 * passed AddressEntity. The area field is filled either by a three-level options picker or by
 * showAddress, both writing space-separated parts. Save checks the fields in order and hands them
 * to the presenter, and delete asks for confirmation first. The presenter then calls saveSuccess
 * or deleteSuccess, which return RESULT_OK and close the screen.
 */
package net.dalmefen.activity.addaddress

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import net.dalmefen.R
import net.dalmefen.activity.addressmanager.AddressEntity
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.GetJsonDataUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showDeleteDialog
import net.dalmefen.view.pickerview.builder.OptionsPickerBuilder

class AddAddressActivity : BaseActivity<AddAddressView, AddAddressPresenter>(), AddAddressView {
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_NONE

    /**
     * Reports RESULT_OK to the screen that started this one, then closes; saveSuccess below ends
     * the same way.
     */
    override fun deleteSuccess(id: String) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun saveSuccess(id: String) {
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * Set only in edit mode from the "address" extra and null for a new address, so checkAndSave
     * sends the fallback id and delete just closes the screen.
     */
    private var addressEntity: AddressEntity? = null

    override fun getTopTitle(): String = if (intent.hasExtra("address")) getString(R.string.addaddress_title_change) else getString(R.string.add_address2)

    override fun getTopMenuText(): String {
        return getString(R.string.address_delete)
    }

    /**
     * Reached from the top-bar menu text, which onCreate makes visible only in edit mode. After
     * the dialog confirms, an entity with an id goes to presenter.deleteAddress; let returns the
     * non-null Unit, so finish() runs only when addressEntity or its id is null.
     */
    override fun topMenuTextAction() {
        XrEvent.addEvent("mine_SetUp_address_edit_delete")
        this.sendUmengEvent(
            "mine_address_all", "mine_address_click",
            "mine_address_edit_delete"
        )
        showDeleteDialog(this) {
            addressEntity?.id?.let {
                presenter.deleteAddress(it)
            } ?: finish()
        }
    }

    override var presenter: AddAddressPresenter = AddAddressPresenterImpl()

    /**
     * Filled once by initJsonData: options1Items[i] is a province, options2Items[i][c] the name of
     * its city c, options3Items[i][c] that city's area names; the picker callback indexes all
     * three with the same positions, so they must stay aligned.
     */
    private var options1Items: MutableList<JsonBean> = ArrayList()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        // options2Items and options3Items are appended to, not cleared, so this runs once here,
        // before any picker can open.
        initJsonData()//解析地址数据
        if (intent.hasExtra("address")) {
            topMenuTv?.visibility = View.VISIBLE
        } else {
            TOPBAR_MENU_TYPE_NONE
        }

        // Each listener logs a different event name for edit and add mode before doing its work.
        findViewById<Button>(R.id.addaddress_save).onClick {
            if (intent.hasExtra("address")) {
                XrEvent.addEvent("mine_SetUp_address_edit_save")
            } else {
                XrEvent.addEvent("mine_SetUp_address_increase_save")
            }
            checkAndSave()
        }
        findViewById<RelativeLayout>(R.id.addaddress_select).onClick {
            if (intent.hasExtra("address")) {
                XrEvent.addEvent("mine_SetUp_address_edit_area")
            } else {
                XrEvent.addEvent("mine_SetUp_address_increase_area")
            }
            hideInput()
            showPickerView()
        }

        findViewById<ToggleButton>(R.id.addaddress_setdefault).setOnClickListener {
            if (intent.hasExtra("address")) {
                XrEvent.addEvent("mine_SetUp_address_edit_default")
            } else {
                XrEvent.addEvent("mine_SetUp_address_increase_default")
            }
        }
        if (intent.hasExtra("address")) {
            addressEntity = intent.getSerializableExtra("address") as AddressEntity?
            showAddress(addressEntity)
        }
        // Focus events are logged only in add mode and only when a field gains focus.
        findViewById<EditText>(R.id.addaddress_name).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (!intent.hasExtra("address")) {
                    XrEvent.addEvent("mine_SetUp_address_increase_consignee")
                }
            }
        }

        findViewById<EditText>(R.id.addaddress_phone).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (!intent.hasExtra("address")) {
                    XrEvent.addEvent("mine_SetUp_address_increase_phone")
                }
            }
        }
        findViewById<EditText>(R.id.addaddress_detail).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (!intent.hasExtra("address")) {
                    XrEvent.addEvent("mine_SetUp_address_increase_detailed")
                }
            }
        }
    }

    private fun showAddress(addressEntity: AddressEntity?) {
        if (addressEntity != null) {
            findViewById<EditText>(R.id.addaddress_name).setText(
                Editable.Factory.getInstance().newEditable(
                    addressEntity.username
                )
            )
            findViewById<EditText>(R.id.addaddress_phone).setText(
                Editable.Factory.getInstance().newEditable(
                    addressEntity.phone
                )
            )
            // Writes the same "province city area" shape the picker produces, so saveAddress can
            // split it back on spaces.
            findViewById<TextView>(R.id.addaddress_area).setText(
                Editable.Factory.getInstance()
                    .newEditable(addressEntity.province + " " + addressEntity.city + " " + addressEntity.area)
            )
            findViewById<EditText>(R.id.addaddress_detail).setText(
                Editable.Factory.getInstance().newEditable(
                    addressEntity.detailedaddress
                )
            )
            // isdefault is a string: "1" turns the toggle on and any other value leaves it off,
            // matching the "1"/"0" that saveAddress sends.
            findViewById<ToggleButton>(R.id.addaddress_setdefault).isChecked =
                addressEntity.isdefault == "1"
        }
    }

    /**
     * Checks stop at the first failure with that field's toast, so one tap shows at most one
     * message. The phone must be non-empty and at least 11 characters: a 10-character entry gets
     * addaddress_true_phone, 11 or more passes, and its content is not checked.
     */
    private fun checkAndSave() {
        if (findViewById<EditText>(R.id.addaddress_name).text.toString().isEmpty()) {
            showToast(R.string.addaddress_tip_name)
            return
        }
        if (findViewById<EditText>(R.id.addaddress_phone).text.toString().isEmpty()) {
            showToast(R.string.addaddress_tip_phone)
            return
        }
        if (findViewById<EditText>(R.id.addaddress_phone).text.toString().length < 11) {
            showToast(R.string.addaddress_true_phone)
            return
        }
        if (findViewById<TextView>(R.id.addaddress_area).text.toString().isEmpty()) {
            showToast(R.string.addaddress_tip_area)
            return
        }
        if (findViewById<EditText>(R.id.addaddress_detail).text.toString().isEmpty()) {
            showToast(R.string.addaddress_tip_detail)
            return
        }
        presenter.saveAddress(
            addressEntity?.id ?: "",
            findViewById<EditText>(R.id.addaddress_name).text.toString(),
            findViewById<EditText>(R.id.addaddress_phone).text.toString(),
            findViewById<TextView>(R.id.addaddress_area).text.toString(),
            findViewById<EditText>(R.id.addaddress_detail).text.toString(),
            findViewById<ToggleButton>(R.id.addaddress_setdefault).isChecked
        )
    }


    private fun showPickerView() {// 弹出选择器
        // The callback gets one selected index per level and joins the names from the aligned
        // lists; positions (0, 1, 2) give province 0, city 1 of province 0, and area 2 of that
        // city. An empty level adds an empty string, but its separating space stays.
        val pvOptions = OptionsPickerBuilder(this) { options1, option2, options3, v ->//返回的分别是三个级别的选中位置
            val tx =
                (if (options1Items.size > 0) options1Items[options1].pickerViewText else "") + " " +
                        (if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else "") +
                        " " + (if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) {
                    options3Items[options1][option2][options3]
                } else {
                    ""
                })
            findViewById<TextView>(R.id.addaddress_area).text = tx
        }
            .setTitleText(resources.getString(R.string.selectcity))
            .setTitleBgColor(resources.getColor(R.color.white_ffff))
            .setTitleColor(resources.getColor(R.color.black_333))
            .setDividerColor(resources.getColor(R.color.gray_606060))
            .setTextColorCenter(resources.getColor(R.color.green_39db2b)) //设置选中项文字颜色
            .setContentTextSize(15).setSubmitColor(
                resources.getColor(
                    R.color.green_39db2b
                )
            ).setCancelColor(resources.getColor(R.color.green_39db2b))
            .setBgColor(resources.getColor(R.color.white_ffff))
            .setLineSpacingMultiplier(2.4f).build<Any>()
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }


    /**
     * Reads province.json through GetJsonDataUtil and builds one entry per province in
     * options2Items and options3Items, in the same order as options1Items.
     */
    private fun initJsonData() {
        val jsonData = GetJsonDataUtil.getJson(this, "province.json")//获取json文件数据
        val jsonBean = GetJsonDataUtil.parseData(jsonData)//转成实体
        /**
         * 添加省份数据
         */
        options1Items = jsonBean
        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三级）
            for (c in 0 until jsonBean[i].cityList.size) {//遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)

                val city_AreaList = ArrayList<String>()//该城市的所有地区列表
                city_AreaList.addAll(jsonBean[i].cityList[c].area)
                province_AreaList.add(city_AreaList)
            }

            options2Items.add(cityList)

            options3Items.add(province_AreaList)
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideInput() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null if the window has no decor view yet, and then nothing is
        // hidden; otherwise its window token names the window whose soft keyboard is closed.
        window.peekDecorView()?.let {
            val v = it
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }
}
