/*
 * Wraps one shared Jackson ObjectMapper in a single instance. fromJson reads into the type a
 * TypeReference names.
 */
package common.utils

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

/** JSON reading and writing with Jackson. */
class JsonUtils private constructor() {
    private val mapper = ObjectMapper()

    fun <T> fromJson(json: String?, typeReference: TypeReference<T>): T? = mapper.readValue(json, typeReference)

    fun toJson(value: Any?): String = mapper.writeValueAsString(value)

    companion object {
        private val instance = JsonUtils()

        // Never returns null, despite the nullable type.
        @JvmStatic
        fun getInstance(): JsonUtils? = instance
    }
}
