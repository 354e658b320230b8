/*
 * Checks that the app's data classes survive three round trips: through a Parcel, through Jackson
 * JSON, and through clone. Values are compared by their toString, so a field missing from toString
 * goes unchecked. The DiceData case shows that only some fields outlive JSON: number comes back,
 * while color and isSelect read back as 0.
 */
package com.meldatro.apps.itempicker.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.core.type.TypeReference
import common.utils.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies a working Parcel on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class DataClassesTest {
    private val json = JsonUtils.getInstance()!!

    private fun <T : Parcelable> parcelled(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so it is rewound before reading; recycle runs
        // only after the value is read.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    // WinningData has no fields of its own: drop object identities before comparing texts
    private fun text(value: Any) = value.toString().replace(Regex("@\\w+"), "")

    /**
     * reified T lets the anonymous TypeReference capture the full type, so Jackson reads into T
     * and not into a map.
     */
    private inline fun <reified T> readBack(text: String): T = json.fromJson(text, object : TypeReference<T>() {})!!

    @Test
    fun parcelRoundTrips() {
        val player = PlayerData().apply { name = "Tea"; sort = 2; color = "#FF0000"; isSelect = 1 }
        // PlayerData's text includes its WinningData, whose identity hash differs after the round
        // trip; text removes it.
        assertEquals(text(player), text(parcelled(player, PlayerData.CREATOR)))

        val notification = NotificationData().apply { title = "t"; message = "m"; from = "f"; priority = 3; photoUrl = "u"; timeStamp = 9L; channelId = null }
        // channelId is null, so the round trip also covers a null string.
        assertEquals(notification.toString(), parcelled(notification, NotificationData.CREATOR).toString())

        val product = ProductDetailsData().apply { name = "n"; productId = "p"; title = "t"; oneTimePurchaseOfferDetails = hashMapOf("price" to "1.00") }
        assertEquals(product.toString(), parcelled(product, ProductDetailsData.CREATOR).toString())
    }

    @Test
    fun jsonRoundTripsKeepTheAnnotatedFields() {
        val calculation = CalculationData().apply {
            results = mutableListOf("Tea"); itemList = listOf(PlayerData().apply { name = "Tea"; color = "#00FF00" })
            resultItemList = itemList.toMutableList(); listRepetitions = true; input = "i"; result = "r"
        }
        assertEquals(text(calculation), text(readBack<CalculationData>(calculation.toJsonString())))

        val dice = readBack<DiceData>(DiceData().apply { number = 4; color = 7; isSelect = 1 }.toJsonString())
        // Only number is expected back; color and isSelect read as 0 after the JSON round trip.
        assertEquals("DiceData(number=4, color=0, isSelect=0)", dice.toString())

        val subject = SubjectData().apply { subjectName = "Math"; grades = 2; score = 90; scoreText = "A"; scorePoint = 4.5 }
        assertEquals(subject.toString(), readBack<SubjectData>(subject.toJsonString()).toString())

        val amount = MonthlyAmountData().apply { depositAmount = 1.5; beforeInterestAmount = 2.0; afterInterestAmount = 3.0; interestTaxAmount = 0.5; amountAfterTax = 2.5 }
        // MonthlyAmountData is written through the shared mapper's toJson.
        assertEquals(amount.toString(), readBack<MonthlyAmountData>(json.toJson(amount)).toString())
    }

    @Test
    fun cloneCopiesTheFields() {
        val player = PlayerData().apply { name = "Tea"; sort = 1; color = "#0000FF"; isSelect = 1 }
        val copy = player.clone()
        // clone must give a separate object whose text matches the original.
        assertNotSame(player, copy)
        assertEquals(player.toString(), copy.toString())

        val notification = NotificationData().apply { title = "t"; priority = 2 }
        assertEquals(notification.toString(), notification.clone().toString())
        val dice = DiceData().apply { number = 3; color = 5; isSelect = 1 }
        assertEquals(dice.toString(), dice.clone().toString())
        val subject = SubjectData().apply { subjectName = "Art"; score = 70 }
        assertEquals(subject.toString(), subject.clone().toString())
    }
}
