/*
 * Stand-in for com.parse.ParseObject of the Parse Android SDK, which no registry serves: only
 * put and saveEventually, which ParseLogTree calls. saveEventually sends the object at once, in
 * the background, through the Parse REST API (POST <server>classes/<className>) to the server
 * given to Parse.initialize; a failed send is dropped instead of being kept for a retry.
 */
package com.parse

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

open class ParseObject(val className: String) {
    private val values = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    fun saveEventually() {
        val configuration = Parse.configuration ?: return
        val server = configuration.server ?: return
        val body = JSONObject().apply {
            values.forEach { (key, value) -> if (value != null) put(key, value) }
        }.toString()
        val request = Request.Builder()
            .url(server + "classes/" + className)
            .header("X-Parse-Application-Id", configuration.applicationId ?: "")
            .header("X-Parse-Client-Key", configuration.clientKey ?: "")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    private companion object {
        val client by lazy { OkHttpClient() }
    }
}
