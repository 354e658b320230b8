/*
 * Holds one subject's subjectName, grades, score, scoreText and scorePoint, mapped to JSON keys of
 * the same names and usable with Java serialization. toJsonString serializes it through the shared
 * JsonUtils instance. clone gives an independent copy because every field is a String or a
 * primitive.
 */
package com.meldatro.apps.itempicker.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import common.utils.JsonUtils
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)   // 매핑되지 않은 속성이 JSON에 있어도 무시
@JsonInclude(JsonInclude.Include.NON_NULL)   // null 값은 JSON으로 변환하지 않음
class SubjectData : Serializable, Cloneable {
    @JsonProperty("subjectName")
    var subjectName: String = ""
    @JsonProperty("grades")
    var grades: Int = 0
    @JsonProperty("score")
    var score: Int = 0
    @JsonProperty("scoreText")
    var scoreText: String = ""
    /**
     * Starts at 0.0 like the other numeric fields, so a JSON record lacking this key keeps zero.
     */
    @JsonProperty("scorePoint")
    var scorePoint: Double = 0.0

    fun toJsonString(): String {
        return JsonUtils.getInstance()!!.toJson(this)
    }

    override fun toString(): String {
        return "SubjectData(subjectName='$subjectName', grades=$grades, score=$score, scoreText='$scoreText', scorePoint=$scorePoint)"
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): SubjectData {
        val subjectData: SubjectData = super.clone() as SubjectData
        subjectData.subjectName = this.subjectName // 과목명
        subjectData.grades = this.grades // 학년
        subjectData.score = this.score // 점수
        subjectData.scoreText = this.scoreText // 등급
        subjectData.scorePoint = this.scorePoint
        return subjectData
    }
}
