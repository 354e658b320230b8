/*
 * Holds one die value that can be written to JSON and Java serialization. color and isSelect are
 * ignored by Jackson, so toJsonString emits only number.
 */
package com.meldatro.apps.itempicker.data

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import common.utils.JsonUtils
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)   // 매핑되지 않은 속성이 JSON에 있어도 무시
@JsonInclude(JsonInclude.Include.NON_NULL)   // null 값은 JSON으로 변환하지 않음
class DiceData : Serializable, Cloneable {
    @JsonProperty("number")
    var number: Int = 0
    @JsonIgnore
    var color: Int = 0
    @JsonIgnore
    var isSelect: Int = 0

    fun toJsonString(): String {
        return JsonUtils.getInstance()!!.toJson(this)
    }

    override fun toString(): String {
        return "DiceData(number=$number, color=$color, isSelect=$isSelect)"
    }

    /**
     * Every field is an Int, so the clone shares no state with the original. The reassignments
     * repeat what super.clone already copied.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): DiceData {
        val diceData = super.clone() as DiceData
        diceData.number = this.number
        diceData.color = this.color
        diceData.isSelect = this.isSelect
        return diceData
    }
}
