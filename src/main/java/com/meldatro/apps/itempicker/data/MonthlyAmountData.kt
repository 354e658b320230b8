/*
 * Carries five monetary amounts for one month, each bound to the JSON key of the same name, with
 * no logic beyond toString.
 */
package com.meldatro.apps.itempicker.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)   // 매핑되지 않은 속성이 JSON에 있어도 무시
@JsonInclude(JsonInclude.Include.NON_NULL)   // null 값은 JSON으로 변환하지 않음
class MonthlyAmountData : Serializable {
    /**
     * All amounts default to 0.0, so a key missing from the JSON leaves that amount at zero
     * instead of failing.
     */
    @JsonProperty("depositAmount")
    var depositAmount: Double = 0.0
    @JsonProperty("beforeInterestAmount")
    var beforeInterestAmount: Double = 0.0
    @JsonProperty("afterInterestAmount")
    var afterInterestAmount: Double = 0.0
    @JsonProperty("interestTaxAmount")
    var interestTaxAmount: Double = 0.0
    @JsonProperty("amountAfterTax")
    var amountAfterTax: Double = 0.0

    override fun toString(): String {
        return "MonthlyAmountData(depositAmount=$depositAmount, beforeInterestAmount=$beforeInterestAmount, afterInterestAmount=$afterInterestAmount, interestTaxAmount=$interestTaxAmount, amountAfterTax=$amountAfterTax)"
    }
}
