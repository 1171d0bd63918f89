/*
 * Serves campaign messages from a local cache, and refreshes that cache from a remote message API
 * once its last update is at least cacheMaxAge old. Concurrent callers of fetchMessages share one
 * lazily started deferred. processResponse turns the response into Message2 objects, parsing
 * beacons and geofences from their JSON attributes, then replaces the cache and broadcasts the
 * list to message observers. An HTTP error is broadcast to error observers and thrown. The lookup
 * methods log a failed fetch and answer from the cache.
 */
package com.welbemex.beacon.common.repository

import logging.Logger
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.framework.exceptions.BeaconException
import com.welbemex.beacon.common.geofence.Geofence
import com.welbemex.beacon.common.geojson.Coordinates
import com.welbemex.beacon.common.http.HttpError
import com.welbemex.beacon.common.http.HttpPayload
import com.welbemex.beacon.common.http.MessagesResponse
import com.welbemex.beacon.common.http.Result
import com.welbemex.beacon.common.http.Success
import com.welbemex.beacon.common.http.converter.TimestampParser
import com.welbemex.beacon.common.message.Message2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import app.observable.CallbackBroadcaster
import app.observable.Subscribable

public class CachingCampaignDataRepositoryImpl(
  private val clock: () -> Long,
  private val cache: CampaignDataRepository2,
  internal val messageApi: HttpPayload
) : ObservableCampaignDataRepository {

  private val scope: CoroutineScope = GlobalScope

  /**
   * Compared against clock() minus the cache's update time, so both must use the same unit; 4 *
   * 3600 is 14400, which is four hours if they are seconds.
   */
  private val cacheMaxAge: Long = 4 * 3600

  @Volatile
  private var messagesAsync: Deferred<Collection<Message2>>? = null
  private val messagesState = CallbackBroadcaster<Collection<Message2>>()
  private val messagesFlow = messagesState

  private val errorState = CallbackBroadcaster<BeaconException>()
  private val errorFlow = errorState

  /**
   * Holds the in-flight API deferred while a fetch runs, and is reset to null whenever that fetch
   * ends.
   */
  internal var remoteMessagesRequest: Deferred<Result<MessagesResponse>>? = null

  override fun observeErrors(): Subscribable<BeaconException> = errorFlow

  override fun observeMessages(): Subscribable<Collection<Message2>> = messagesFlow

  override suspend fun fetchMessages(): Collection<Message2> {
    val deferred = synchronized(this) {
      // LAZY start means the body cannot run before .also stores the deferred. Otherwise a fast
      // response could clear messagesAsync in processResponse first, and the stale completed
      // deferred would then be stored and reused. Running on GlobalScope means a cancelled caller
      // does not cancel the shared fetch.
      messagesAsync ?: scope.async(start = CoroutineStart.LAZY) {
        // The cast checks only Deferred at runtime, not its result type.
        @Suppress("UNCHECKED_CAST")
        remoteMessagesRequest = messageApi.payload as Deferred<Result<MessagesResponse>>

        val response = try {
          remoteMessagesRequest!!.await()
        } catch (e: Throwable) {
          // A request that failed before any response (no session yet, for example) is not kept,
          // so the next call starts a fresh one.
          remoteMessagesRequest = null
          messagesAsync = null
          // Rethrown, so every caller awaiting this deferred gets the same failure.
          throw e
        }
        return@async processResponse(response)
      }.also { messagesAsync = it }
    }

    // The first await starts the lazy coroutine, and any later concurrent caller awaits that same
    // result.
    return deferred.await()
  }

  override suspend fun getMessagesByBeacon(beacon: Beacon, timestampSeconds: Long?): Collection<Message2> {
    // True means the cached data is still fresh, so no remote fetch is needed.
    val shouldMakeLocalRequest = shouldMakeLocalRequest()
    if (!shouldMakeLocalRequest) {
      try {
        // The returned list is discarded. The fetch matters only because processResponse refreshes
        // the cache that is queried below, and if it fails the older cached data is returned.
        fetchMessages()
      } catch (e: Throwable) {
        Logger.error(e, "Error getting remote messages")
      }
    }
    return cache.getBeaconMessages(beacon, timestampSeconds)
  }

  override suspend fun getMessagesByGeofence(geofenceId: String, timestampSeconds: Long?): Collection<Message2> {
    val shouldMakeLocalRequest = shouldMakeLocalRequest()
    if (!shouldMakeLocalRequest) {
      try {
        fetchMessages()
      } catch (e: Throwable) {
        Logger.error(e, "Error getting remote messages")
      }
    }
    return cache.getGeofenceMessages(geofenceId, timestampSeconds)
  }

  override suspend fun getAllMessages(): Collection<Message2> {
    Logger.debug("getMessages()")

    if (shouldMakeLocalRequest()) {
      // there is recent data we can use for the request, so just return the local values
      return cache.getMessages()
    }

    try {
      // Returns the fetched list directly rather than reading it back from the cache.
      return fetchMessages()
    } catch (e: Throwable) {
      Logger.error(e, "Error getting remote messages")
    }

    return cache.getMessages()
  }

  /**
   * Check if the last cached data is older than the configured max age.  If it is older, then
   * we should make a request because the local cached version is too old.
   */
  private suspend fun shouldMakeLocalRequest(): Boolean {
    val now = clock()
    // A missing update time counts as 0, so an empty cache is stale once clock() reaches
    // cacheMaxAge. With now 20000 and last 10000, 10000 < 14400 and the cache is used; with now
    // 30000, 20000 is not below 14400, so a fetch is made.
    val lastUpdateTimestamp = cache.getUpdateTimeSeconds() ?: 0

    return now - lastUpdateTimestamp < cacheMaxAge
  }

  internal suspend fun processResponse(response: Result<MessagesResponse>): Collection<Message2> {
    // Cleared before any mapping, so a parse exception below still lets the next call start a new
    // request.
    remoteMessagesRequest = null
    messagesAsync = null

    return when (response) {
      is Success -> {
        val messages = ArrayList<Message2>()
        for (message in response.value.response) {
          messages.add(
            Message2(
              id = message.id,
              type = when (message.type) {
                "proximity_message" -> { Message2.MessageType.PROXIMITY_MESSAGE }
                else -> {
                  // Any other type string maps to UNKNOWN instead of failing.
                  Message2.MessageType.UNKNOWN
                }
              },
              trigger = Message2.Trigger(
                TimestampParser.parseEpochSeconds(message.attributes.startDateTime),
                TimestampParser.parseEpochSeconds(message.attributes.endDateTime),
                isForegroundOnly = message.attributes.isForegroundOnly ?: false,
                if (message.attributes.triggerWhen?.trim() == "leaving") {
                  // Only "leaving" (after trimming) gives EXIT; any other value, including null,
                  // gives ENTER.
                  Message2.Trigger.TriggerType.EXIT
                } else {
                  Message2.Trigger.TriggerType.ENTER
                },
                message.attributes.triggerDistanceMeters,
                minimumRecurringSeconds = message.attributes.minimumRecurringSeconds
              ),
              content = Message2.Content(
                title = message.attributes.content.title,
                body = message.attributes.content.body,
                link = message.attributes.content.link?.takeUnless { it.isBlank() },
                imageUrl = message.attributes.content.image?.url,
                message.attributes.content.image?.alt_text
              ),
              beacons = run {
                // A beacon is kept only if its id appears in the relationships and its meta item
                // has type "beacon". For relationship ids [a, b] and meta items b and c, only b is
                // converted.
                val beaconIds = message.relationships.beacons.data.map { it.id }
                message.meta.beacons.data
                  .filter { it.type == "beacon" && beaconIds.contains(it.id) }
                  .map { item ->
                    when (item.type) {
                      "beacon" -> {
                        // If a key read here is absent, get() returns null and the conversion
                        // throws, which aborts the whole response before the cache is replaced.
                        val objectMapper = ObjectMapper()
                        val json: String = item.attributesJson
                        val rootNode: JsonNode = objectMapper.readTree(json)

                        val uuid = rootNode.get("uuid").asText()
                        val major = rootNode.get("major_identifier").asInt()
                        val minor = rootNode.get("minor_identifier").asInt()

                        val geoJson = rootNode.get("geometry").toString()
                        val objectMapper2 = ObjectMapper()
                        val geoJsonNode: JsonNode = objectMapper2.readTree(geoJson)
                        // Beacon geometry must be a GeoJSON Point; any other type throws and stops
                        // processing of every message.
                        if (geoJsonNode.get("type").asText() != "Point") {
                          throw Exception("JSON is not a GeoJson type of Point: $geoJson")
                        }
                        val position = Coordinates.fromJson(geoJsonNode, objectMapper2)

                        Beacon.create(uuid, major, minor, position.latitude, position.longitude)
                      }
                      else -> throw Exception(
                        "Attempting to convert PlaceResponseItem of type ${item.type} to Beacon"
                      )
                    }
                  }
              },
              geofences = run {
                // Filtered the same way as beacons, but using the "geofence" type and the geofence
                // relationship ids.
                val geofenceIds = message.relationships.geofences.data.map { it.id }
                message.meta.geofences.data
                  .filter { it.type == "geofence" && geofenceIds.contains(it.id) }
                  .map { item ->
                    when (item.type) {
                      "geofence" -> {
                        val objectMapper = ObjectMapper()
                        val json: String = item.attributesJson
                        val rootNode: JsonNode = objectMapper.readTree(json)

                        val geoJson = rootNode.get("geometry").toString()
                        val objectMapper2 = ObjectMapper()
                        val geoJsonNode: JsonNode = objectMapper2.readTree(geoJson)
                        // Geofence geometry must have type "Circle", and its radius is read from
                        // the same geometry node.
                        if (geoJsonNode.get("type").asText() != "Circle") {
                          throw Exception("JSON is not a GeoJson type of Circle: $geoJson")
                        }

                        val center = Coordinates.fromJson(geoJsonNode, objectMapper2)
                        val radius = geoJsonNode.get("radius").floatValue()

                        // The geofence takes the meta item's id.
                        Geofence(
                          item.id,
                          center.latitude,
                          center.longitude,
                          radius
                        )
                      }
                      else -> throw Exception(
                        "Attempting to convert PlaceResponseItem of type ${item.type} to Geofence"
                      )
                    }
                  }
              }
            )
          )
        }

        Logger.debug("CachingCampaignDataRepositoryImpl got messages: ${messages.size}")
        messages.forEach {
          Logger.debug("   $it")
        }

        // The cache is replaced before the emit, so an observer that reads the cache sees the new
        // messages.
        cache.replaceMessages(messages)
        messagesState.emit(messages)

        messages
      }
      is HttpError -> {
        // The status code and message are combined into a BeaconException, which goes to error
        // observers and is then thrown to every awaiting caller; the lookup methods catch it and
        // fall back to the cache.
        val message = "Request failed: ${response.statusCode} / ${response.message}"
        val error = BeaconException(response.statusCode, message)
        errorState.emit(error)
        throw error
      }
    }
  }
}
