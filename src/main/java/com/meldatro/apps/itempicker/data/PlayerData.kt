/*
 * Describes one entry in the picker list: a name, a sort position, a color string, a selection
 * flag and attached WinningData. It is Parcelable, Serializable and mapped by Jackson. JSON
 * carries only name, sort and color, while winningData and isSelect are skipped by Jackson but
 * still written to the Parcel. clone is shallow, so a copy shares the same WinningData object with
 * its source.
 */
package com.meldatro.apps.itempicker.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)   // 매핑되지 않은 속성이 JSON에 있어도 무시
@JsonInclude(JsonInclude.Include.NON_NULL)   // null 값은 JSON으로 변환하지 않음
class PlayerData() : Parcelable, Cloneable, Serializable {
    @JsonProperty("name")
    var name: String? = ""
    @JsonProperty("sort")
    var sort: Int = 0
    @JsonIgnore
    var winningData: WinningData? = WinningData()
    @JsonProperty("color")
    var color: String? = ""
    @JsonIgnore
    var isSelect: Int = 0

    @JsonIgnore
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        sort = parcel.readInt()
        // The read expects a non-null WinningData. If a null one was written, the non-null
        // assertion throws here.
        winningData = parcel.readParcelable(WinningData::class.java.classLoader)!!
        color = parcel.readString()
        isSelect = parcel.readInt()
    }

    @JsonIgnore
    override fun toString(): String {
        return "PlayerData(name=$name, sort=$sort, winningData=$winningData, color=$color, isSelect=$isSelect)"
    }

    @JsonIgnore
    override fun describeContents(): Int {
        return 0
    }

    @JsonIgnore
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(sort)
        // Written between sort and color, so the Parcel constructor must read it at that same
        // point.
        parcel.writeParcelable(winningData, flags)
        parcel.writeString(color)
        parcel.writeInt(isSelect)
    }

    @JsonIgnore
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): PlayerData {
        val playerData = super.clone() as PlayerData
        playerData.name = name
        playerData.sort = sort // 순번
        // Copies the reference, so changes made through either object's winningData show in both.
        playerData.winningData = winningData
        playerData.color = color
        playerData.isSelect = isSelect
        return playerData
    }

    companion object CREATOR : Parcelable.Creator<PlayerData> {
        override fun createFromParcel(parcel: Parcel): PlayerData {
            return PlayerData(parcel)
        }

        override fun newArray(size: Int): Array<PlayerData?> {
            return arrayOfNulls(size)
        }
    }


}
