/*
 * A Parcelable and Serializable type with no state. Writing to a parcel writes nothing, and
 * reading ignores the parcel and returns a new empty instance, so a round trip moves no bytes.
 */
package com.meldatro.apps.itempicker.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A player's winnings; PlayerData parcels it and reads none of it yet. */
class WinningData() : Parcelable, Serializable {
    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<WinningData> {
        override fun createFromParcel(parcel: Parcel): WinningData {
            return WinningData(parcel)
        }

        override fun newArray(size: Int): Array<WinningData?> {
            return arrayOfNulls(size)
        }
    }
}
