/*
 * Shows and edits the signed-in user's profile. The screen is filled from LoginManager, and each
 * row opens an editor: another activity, a bottom sheet or a picker. Values chosen in a picker go
 * to the presenter through addUserInfor, and each call fills only one group of its arguments.
 * Picker data is parsed from province.json and work.json during onCreate, before any row can be
 * tapped. A new avatar comes from the camera or the gallery behind permission checks, returns
 * through onActivityResult, and is compressed off the main thread into a cache file. That file is
 * then shown and handed to the presenter, while mUri and imageDisposables carry state between
 * calls.
 */
package net.dalmefen.activity.my.personalcenter

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import net.dalmefen.R
import net.dalmefen.activity.addaddress.JsonBean
import net.dalmefen.activity.bindphone.BindPhoneActivity
import net.dalmefen.activity.my.accountbind.AccountBindActivity
import net.dalmefen.activity.my.changename.ChangeNameActivity
import net.dalmefen.activity.resetnewpassword.ResetNewPassWordActivity
import net.dalmefen.activity.setpassword.SetPasswordActivity
import net.dalmefen.activity.usernamereset.UserNameResetActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.GetJsonDataUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.compressBitmapAndSave
import net.dalmefen.utils.onClick
import net.dalmefen.utils.updatadialog.UpdataFailDialog
import net.dalmefen.view.pickerview.builder.OptionsPickerBuilder
import net.dalmefen.view.pickerview.builder.TimePickerBuilder
import net.dalmefen.view.pickerview.listener.OnOptionsSelectListener
import net.dalmefen.view.pickerview.listener.OnTimeSelectListener

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as both the contract's view and a popup dismiss listener; presenter results come back
 * through the overridden update, set and show methods below.
 */
class PersonalCenterActivity : BaseActivity<PersonalCenterContract.PersonalCenterView, PersonalCenterContract.PersonalCenterPresenter>(), PersonalCenterContract.PersonalCenterView, PopupWindow.OnDismissListener {
    private var head_image: ImageView? = null
    /**
     * Target file uri for the camera capture, written by startCamera and read back in
     * onActivityResult when the camera request returns; it is the only link between those two
     * calls.
     */
    var mUri: Uri? = null
    private val TAG = "PersonalCenterActivity"
    /**
     * Request codes must stay distinct so onActivityResult can route each result; results for
     * REQUEST_CODE_FACEINDEX match no branch there and only reach the super call.
     */
    private var REQUEST_CODE_PICK: Int = 101
    private var REQUEST_CODE_CAMERA: Int = 102
    private var REQUEST_CODE_ACCOUNT: Int = 103
    private var REQUEST_CODE_BINDPHONE: Int = 104
    private var REQUEST_CODE_FACEINDEX: Int = 105
    private var navigationHeight: Int = 0
    private lateinit var rxpermission: RxPermissions
    private var updataFailDialog: UpdataFailDialog? = null
    /**
     * The three address lists are parallel by index: options2Items[i] holds the city names of
     * province i, and options3Items[i][c] holds the areas of city c in that province.
     */
    private var options1Items: MutableList<JsonBean> = ArrayList()
    private var options2Items: ArrayList<ArrayList<String>> = ArrayList()
    private var options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()
    /**
     * 从work.json解析出来的数据
     */
    private var optionsPeopleItems: MutableList<JsonBean> = ArrayList()
    /**
     * 每个title对应的work数据
     */
    private var optionsWorkItems: ArrayList<ArrayList<String>> = ArrayList()
    /**
     * Holds the image compression subscriptions so onDestroy can cancel any still running.
     */
    private val imageDisposables = CompositeDisposable()

    override fun getTopTitle(): String {
        return getString(R.string.personal_center_activity_title)
    }

    override var presenter: PersonalCenterContract.PersonalCenterPresenter = PersonalCenterPresenterImpl()

    /**
     * Picker data is loaded synchronously here, and head_image is bound by initdialog, before
     * setEvent wires the clicks, so no handler can run against empty lists or an unbound view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center);
        navigationHeight = this.resources.getDimensionPixelSize(this.resources.getIdentifier("navigation_bar_height",
                "dimen", "android"))
        rxpermission = RxPermissions(this)
        initView()
        initJsonData()
        initWorkData()
        initdialog()
        setEvent()
    }

    private fun initdialog() {
        head_image = findViewById(R.id.head_im) as ImageView
    }

    /**
     * Re-reads nickname and username every time the screen returns to the foreground, so whatever
     * LoginManager holds after a child screen closes is shown without recreating the activity.
     */
    override fun onResume() {
        super.onResume()
        (findViewById(R.id.personal_name_tv) as TextView).text = LoginManager.nickname
        (findViewById(R.id.personal_phone_tv) as TextView).text = LoginManager.username
    }

    /**
     * Changes the alpha of the whole window; onDismiss calls it with 1f to restore full opacity.
     */
    fun setBackgroundAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    /**
     * Only the string "0" maps to girl and any other value maps to boy, which is the reverse test
     * of initView, where only "1" maps to boy.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_SEX) {
            (findViewById(R.id.personal_center_sex) as TextView).text = getString(if (event.data.toString() == "0") R.string.girl else R.string.boy)
        }
    }

    /**
     * Reports a failed upload with a toast; the updataFailDialog built in initView is not used
     * here.
     */
    override fun showDialog() {
        val string = resources.getString(R.string.upload_failed)
        showToast(string)
    }

    /**
     * Fills every row once from LoginManager. Empty stored values clear the label instead of
     * leaving layout defaults.
     */
    fun initView() {
        updataFailDialog = UpdataFailDialog(getContext(), R.style.UpdateDialog, R.layout.dialog_updata)
        (findViewById(R.id.personal_phone_tv) as TextView).text = LoginManager.username
        // Either the bound number or the unbound prompt is visible, never both; onActivityResult
        // repeats this exact switch after phone binding.
        if (LoginManager.phone.isNotBlank()) {
            (findViewById(R.id.personal_center_phoneband_phone) as TextView).visibility = View.VISIBLE
            (findViewById(R.id.personal_center_phoneband_phone) as TextView).text = LoginManager.phone
            (findViewById(R.id.personal_center_phonband_nophonell) as LinearLayout).visibility = View.GONE
        } else {
            (findViewById(R.id.personal_center_phoneband_phone) as TextView).visibility = View.GONE
            (findViewById(R.id.personal_center_phonband_nophonell) as LinearLayout).visibility = View.VISIBLE
        }
        // Avatar and nickname are only loaded when checkToken passes; otherwise those views keep
        // their layout defaults until onResume sets the nickname.
        if (checkToken()) {
            // The stored URL is round-tripped through UTF-8 bytes, and every "http:" in it is
            // replaced by "https:" before Glide loads it with a circle crop.
            val headuri = LoginManager.headPortrait.toByteArray(charset("utf-8")).toString(Charsets.UTF_8).replace("http:", "https:")
            Glide.with(getContext()).load(headuri).apply(RequestOptions.circleCropTransform()).into(findViewById(R.id.personal_center_head_im) as ImageView)
            (findViewById(R.id.personal_name_tv) as TextView).text = LoginManager.nickname
        }
        // A non-empty gender of "1" shows boy and any other non-empty value shows girl.
        if (LoginManager.gender != "") {
            (findViewById(R.id.personal_center_sex) as TextView).text = getString(if (LoginManager.gender == "1") R.string.boy else R.string.girl)
        } else {
            (findViewById(R.id.personal_center_sex) as TextView).text = ""
        }
        if (LoginManager.year != "") {
            (findViewById(R.id.personal_center_age) as TextView).text = LoginManager.year
        } else {
            (findViewById(R.id.personal_center_age) as TextView).text = ""
        }
        if (LoginManager.area != "") {
            (findViewById(R.id.personal_center_address) as TextView).text = LoginManager.area
        } else {
            (findViewById(R.id.personal_center_address) as TextView).text = ""
        }
        if (LoginManager.work != "") {
            (findViewById(R.id.personal_center_work) as TextView).text = LoginManager.work
        } else {
            (findViewById(R.id.personal_center_work) as TextView).text = ""
        }
        // Passes the stored auth state; a null value leaves the verified label unchanged.
        updateInfo(LoginManager.isAuth)
        // The same "0" test on isChangePassword picks the screen in the password click handler, so
        // the label and the target screen stay in step only if both tests change together.
        if (LoginManager.isChangePassword == "0") {
            (findViewById(R.id.personal_center_password_tv) as TextView).text = getString(R.string.set_password)
        } else {
            (findViewById(R.id.personal_center_password_tv) as TextView).text = getString(R.string.personal_center_password)
        }
    }

    /**
     * View callback: shows the new year and logs the confirmation event.
     */
    override fun updateYearinfo(year: String) {
        XrEvent.addEvent("mine_Avatar_age_determine")
        (findViewById(R.id.personal_center_age) as TextView).text = year
    }

    override fun updateAreainfo(area: String) {
        XrEvent.addEvent("mine_Avatar_area_determine")
        (findViewById(R.id.personal_center_address) as TextView).text = area
    }

    override fun updateWorkinfo(work: String) {
        XrEvent.addEvent("mine_Avatar_work_determine")
        (findViewById(R.id.personal_center_work) as TextView).text = work
    }

    /**
     * Each row logs its analytics event before opening its editor.
     */
    fun setEvent() {

        (findViewById(R.id.personal_center_verified_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_attest")
            sendUmengEvent("mine_my_all", "mine_my_click", "mine_my_certification")
            // Opens the web screen in face-index mode for a result.
            startActivityForResult<WebActivity>(REQUEST_CODE_FACEINDEX, "action" to "faceindex")
        }
        (findViewById(R.id.personal_center_head_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_Avatar")
            sendUmengEvent("mine_my_all", "mine_my_click", "mine_my_avatar")
            // The dialog only chooses the source; permission checks and launching happen in
            // startCameraSelect and pickphoto.
            LoadPicDialogFragment(object : OnLoadPicListener {
                override fun onCamerClick() {
                    startCameraSelect()
                }

                override fun onGallayClick() {
                    pickphoto()
                }
            }).show(supportFragmentManager)
        }
        (findViewById(R.id.personal_center_name_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_nickname")
            sendUmengEvent("mine_my_all", "mine_my_click", "mine_my_name")
            startActivity<ChangeNameActivity>()
        }
        (findViewById(R.id.personal_center_account_rl) as RelativeLayout).onClick {
            sendUmengEvent("mine_my_all", "mine_my_click", "mine_my_bind")
            XrEvent.addEvent("mine_Avatar_Bind")
            startActivity(intentFor<AccountBindActivity>())
        }
        (findViewById(R.id.personal_center_phonband_rl) as RelativeLayout).onClick {
            // Tapping does nothing once a phone is bound; otherwise binding runs for a result so
            // the row can be refreshed on return.
            if (LoginManager.phone.isBlank()) {
                startActivityForResult<BindPhoneActivity>(REQUEST_CODE_BINDPHONE, "auth" to "3")
            }
        }
        (findViewById(R.id.personal_center_sex_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_gender")
            // The sex label is refreshed later by onEvent when an EVENT_SEX event arrives, not by
            // this call.
            val sheet: SexSheet = SexSheet.newInstance()
            sheet.show(this.supportFragmentManager, TAG)
        }
        (findViewById(R.id.personal_center_age_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_age")
            showTimePickerView()
        }
        (findViewById(R.id.personal_center_address_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_area")
            showPickerView()
        }
        (findViewById(R.id.personal_center_work_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_work")
            showWorkPickerView()
        }
        (findViewById(R.id.personal_center_phone_rl) as RelativeLayout).onClick {
            XrEvent.addEvent("mine_Avatar_username")
            startActivity<UserNameResetActivity>()
        }
        (findViewById(R.id.personal_center_password_rl) as RelativeLayout).onClick {
            if (LoginManager.isChangePassword == "0") {
                XrEvent.addEvent("mine_Avatar_SetUpPassword")
                startActivity<SetPasswordActivity>()
            } else {
                XrEvent.addEvent("mine_Avatar_ChangePassword")
                startActivity<ResetNewPassWordActivity>()
            }
        }
    }

    /**
     * Two-level picker over work titles and their items. Picking indices 2 and 0 sends
     * optionsPeopleItems[2].pickerViewText, a space, and optionsWorkItems[2][0] as the fifth
     * addUserInfor argument.
     */
    private fun showWorkPickerView() {// 弹出选择器

        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, option3, v ->
            //返回的分别是三个级别的选中位置
            val work = if (optionsPeopleItems.size > 0)
                this.optionsPeopleItems[options1].pickerViewText
            else
                ""

            // An empty list on either level becomes an empty part, so with no data the message is
            // a single space.
            val workId = if (optionsWorkItems.size > 0 && this.optionsWorkItems[options1].size > 0)
                this.optionsWorkItems[options1][options2]
            else
                ""
            val workMessage = "$work $workId"
            presenter.addUserInfor("", "", "", "", workMessage)
        })
                .setTitleBgColor(resources.getColor(R.color.white_ffff))
                .setTitleColor(resources.getColor(R.color.black_333))
                .setDividerColor(resources.getColor(R.color.gray_606060))
                .setTextColorCenter(resources.getColor(R.color.green_39db2b)).setContentTextSize(15)
                .setSubmitText(resources.getString(R.string.sure))
                .setCancelText(resources.getString(R.string.cancel))
                .setSubmitColor(resources.getColor(R.color.green_39db2b))
                .setCancelColor(resources.getColor(R.color.green_39db2b))
                .setLineSpacingMultiplier(2.4f)
                .addOnCancelClickListener {
                    XrEvent.addEvent("mine_Avatar_work_cancel")
                }
                .build<Any>()

        // Both levels come from initWorkData and must stay index-aligned.
        pvOptions.setPicker(this.optionsPeopleItems as List<JsonBean>?, this.optionsWorkItems)
        pvOptions.show()
    }

    /**
     * Reuses the JsonBean shape for work data, where cityList holds the items of each title and
     * only their names are kept. Rows are appended, so a second call would duplicate every title's
     * list.
     */
    fun initWorkData() {
        val JsonData = GetJsonDataUtil.getJson(this, "work.json")//获取assets目录下的json文件数据

        this.optionsPeopleItems = GetJsonDataUtil.parseData(JsonData)

        for (i in this.optionsPeopleItems!!.indices) {
            val WorkList = ArrayList<String>()
            for (c in 0 until this.optionsPeopleItems!![i].cityList.size) {
                val WorkName = this.optionsPeopleItems!![i].cityList[c].name
                WorkList.add(WorkName)
            }
            this.optionsWorkItems!!.add(WorkList)
        }
    }

    /**
     * Date picker limited to year, month and day; the hour, minute and second wheels are turned
     * off by setType.
     */
    fun showTimePickerView() {// 弹出时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val selectedDate = Calendar.getInstance()
            selectedDate.setTime(date)
            val year = selectedDate.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so one is added, and Calendar.DATE is the day of the
            // month. Picking 12 March 1990 therefore sends "1990", "3", "12" to the presenter.
            val month = selectedDate.get(Calendar.MONTH) + 1
            val day = selectedDate.get(Calendar.DATE)
            // The date fills only the first three arguments; address and work stay empty.
            presenter.addUserInfor(year.toString(), month.toString(), day.toString(), "", "")
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setTitleBgColor(resources.getColor(R.color.white_ffff))
                .setTitleColor(resources.getColor(R.color.black_333))
                .setDividerColor(resources.getColor(R.color.gray_606060))
                .setTextColorCenter(resources.getColor(R.color.green_39db2b)).setContentTextSize(15)
                .setSubmitText(resources.getString(R.string.sure))
                .setCancelText(resources.getString(R.string.cancel))
                .setSubmitColor(resources.getColor(R.color.green_39db2b))
                .setCancelColor(resources.getColor(R.color.green_39db2b))
                .setBgColor(resources.getColor(R.color.white_ffff))
                .setLineSpacingMultiplier(2.4f)
                .isCenterLabel(false)//是否居中
                .addOnCancelClickListener {
                    XrEvent.addEvent("mine_Avatar_age_cancel")
                }
                .build<Any>()
        pvTime.show()
    }

    /**
     * Three-level province, city and area picker. Indices 0, 1 and 2 send
     * options1Items[0].pickerViewText, options2Items[0][1] and options3Items[0][1][2] joined by
     * single spaces as the address argument.
     */
    private fun showPickerView() {// 弹出选择器
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, option3, v ->
            //返回的分别是三个级别的选中位置
            val province = if (options1Items.size > 0)
                this.options1Items[options1].pickerViewText
            else
                ""

            val city = if (options2Items.size > 0 && this.options2Items[options1].size > 0)
                this.options2Items[options1][options2]
            else
                ""

            // A level with no data gives an empty part; the joining spaces stay in the address.
            val area = if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][options2].size > 0)
                this.options3Items[options1][options2][option3]
            else
                ""
            val address = "$province $city $area"
            presenter.addUserInfor("", "", "", address, "")
        })
                .setTitleBgColor(resources.getColor(R.color.white_ffff))
                .setTitleColor(resources.getColor(R.color.black_333))
                .setDividerColor(resources.getColor(R.color.gray_606060))
                .setTextColorCenter(resources.getColor(R.color.green_39db2b)).setContentTextSize(15)
                .setSubmitText(resources.getString(R.string.sure))
                .setCancelText(resources.getString(R.string.cancel))
                .setSubmitColor(resources.getColor(R.color.green_39db2b))
                .setCancelColor(resources.getColor(R.color.green_39db2b))
                .setBgColor(resources.getColor(R.color.white_ffff))
                .setLineSpacingMultiplier(2.4f)
                .addOnCancelClickListener {
                    XrEvent.addEvent("mine_Avatar_area_cancel")
                }
                .build<Any>()

        // Needs the three lists built by initJsonData, aligned by province and city index.
        pvOptions.setPicker(this.options1Items as List<JsonBean>?, this.options2Items, this.options3Items)//三级选择器
        pvOptions.show()
    }

    /**
     * Flattens the parsed provinces into the parallel name lists the picker takes: one city list
     * and one list of area lists per province. Lists are appended and never cleared, so this must
     * run once.
     */
    private fun initJsonData() {//解析数据

        val JsonData = GetJsonDataUtil.getJson(this, "province.json")//获取assets目录下的json文件数据

        this.options1Items = GetJsonDataUtil.parseData(JsonData)

        for (i in this.options1Items!!.indices) {//遍历省份
            val CityList = ArrayList<String>()//该省的城市列表（第二级）
            val Province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）

            for (c in 0 until this.options1Items!![i].cityList.size) {//遍历该省份的所有城市
                val CityName = this.options1Items!![i].cityList[c].name
                CityList.add(CityName)//添加城市

                val City_AreaList = ArrayList<String>()//该城市的所有地区列表

                // Area names are copied into a new list rather than shared with the bean.
                City_AreaList.addAll(this.options1Items!![i].cityList[c].area)

                Province_AreaList.add(City_AreaList)//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            this.options2Items!!.add(CityList)

            /**
             * 添加地区数据
             */
            this.options3Items!!.add(Province_AreaList)
        }
    }

    /**
     * Passes startPhoto as the block that the storage permission helper runs.
     */
    fun pickphoto() {
        checkStoragePermissionSet(this) {
            startPhoto()
        }
    }

    /**
     * Same pattern for the camera: startCamera is the block handed to the permission helper along
     * with the CAMERA permission.
     */
    fun startCameraSelect() {
        checkPermissionAndSet(this, arrayOf(Manifest.permission.CAMERA), "相机") {
            startCamera()
        }
    }

    /**
     * Stores the uploaded avatar URL in LoginManager, where initView reads it the next time the
     * screen is created.
     */
    override fun setHeardUrl(url: String) {
        LogUtil.i(TAG, "setHeardUrl " + url)
        LoginManager.headPortrait = url
    }

    /**
     * Opens a document chooser filtered to images; the picked uri returns as data.data under
     * REQUEST_CODE_PICK.
     */
    fun startPhoto() {
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices fall back to
        // ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < 19) {
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
        }
        startActivityForResult(intent, REQUEST_CODE_PICK)
    }

    /**
     * Creates a millisecond-timestamped target in the external cache and asks the camera app to
     * write the photo there.
     */
    fun startCamera() {
        val file = File(externalCacheDir,
                System.currentTimeMillis().toString() + ".jpg")
        if (file.parentFile != null && !file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        // From API 24 passing a file uri to another app throws, so a content uri from FileProvider
        // is used; getUriForFile fails unless a provider with this exact authority is declared.
        if (Build.VERSION.SDK_INT >= 24) {
            mUri = FileProvider.getUriForFile(
                    this,
                    "$packageName.FileProvider", file)
        } else {
            mUri = Uri.fromFile(file)
        }
        val intent = Intent(
                MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
        // Grants the camera app access to the content uri so it can write the capture.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    /**
     * Results other than RESULT_OK fall through to the super call untouched, so a cancelled pick
     * or capture changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PICK && resultCode == android.app.Activity.RESULT_OK) {
            handlerImage(data?.data)
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == android.app.Activity.RESULT_OK) {
            // The camera writes to the EXTRA_OUTPUT target, so the saved mUri is used instead of
            // the result intent.
            handlerImage(mUri)
        } else if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == android.app.Activity.RESULT_OK) {
            finish()
        } else if (requestCode == REQUEST_CODE_BINDPHONE && resultCode == android.app.Activity.RESULT_OK) {
            if (LoginManager.phone.isNotBlank()) {
                (findViewById(R.id.personal_center_phoneband_phone) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.personal_center_phoneband_phone) as TextView).text = LoginManager.phone
                (findViewById(R.id.personal_center_phonband_nophonell) as LinearLayout).visibility = View.GONE
            } else {
                (findViewById(R.id.personal_center_phoneband_phone) as TextView).visibility = View.GONE
                (findViewById(R.id.personal_center_phonband_nophonell) as LinearLayout).visibility = View.VISIBLE
            }
        }
        // Runs after the branches for every request code, so fragments and the base class still
        // see each result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compresses the chosen image into a fresh timestamped cache file on the io scheduler, then
     * updates the avatar on the main thread. A non-blank result uri counts as success; a blank one
     * is logged as a failure.
     */
    private fun handlerImage(imageUri: Uri?) {
        val file = File(externalCacheDir?.absolutePath,"dalmefen"+System.currentTimeMillis() + ".jpg")
        // The empty file is created first; compression only starts if it exists.
        if (!file.exists()) {
            file.createNewFile()
        }
        if (file.exists()) {
            imageDisposables.add(Flowable.just(imageUri)
                    .map { uri: Uri? -> compressBitmapAndSave(uri, this, file.absolutePath) }
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { e -> LogUtil.i(TAG, "保存照片失败 " + e.message) }.subscribe({ uri ->
                        if (uri.toString().isNotBlank()) {
                            // Loads the compressed file itself, not the source uri, with a circle
                            // crop; head_image is bound during onCreate, so the non-null assertion
                            // holds afterwards.
                            Glide.with(this).load(file).apply(RequestOptions.bitmapTransform(CircleCrop())).into(head_image!!)
                            LogUtil.i(TAG, "保存图片成功 uri=" + uri)
                            // Hands the saved image uri to the presenter, which owns the upload.
                            presenter.getImageURL(uri)
                        } else {
                            LogUtil.i(TAG, "保存照片失败 ")
                        }
                    }) { throwable -> LogUtil.e(TAG, throwable.message, throwable) })
        }
    }

    /**
     * Undoes any window dimming when a popup is dismissed.
     */
    override fun onDismiss() {
        setBackgroundAlpha(1f)
    }

    override fun onDestroy() {
        // Cancels unfinished compression so its callback never touches views of a destroyed
        // activity.
        imageDisposables.clear()
        super.onDestroy()
    }

    /**
     * "0" shows authed, "2" shows checking, and any other non-null value shows not authed.
     */
    override fun updateInfo(isauth: String?) {
        if (null != isauth) {
            (findViewById(R.id.personal_center_verifief) as TextView).text = if (isauth == "0") getString(R.string.personal_authed) else if (isauth == "2") getString(R.string.personal_checking) else getString(R.string.personal_noauthed)
        }
    }
}
