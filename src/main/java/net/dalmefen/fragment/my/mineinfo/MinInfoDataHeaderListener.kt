package net.dalmefen.fragment.my.mineinfo

interface MinInfoDataHeaderListener {
        fun startStask()//开始串流
        fun checkLoginState()//判断是否有hon账号
        fun startCloudManager()//登录CloudManager账号和账号选择
        fun onTabChanged(isGame:Boolean)
        fun onStartSearch(searchKey:String)
        fun onHideSearch()
        fun onPlatChanged(platType:String)
        fun onShowListTypeChanged(checked: Boolean)
        fun onRankTypeChaneged(rankType:Int)
        fun startConnect(account: List<AccountEntity>?)

        // The header view reports in these forms; each is one of the changes above.
        fun onSortTypeChanged(rankType: Int) = onRankTypeChaneged(rankType)
        fun onSwitchGrid() = onShowListTypeChanged(true)
        fun onSwitchList() = onShowListTypeChanged(false)
        fun onGameGroupChanged(isGame: Boolean) = onTabChanged(isGame)
        fun onCloudSettingClicked() = startCloudManager()
}
