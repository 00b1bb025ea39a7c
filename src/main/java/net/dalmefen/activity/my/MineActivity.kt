package net.dalmefen.activity.my

import android.os.Bundle
import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.fragment.my.mineinfo.MineInfoFragment

class MineActivity:BaseActivityImpl() {
    override var showTopBar = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        // A missing "companyId" extra is passed on as an empty string rather than null.
        supportFragmentManager.beginTransaction()
                .add(R.id.frgmanetcontainer, MineInfoFragment.newInstance(intent.getStringExtra("companyId") ?: "", false),"my_fragment_tag")
                .commit()
    }
}
