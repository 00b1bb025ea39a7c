/*
 * Shows the community screen by inflating fragment_community without attaching it to the
 * container, and pairs itself as CommunityView with a CommunityPresenterImpl created for each
 * fragment instance. newInstance takes no arguments and only calls the constructor.
 */
package net.dalmefen.fragment.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.dalmefen.R
import net.dalmefen.base.BaseFragment

class CommunityFragment : BaseFragment<CommunityView, CommunityPresenter>(), CommunityView {
    override var presenter: CommunityPresenter = CommunityPresenterImpl()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): CommunityFragment {

            return CommunityFragment()
        }
    }
}
