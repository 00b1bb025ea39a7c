/*
 * Carries expiry-warning data, such as content, highlighted text, a countdown, a button label and
 * a jump URL, and can be passed through a Parcel. Every field is nullable. A value read back from
 * a Parcel keeps its null instead of taking the "" or 0 default. The secondary constructor and
 * writeToParcel must handle the twelve fields in the same order, because the Parcel keeps no field
 * names.
 */
package net.dalmefen.activity.main

import android.os.Parcel
import android.os.Parcelable

/**
 * 过期提示信息
 */
class ExpireWarnResult(

        var id: String? = "",
        var icon: String? = "",
        var content:String? = "",
        var redcontent:String? = "",
        var countdown:String? = "",
        var countdowntime:Long? = 0,
        var buttoncontent:String? = "",
        var jumpurl:String? = "",
        var createtime:String? = "",
        var createday:String? = "",
        var isdisplay: String? = "",
        var remark: String? = ""


        ) : Parcelable {


    /**
     * Reads the twelve fields in write order. countdowntime is read with readValue, and as? Long
     * yields null when a null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * countdowntime uses writeValue, which records a type tag, so a null Long survives the round
     * trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(icon)
        parcel.writeString(content)
        parcel.writeString(redcontent)
        parcel.writeString(countdown)
        parcel.writeValue(countdowntime)
        parcel.writeString(buttoncontent)
        parcel.writeString(jumpurl)
        parcel.writeString(createtime)
        parcel.writeString(createday)
        parcel.writeString(isdisplay)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR, and naming the
     * companion CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<ExpireWarnResult> {
        override fun createFromParcel(parcel: Parcel): ExpireWarnResult {
            return ExpireWarnResult(parcel)
        }

        override fun newArray(size: Int): Array<ExpireWarnResult?> {
            return arrayOfNulls(size)
        }
    }

}
