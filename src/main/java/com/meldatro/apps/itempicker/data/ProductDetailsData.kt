/*
 * Holds a store product's name, id, type, title, description and one-time purchase offer details,
 * the last as a loose key-value map. Jackson maps each field to the JSON key of the same name.
 * Unlike its neighbours, the class is Parcelable but not Serializable. The Parcel constructor and
 * writeToParcel handle the six fields in the same order, ending with the map.
 */
package com.meldatro.apps.itempicker.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.HashMap

@JsonIgnoreProperties(ignoreUnknown = true)   // 매핑되지 않은 속성이 JSON에 있어도 무시
@JsonInclude(JsonInclude.Include.NON_NULL)   // null 값은 JSON으로 변환하지 않음
class ProductDetailsData() : Parcelable {
    @JsonProperty("name")
    var name: String? = ""
    @JsonProperty("productId")
    var productId: String? = ""
    @JsonProperty("productType")
    var productType: String? = ""
    @JsonProperty("title")
    var title: String? = ""
    @JsonProperty("description")
    var description: String? = ""
    /**
     * Defaults to an empty map. Every value stored here must be a type Parcel.writeMap can write,
     * or writeToParcel throws at runtime.
     */
    @JsonProperty("oneTimePurchaseOfferDetails")
    var oneTimePurchaseOfferDetails: HashMap<String, Any> = hashMapOf()

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        productId = parcel.readString()
        productType = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        // Read last because writeToParcel writes the map last. The restored map replaces the empty
        // default.
        oneTimePurchaseOfferDetails = parcel.readHashMap(Any::class.java.classLoader) as HashMap<String, Any>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(productId)
        parcel.writeString(productType)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeMap(oneTimePurchaseOfferDetails)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ProductDetailsData(name=$name, productId=$productId, productType=$productType, title=$title, description=$description, oneTimePurchaseOfferDetails=$oneTimePurchaseOfferDetails)"
    }

    companion object CREATOR : Parcelable.Creator<ProductDetailsData> {
        override fun createFromParcel(parcel: Parcel): ProductDetailsData {
            return ProductDetailsData(parcel)
        }

        override fun newArray(size: Int): Array<ProductDetailsData?> {
            return arrayOfNulls(size)
        }
    }
}
