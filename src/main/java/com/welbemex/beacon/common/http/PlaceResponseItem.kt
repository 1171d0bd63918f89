/*
 * Turns one place entry into its id, an optional type and the attributes as raw JSON text, which
 * is left unparsed.
 */
package com.welbemex.beacon.common.http

import com.fasterxml.jackson.databind.ObjectMapper

data class PlaceResponseItem(
    val id: String,
    val type: String?,
    val attributesJson: String
) {

    companion object PlaceResponseItemFactory {
        fun fromJson(json: String): PlaceResponseItem {
            val jsonNode = ObjectMapper().readTree(json)
            val id = jsonNode["id"].asText()
            // A missing key and an explicit JSON null both give a Kotlin null, instead of the
            // "null" text that asText would return.
            val type = jsonNode["type"]?.takeUnless { it.isNull }?.asText()
            val attributesJson = jsonNode["attributes"].toString()
            return PlaceResponseItem(
                id = id,
                type = type,
                attributesJson = attributesJson
            )
        }
    }
}
