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
        // Opened without a "companyId" extra (the My tab's menu, one's own profile) it is the
        // signed-in user's own page.
        val companyId = intent.getStringExtra("companyId")
        supportFragmentManager.beginTransaction()
                .add(R.id.frgmanetcontainer, MineInfoFragment.newInstance(companyId ?: "", companyId == null),"my_fragment_tag")
                .commit()
    }
}
