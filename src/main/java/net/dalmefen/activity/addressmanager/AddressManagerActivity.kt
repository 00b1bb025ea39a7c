/*
 * Screen that lists the user's addresses through the presenter and lets the user add, edit or pick
 * one. The list is reloaded on every onResume, on pull-to-refresh, and when AddAddressActivity
 * (request 101) returns RESULT_OK. The presenter replies through showAddressList and
 * addressShowStatus. Tapping a row hands the chosen AddressEntity back to the caller as the
 * result, unless the starting intent has a "from" extra, in which case the tap does nothing.
 */
package net.dalmefen.activity.addressmanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.R
import net.dalmefen.activity.addaddress.AddAddressActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.startActivityForResult

class AddressManagerActivity :BaseActivity<AddressManagerView,AddressManagerPresenter>(),AddressManagerView{
    override var presenter : AddressManagerPresenter =AddressManagerPresenterImpl()
    override fun getTopTitle() = getString(R.string.addressmanager)
    /**
     * Inflated in onCreate and given to the adapter, which shows it while the list has no entries.
     */
    private lateinit var   empty  :  View
    /**
     * Created with an empty list in onCreate and filled later by showAddressList.
     */
    private var adadapter :  AddressAdapter? = null
    private val TAG = "AddressManagerActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_manager)
        val addressManagerAdd = findViewById<View>(R.id.admanager_add) as Button
        addressManagerAdd.onClick {
            XrEvent.addEvent("mine_SetUp_address_increase")
            sendUmengEvent("mine_address_all","mine_address_click","mine_address_addto")
            // Request code 101 is the one onActivityResult checks before reloading.
            startActivityForResult<AddAddressActivity>(101)
        }
        val smartRefreshLayout = findViewById<View>(R.id.admanager_smartrefresh) as SmartRefreshLayout
        smartRefreshLayout.setEnableRefresh(true)
        // Only pull-down refresh is used, with no automatic paging at the bottom.
        smartRefreshLayout.setEnableAutoLoadmore(false)
        smartRefreshLayout.setRefreshHeader(MyRefreshHeader(smartRefreshLayout.context))
        smartRefreshLayout.setOnRefreshListener {
            presenter.getUserAddress()

        }

         empty = View.inflate(this, R.layout.view_empty_address, null)
        val addView = empty.findViewById<TextView>(R.id.add_address_empty)
        addView.onClick {
            startActivityForResult<AddAddressActivity>(101)
        }

        adadapter = AddressAdapter(ArrayList())
        adadapter?.setEmptyView(empty)
        // Receives clicks from both ids registered in AddressAdapter.convert, and sends the
        // analytics event for either one.
        adadapter!!.setOnItemChildClickListener { adapter, view, position ->
            sendUmengEvent("mine_address_all","mine_address_click","mine_address_edit")
            when(view.id){
                R.id.item_address_edit -> {
                    XrEvent.addEvent("mine_SetUp_address_edit")
                    // The entry and its position are passed so that the add screen can edit the
                    // existing address.
                    this@AddressManagerActivity.startActivityForResult<AddAddressActivity>(101,
                            "address" to adapter.data[position] as AddressEntity,
                            "position" to position)
                }
                else ->{
                    // When started with a "from" extra, row taps are ignored and the screen stays
                    // open.
                    if (this@AddressManagerActivity.intent.hasExtra("from"))
                        return@setOnItemChildClickListener
                    val intent = Intent()
                    // The entry goes back to the caller under "address" with RESULT_OK.
                    intent.putExtra("address", adapter.data[position] as AddressEntity)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }

        }
        findViewById<RecyclerView>(R.id.admanager_recyclerview).apply {
            layoutManager = LinearLayoutManager(this@AddressManagerActivity)
            adapter = adadapter
        }
    }

    override fun showAddressList(addresslist :  List<AddressEntity>?) {
        // The refresh spinner stops on every reply, and a null list leaves the shown entries
        // unchanged.
        findViewById<SmartRefreshLayout>(R.id.admanager_smartrefresh)?.finishRefresh()
        addresslist?.let {
            adadapter?.setNewData(it)
        }
    }

    /**
     * The presenter hides the bottom add bar when the list is empty, where the empty view offers
     * its own add entry.
     */
    override fun addressShowStatus(show :  Boolean) {
        if (show){
            findViewById<RelativeLayout>(R.id.admanager_add_layout).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.admanager_add_layout).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode :  Int,resultCode :  Int,data : Intent?) {
        super.onActivityResult(requestCode,resultCode,data)
        // Cancelled returns from the add screen trigger no reload.
        if (requestCode == 101&& resultCode== Activity.RESULT_OK){
            presenter.getUserAddress()
        }

    }

    override fun onResume() {
        super.onResume()
        // onCreate sends no request, so this also makes the first load. After an OK return,
        // onActivityResult runs before onResume, so two requests are sent.
        presenter.getUserAddress()
    }

}
