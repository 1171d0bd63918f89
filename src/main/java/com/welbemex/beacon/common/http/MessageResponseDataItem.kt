/*
 * Parses one message item of a response into nested data classes: id, type, attributes with their
 * content and optional image, the related beacon and geofence references, and the full place
 * records carried in meta. fromJson reads the top-level tree once. For each section it writes the
 * subtree back to a string and parses it again before reading fields. Relationship.fromJson turns
 * each reference list into RelationshipItem pairs, and each meta place goes to
 * PlaceResponseItem.fromJson. Fields read with a plain asText call are required, while fields read
 * through ?. become null when their key is missing.
 */
package com.welbemex.beacon.common.http

import com.fasterxml.jackson.databind.ObjectMapper
import com.welbemex.beacon.common.http.MessageResponseDataItem.Attributes.Content

data class MessageResponseDataItem(
    val id: String,
    val type: String?,
    val attributes: Attributes,
    val relationships: Relationships,
    val meta: Meta
) {

    companion object MessageResponseDataItemFactory {
        fun fromJson(json: String): MessageResponseDataItem {
            val jsonNode = ObjectMapper().readTree(json)
            // id and type are required: a missing key yields a null node and the asText call on it
            // throws.
            val id = jsonNode["id"].asText()
            val type = jsonNode["type"].asText()

            // The subtree is serialized and re-read with a fresh ObjectMapper, so the reads below
            // work on a standalone tree; every nested section repeats this pattern.
            val attributes = ObjectMapper().writeValueAsString(jsonNode["attributes"]).let {
                val attributesJsonNode = ObjectMapper().readTree(it)
                // A missing key leaves the value null, but a key present with JSON null is still a
                // node and goes through the conversion call.
                val startDateTime = attributesJsonNode["start_at"]?.asText()
                val endDateTime = attributesJsonNode["end_at"]?.asText()
                // asBoolean also accepts text, so "true" gives true; other non-boolean values give
                // false.
                val isForegroundOnly = attributesJsonNode["foreground_only"]?.asBoolean()
                val triggerWhen = attributesJsonNode["trigger_when"]?.asText()
                // floatValue narrows a numeric node, so 12.5 gives 12.5f; a text node such as
                // "12.5" gives 0.0f because floatValue does not parse text.
                val triggerDistanceMeters = attributesJsonNode["trigger_distance_in_meters"]?.floatValue()
                // asLong parses text too, so both "3600" and 3600 give 3600L.
                val minimumRecurringSeconds = attributesJsonNode["minimum_recurring_seconds"]?.asLong()
                val content = ObjectMapper().writeValueAsString(attributesJsonNode["content"]).let {  jsonNodeString->
                    val contentJsonNode = ObjectMapper().readTree(jsonNodeString)
                    // title is required here, as url is inside an image; body, link and alt_text
                    // are null when their keys are missing.
                    Content(
                        title = contentJsonNode["title"].asText(),
                        body = contentJsonNode["body"]?.asText(),
                        link = contentJsonNode["link"]?.asText(),
                        image = contentJsonNode["image"]?.let { jsonNodeImageString->
                            val imageJsonNode = ObjectMapper().writeValueAsString(jsonNodeImageString).let { jsonNodeString->
                                ObjectMapper().readTree(jsonNodeString)
                            }
                            Content.Image(
                                url = imageJsonNode["url"].asText(),
                                alt_text = imageJsonNode["alt_text"]?.asText()
                            )
                        }
                    )
                }
                Attributes(

                    startDateTime = startDateTime,
                    endDateTime = endDateTime,
                    isForegroundOnly = isForegroundOnly,
                    triggerWhen = triggerWhen,
                    triggerDistanceMeters = triggerDistanceMeters,
                    minimumRecurringSeconds = minimumRecurringSeconds,
                    content = content
                )
            }

            // Both beacons and geofences must be present under relationships with a data array, or
            // Relationship.fromJson throws.
            val relationships = ObjectMapper().writeValueAsString(jsonNode["relationships"]).let {
                val relationshipsJsonNode = ObjectMapper().readTree(it)
                Relationships(
                    beacons = ObjectMapper().writeValueAsString(relationshipsJsonNode["beacons"]).let {relationshipJsonNodeString ->
                        Relationship.fromJson(relationshipJsonNodeString)
                    },
                    geofences = ObjectMapper().writeValueAsString(relationshipsJsonNode["geofences"]).let {relationshipJsonNodeString ->
                        Relationship.fromJson(relationshipJsonNodeString)
                    }
                )
            }

            val meta = ObjectMapper().writeValueAsString(jsonNode["meta"]).let {
                val metaJsonNode = ObjectMapper().readTree(it)
                Meta(
                    beacons = ObjectMapper().writeValueAsString(metaJsonNode["beacons"]).let { placeJsonNodeString ->
                        val beaconsJsonNode = ObjectMapper().readTree(placeJsonNodeString)
                        Beacons(
                            data = (0 until  beaconsJsonNode["data"].size()).map { index->
                                ObjectMapper().writeValueAsString(beaconsJsonNode["data"][index]).let {
                                    PlaceResponseItem.fromJson(it)
                                }
                            }
                        )
                    },
                    geofences = ObjectMapper().writeValueAsString(metaJsonNode["geofences"]).let { placeJsonNodeString ->
                        val geofencesJsonNode = ObjectMapper().readTree(placeJsonNodeString)
                        Geofences(
                            data = (0 until  geofencesJsonNode["data"].size()).map { index->
                                ObjectMapper().writeValueAsString(geofencesJsonNode["data"][index]).let {
                                    PlaceResponseItem.fromJson(it)
                                }
                            }
                        )
                    }
                )
            }

            return MessageResponseDataItem(
                id = id,
                type = type,
                attributes = attributes,
                relationships = relationships,
                meta = meta
            )
        }
    }

    /**
     * Every field except content may be null, matching the ?. reads in fromJson.
     */
    data class Attributes(
        val startDateTime: String?,
        val endDateTime: String?,
        val isForegroundOnly: Boolean?,
        val triggerWhen: String?,
        val triggerDistanceMeters: Float?,
        val minimumRecurringSeconds: Long?,
        val content: Content
    ) {
        companion object AttributesFactory

        data class Content(
            val title: String,
            val body: String?,
            val link: String?,
            val image: Image?
        ) {
            companion object ContentFactory
            data class Image(
                val url: String,
                val alt_text: String?
            ) {
                companion object ImageFactory
            }
        }
    }

    data class Relationships(
        val beacons: Relationship,
        val geofences: Relationship,
    ) {
        companion object RelationshipsFactory
    }

    data class Relationship(
        val data: List<RelationshipItem>
    ) {
        companion object RelationshipFactory {
            /**
             * Reads an object holding a data array; for example [{"id":"7","type":"beacons"}]
             * yields one RelationshipItem("7", "beacons"). An empty array gives an empty list, and
             * a missing data key throws on size().
             */
            fun fromJson(json: String): Relationship {
                val jsonNode = ObjectMapper().readTree(json)
                val data = (0 until jsonNode["data"].size()).map {
                    ObjectMapper().writeValueAsString(jsonNode["data"][it]).let {  relationshipJsonNodeString ->
                        val relationshipJsonNode = ObjectMapper().readTree(relationshipJsonNodeString)
                        val id = relationshipJsonNode["id"].asText()
                        val type = relationshipJsonNode["type"].asText()
                        RelationshipItem(id = id, type = type)
                    }
                }
                return Relationship(data)
            }
        }
    }

    data class RelationshipItem(
        val id: String,
        val type: String
    ) {
        companion object RelationshipItemFactory
    }

    data class Meta(
        val beacons: Beacons,
        val geofences: Geofences
    ) {
        companion object MetaFactory
    }

    /**
     * Beacons and Geofences have the same shape but are distinct types, so Meta cannot swap the
     * two lists.
     */
    data class Beacons(val data: List<PlaceResponseItem>) {
        companion object BeaconsFactory

    }

    data class Geofences(val data: List<PlaceResponseItem>) {
        companion object GeofencesFactory

    }
}
