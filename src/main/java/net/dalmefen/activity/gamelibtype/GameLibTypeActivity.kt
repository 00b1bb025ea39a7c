/*
 * Lets the user pick game categories and see how many games match before returning the choice.
 * onCreate reads the incoming code or the earlier chosen list, then asks the presenter for all
 * categories. showGameType marks the preselected ones and installs a MyGameType adapter. The
 * adapter's select and unselect callbacks keep the code strings and beans in step and request a
 * count for the joined codes. showAllGame shows that count on the confirm button, which returns
 * the choice to the caller.
 */
package net.dalmefen.activity.gamelibtype

import android.content.Intent
import android.os.Bundle
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_gametype.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

/**
 *  游戏分类页
 */
class GameLibTypeActivity : BaseActivity<GameLibTypeContract.GameLibTypeView, GameLibTypeContract.GameLibTypePersenter>(), GameLibTypeContract.GameLibTypeView {


    private var TAG = "GameLibTypeActivity"
    /**
     * Empty or "1" means the passed-in list decides the preselection; any other value selects the
     * category with that code.
     */
    private var stringcode = ""
    private var selectPos = 0
    var mGameTypeAdapter : MyGameType? = null
    var selectTypeSb = StringBuffer() // 已选游戏分类集合
    var unSelectTypeSb = StringBuffer() //未选游戏分类集合
    /**
     * Each entry is a code followed by a comma, such as "3,", in selection order, and
     * selectTypeBeanList beside it holds the matching GameType objects.
     */
    var selectTypeStringList = mutableListOf<String>()
    var selectTypeBeanList = mutableListOf<GameType>()
    var unSelectTypeStringList = mutableListOf<String>()
    var unSelectTypeBeanList = mutableListOf<GameType>()
    override var showTopBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true,true)
        setContentView(R.layout.activity_gametype)
        initView()
        initViewClick()
        initData()
    }

    private fun initViewClick() {
        allgame_bt.onClick {
            val data = Intent()
            data.putExtra("selectTypelist",selectTypeBeanList as Serializable)
            data.putExtra("selectTypeStringlist",selectTypeStringList as Serializable)
            // -1 is Activity.RESULT_OK, so the caller receives both lists as Serializable extras.
            this.setResult(-1, data)
            finish()
        }
        my_histoy_back_iv.onClick {
            finish()
        }
        allgame_reset.onClick{
            // Everything is cleared before initData, so showGameType rebuilds the adapter with an
            // empty chosen list. The first category, or the one matching a code other than "1",
            // then starts selected again.
            selectTypeSb.setLength(0)
            unSelectTypeSb.setLength(0)
            selectTypeStringList.clear()
            selectTypeBeanList.clear()
            unSelectTypeStringList.clear()
            unSelectTypeBeanList.clear()
            initData()
        }
    }

    override var presenter: GameLibTypeContract.GameLibTypePersenter = GameLibTypePresenterImpl()

    private fun initView() {
        if (this.intent.hasExtra("code")) {
            stringcode = this.intent.getStringExtra("code").toString()
        }
        if (this.intent.hasExtra("codelist")) {
            // The extra is cast to a mutable GameType list and is used only to mark matching
            // categories in showGameType.
            selectTypeBeanList = this.intent.getSerializableExtra("codelist") as MutableList<GameType>
        }
    }

    private fun initData() {
        presenter?.gameType()
    }

    override fun showGameType(mGameTypeBean: GameTypeBean?) {
        var datas = mutableListOf<GameType>()
        if (stringcode == "" || stringcode == "1") {
            if (selectTypeBeanList.size > 0) {
                mGameTypeBean?.gameType?.let {
                    for (type in it) {
                        selectTypeBeanList.forEach { its ->
                            if (type.code == its.code) {
                                type.isSelect = true
                            }
                        }
                        datas.add(type)
                    }
                }
            } else {
                mGameTypeBean?.gameType?.let {
                    it.firstOrNull()?.isSelect = true
                    datas.addAll(it)
                }
            }
        } else {
            mGameTypeBean?.gameType?.let {
                for (type in it) {
                    if (type.code == stringcode) {
                        selectPos =  it.indexOf(type)
                        type.isSelect = true
                    }
                    datas.add(type)
                }
            }
        }

        // The list is emptied once the preselected types are marked. From here on it holds only
        // what the select and unselect callbacks put in it.
        selectTypeBeanList.clear()
        mGameTypeAdapter = MyGameType(datas, object : TypeSelectListener{
            override fun onTypeSelecter(code: String?, mGameType: GameType) {
                selectTypeSb.setLength(0)
                // Selecting code 3 and then 7 gives "3,7,". The buffer is rebuilt from the list
                // each time, so earlier appends are never repeated.
                selectTypeStringList.add("$code,")
                selectTypeBeanList.add(mGameType)
                selectTypeStringList.forEach{
                    selectTypeSb.append(it)
                }
                presenter?.listGame(selectTypeSb.toString(),"1","15")
            }

            override fun onTypeUnSelecter(code: String?, mGameType: GameType) {
                // Removing code 3 from the entries "3," and "7," keeps "7,", so the request uses
                // "7,". Every string entry equal to the removed code, and every bean with that
                // code, is dropped.
                unSelectTypeSb.setLength(0)
                unSelectTypeStringList.clear()
                unSelectTypeBeanList.clear()
                selectTypeStringList.forEach {
                    if (it != "$code,") {
                       unSelectTypeSb.append(it)
                        unSelectTypeStringList.add(it)
                    }
                }
                selectTypeBeanList.forEach{
                    if (it.code != mGameType.code) {
                        unSelectTypeBeanList.add(it)
                    }
                }
                selectTypeStringList.clear()
                selectTypeBeanList.clear()
                selectTypeBeanList.addAll(unSelectTypeBeanList)
                selectTypeStringList.addAll(unSelectTypeStringList)
                presenter?.listGame(unSelectTypeSb.toString(),"1","15")
            }
        })
        gametype_flowlayout.adapter = mGameTypeAdapter
    }

    override fun showAllGame(count: String) {
        LogUtil.d(TAG,"count--$count")
        allgame_bt.text = String.format(getString(R.string.gametype_all),count)
        // The count arrives as text, so only the exact string "0" disables the confirm button and
        // switches it to the ungametype shape.
        if (count == "0") {
            allgame_bt.setEnabled(false)
            allgame_bt.setBackground(getDrawable(R.drawable.shape_ungametype))
        } else {
            allgame_bt.setEnabled(true)
            allgame_bt.setBackground(getDrawable(R.drawable.shape_gametype))
        }
    }
}
