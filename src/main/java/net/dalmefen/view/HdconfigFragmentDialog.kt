/*
 * Bottom sheet that shows a web page for one Steam game id. newInstance stores the id in the
 * arguments, onCreate reads it back into steamGameId, and onViewCreated appends it as the
 * steamgameid query parameter to the page URL. Peek and expanded heights come from the same
 * dimension, and isSheetAlwaysExpanded returns true, so the sheet opens at that full height.
 */
package net.dalmefen.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.dalmefen.R
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.base.BaseSuperSheetFragmentImpl
import net.dalmefen.http.Apis

class HdconfigFragmentDialog : BaseSuperSheetFragmentImpl() {

    /**
     * Starts as "", but onCreate replaces it with getString. When newInstance(null) stored no key,
     * getString yields null and the URL ends in "steamgameid=null".
     */
    private var steamGameId: String? =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            steamGameId = it.getString("steamGameId")
        }
    }

    override fun getCornerRadius(): Float {
       // Uses 8f when no context is attached.
       return this.context?.resources?.getDimension(R.dimen.qb_px_8)?:8f
    }

    override fun getPeekHeight(): Int {
        return  resources.getDimension( R.dimen.qb_px_684).toInt()
    }

    override fun getExpandedHeight(): Int {
        return resources.getDimension( R.dimen.qb_px_684).toInt()
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super result is ignored; only the inflated fragment_hdconfig layout is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_hdconfig, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL comes from Apis under the "steamHardConfUrl" key. If it is null or blank, a
        // fixed page address with the same query parameter is loaded instead.
        val url = Apis.getHwUrlNew( "steamHardConfUrl" )
        if (!url.isNullOrBlank()){
            requireView().findViewById<RobustWebView>(R.id.hdconfig_webview).loadUrl( url + "?steamgameid="+steamGameId)
        } else {
            requireView().findViewById<RobustWebView>(R.id.hdconfig_webview).loadUrl("https://api.cloud.example/yrcpt/cfg.html" + "?steamgameid="+steamGameId)
        }
    }
    
    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }
    
    companion object {
        @JvmStatic
        fun newInstance(steamGameId: String? = ""): HdconfigFragmentDialog {
            val fragment = HdconfigFragmentDialog()
            val args = Bundle()
            // A null id leaves the key out of the bundle entirely.
            if (steamGameId != null) {
                args.putString("steamGameId", steamGameId)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
