/*
 * Parcelable holder of three nullable template strings, so instances can pass through Android
 * Parcels. The parcel constructor must read fields in the same order that writeToParcel writes
 * them. CREATOR rebuilds instances from a parcel and allocates arrays of them.
 */
package net.dalmefen.activity.connectdetail

import android.os.Parcel
import android.os.Parcelable

class TempBean : Parcelable {
    var systemTemplateId: String? = null
    var tempTypeDesc: String? = null
    var tempType: String? = null


    constructor()

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would swap the values.
     */
    constructor(parcel: Parcel) : this() {
        systemTemplateId = parcel.readString()
        tempTypeDesc = parcel.readString()
        tempType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(systemTemplateId)
        parcel.writeString(tempTypeDesc)
        parcel.writeString(tempType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TempBean> {
        override fun createFromParcel(parcel: Parcel): TempBean {
            return TempBean(parcel)
        }

        override fun newArray(size: Int): Array<TempBean?> {
            return arrayOfNulls(size)
        }
    }


}
