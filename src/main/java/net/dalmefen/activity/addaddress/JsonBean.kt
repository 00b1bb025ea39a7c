package net.dalmefen.activity.addaddress

/**
 * One first-level entry of the pickers' data files (a province in province.json, a trade in
 * work.json) with its second-level entries (cities, jobs) and, for cities, their areas. The
 * pickers show it by its name.
 */
class JsonBean(var name: String = "", var cityList: List<CityBean> = ArrayList()) {

    val pickerViewText: String
        get() = name

    override fun toString(): String = name

    class CityBean(var name: String = "", var area: List<String> = ArrayList())
}
