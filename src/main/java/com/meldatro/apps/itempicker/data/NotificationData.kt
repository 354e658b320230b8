/*
 * Holds a notification's title, message, sender, priority, image link, timestamp and channel. It
 * can move as a Parcelable, through Java serialization, or as JSON via Jackson. The Parcel
 * constructor and writeToParcel must keep the same field order, and CREATOR is what the platform
 * calls to rebuild instances from a Parcel. clone copies every field, and since all of them are
 * strings or primitives, the copy can be changed without touching the original.
 */
package com.meldatro.apps.itempicker.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)   // 매핑되지 않은 속성이 JSON에 있어도 무시
@JsonInclude(JsonInclude.Include.NON_NULL)   // null 값은 JSON으로 변환하지 않음
class NotificationData() : Cloneable, Parcelable, Serializable {
    @JsonProperty("title")
    var title: String? = ""
    @JsonProperty("message")
    var message: String? = ""
    var from: String? = ""
    @JsonProperty("priority")
    var priority: Int = 0
    @JsonProperty("photoUrl")
    var photoUrl: String? = ""
    @JsonProperty("timeStamp")
    var timeStamp: Long = 0
    /**
     * Defaults to "GENERAL_NOTIFICATION" when neither JSON nor a Parcel supplies a value. A Parcel
     * written with a null channelId restores null, not this default.
     */
    @JsonProperty("channelId")
    var channelId: String? = "GENERAL_NOTIFICATION"

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        message = parcel.readString()
        from = parcel.readString()
        priority = parcel.readInt()
        photoUrl = parcel.readString()
        timeStamp = parcel.readLong()
        channelId = parcel.readString()
    }

    override fun toString(): String {
        return "NotificationModel{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", from='" + from + '\'' +
                ", priority=" + priority +
                ", photoUrl='" + photoUrl + '\'' +
                ", timeStamp=" + timeStamp +
                ", channelId='" + channelId + '\'' +
                '}'
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(from)
        dest.writeInt(priority)
        dest.writeString(photoUrl)
        dest.writeLong(timeStamp)
        dest.writeString(channelId)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): NotificationData {
        val notificationData = super.clone() as NotificationData
        notificationData.title = title
        notificationData.message = message
        notificationData.from = from
        notificationData.priority = priority
        notificationData.photoUrl = photoUrl
        notificationData.timeStamp = timeStamp
        notificationData.channelId = channelId
        return notificationData
    }

    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            return NotificationData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
