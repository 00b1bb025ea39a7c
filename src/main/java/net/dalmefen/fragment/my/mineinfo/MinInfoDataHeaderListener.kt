package net.dalmefen.fragment.my.mineinfo

interface MinInfoDataHeaderListener {
        fun startStask()//开始串流
        fun checkLoginState()//判断是否有hon账号
        fun startCloudManager()//登录CloudManager账号和账号选择
        fun onTabChanged(isGame:Boolean)
        /**
         * searchKey is nullable, so implementations must handle null as well as blank input.
         */
        fun onStartSearch(searchKey:String?)
        fun onHideSearch()
        fun onPlatChanged(platType:String?)
        fun onShowListTypeChanged(checked: Boolean)
        fun onRankTypeChaneged(rankType:Int)
        fun startConnect(account: MutableList<AccountEntity>)
}
