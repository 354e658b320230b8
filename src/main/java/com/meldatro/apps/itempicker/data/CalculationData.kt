/*
 * Holds one item-picking run: the chosen items, the picked results and two display strings built
 * from them. startCalculationResult must run first, because it fills input and result.
 * mainResultContents joins those two strings, and calculationResultShareText puts the bracketed
 * item_picker title in front for sharing. Before that call, both strings stay empty, so the share
 * text is just the title line followed by two newlines. The derived getters are marked JsonIgnore
 * and never reach JSON.
 */
package com.meldatro.apps.itempicker.data

import android.content.Context
import com.meldatro.apps.itempicker.R
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import common.utils.JsonUtils
import common.utils.StringUtils
import resources.StringResources
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)   // 매핑되지 않은 속성이 JSON에 있어도 무시
@JsonInclude(JsonInclude.Include.NON_NULL)   // null 값은 JSON으로 변환하지 않음
class CalculationData : Serializable {
    @JsonProperty("results")
    var results: MutableList<String> = mutableListOf()
    @JsonProperty("itemList")
    var itemList: List<PlayerData> = mutableListOf()
    @JsonProperty("resultItemList")
    var resultItemList: MutableList<PlayerData> = mutableListOf()
    @JsonProperty("listRepetitions")
    var listRepetitions: Boolean = false
    @JsonProperty("input")
    var input: String = ""
    @JsonProperty("result")
    var result: String = ""

    @get:JsonIgnore
    val isCalculationCheck: Int
        get() {
            return 0
        }

    @get:JsonIgnore
    val calculationResultShareText: String
        get() {
            val stringBuffer = StringBuffer()
            stringBuffer.append("[").append(StringResources.getString(R.string.item_picker)).append("]")
            stringBuffer.append("\n").append(mainResultContents)
            return stringBuffer.toString()
        }

    /**
     * Rebuilds input and result and overwrites earlier values, so call it again after itemList or
     * results change. For names "A", "B" and "C", input becomes the item_list label, then "(3)", a
     * newline and "A, B, C". Each name first passes through StringUtils.getLocalizedName.
     */
    @JsonIgnore
    fun startCalculationResult(context: Context) {
        val itemListStringBuffer = StringBuffer()

        // itemList에서 변경된 문자열 리스트를 가져옵니다.
        val modifiedItemList = itemList.map { data ->
            StringUtils.getLocalizedName(context, data.name)
        }.toList()

        // modifiedItemList 문자열을 연결
        val itemListString = modifiedItemList.joinToString(", ")

        itemListStringBuffer.append(StringResources.getString(R.string.item_list))
            .append("(${modifiedItemList.size})")
        itemListStringBuffer.append("\n").append(itemListString)
        input = itemListStringBuffer.toString()

        val resultStringBuffer = StringBuffer()

        // Results are joined as given, without the localization applied to item names. An empty
        // list still gives the title with "(0)" and nothing after the newline.
        val resultListString = results.joinToString(", ")
        resultStringBuffer.append(StringResources.getString(R.string.calculation_result_title))
            .append("(${results.size})")
        resultStringBuffer.append("\n").append(resultListString)
        result = resultStringBuffer.toString()
    }

    @get:JsonIgnore
    val mainResultContents: String
        /**
         * 모든 계산 결과를 문자열로 반환한다.
         *
         * @return 계산 결과 문자열.
         */
        get() {
            val stringBuffer = StringBuffer()
            stringBuffer.append(input)
            stringBuffer.append("\n").append(result)
            return stringBuffer.toString()
        }

    /**
     * Members marked JsonIgnore are left out, so the JSON carries results, itemList,
     * resultItemList, listRepetitions, and the built input and result strings.
     */
    fun toJsonString(): String {
        return JsonUtils.getInstance()!!.toJson(this)
    }

    override fun toString(): String {
        return "CalculationData(results=$results, itemList=$itemList, resultItemList=$resultItemList, listRepetitions=$listRepetitions, input='$input', result='$result')"
    }
}
