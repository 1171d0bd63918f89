/*
 * Turns form fields captured as JSON into a POST ContentRequest. The URL becomes a request, the
 * fields are written as a multipart/form-data body using the boundary from the Content-Type
 * header, and the headers and an optional request built from the Referer header are attached. Only
 * multipart/form-data is handled. Any other type, a missing boundary or a URL the factory rejects
 * throws, and every failure is logged and then rethrown to the caller.
 */
package app.webclient

import app.content.ContentRequest
import logging.Logger
import org.json.JSONObject
import java.util.Locale

object ContentRequestFactory {
    /**
     * The json string must be a JSON object whose keys become the form field names. The headers
     * become the request headers and are also where the boundary and the Referer are read.
     */
    data class Data(val url: String, val contentType: String, val json: String, val headers: Map<String, String>)

    class InvalidPostUrlException(message: String) : Exception(message)
    class UnsupportedContentTypeException : Exception("Unhandled content type")
    class MissingBoundaryException : Exception("Form boundary from Content-Type header is null")

    fun createContentRequest(postData: Data): ContentRequest {
        try {
            // A null from the factory becomes InvalidPostUrlException, which the catch below logs
            // and rethrows.
            val request = ContentRequest.factory.create(postData.url) ?: throw InvalidPostUrlException("Unable to create ContentRequest with URL ${postData.url}")
            val body = buildMultipartBody(postData, getBoundary(postData))

            // The first copy sets the method, headers and body. The second sets the referring
            // request, which is null when there is no Referer header or the factory rejects its
            // value.
            return request.copy(requestParams = request.requestParams.copy(method = "POST", headers = postData.headers, postBody = body))
                .copy(
                    referringContentRequest = getHeader(postData.headers, "Referer")?.let {
                        ContentRequest.factory.create(it)
                    }
                )
        } catch (t: Throwable) {
            Logger.error(t, "Error creating POST body for content type: ${postData.contentType}, URL ${postData.url}")
            throw t
        }
    }

    private fun getBoundary(postData: Data): String? {
        // Example: "multipart/form-data; boundary=abc" splits on ";" into two parts, the first
        // part containing "boundary" is " boundary=abc", and index 1 after splitting on "=" is
        // "abc". The result is null when the header is absent or no part mentions boundary.
        val boundary = getHeader(postData.headers, "Content-Type")?.split(";")?.firstOrNull { it.contains("boundary") }?.split("=")?.get(1)

        return boundary
    }

    private fun buildMultipartBody(postData: Data, boundary: String?): String {
        val json = JSONObject(postData.json)
        fun addLine(
            builder: StringBuilder,
            boundary: String,
            name: String,
            value: String
        ) {
            builder.append("--$boundary\n")
            builder.append("Content-Disposition: form-data; name=\"$name\"\n\n")
            builder.append("$value\n")
        }

        // The content type is compared exactly, so any other value, including one with parameters,
        // throws.
        return when (postData.contentType) {
            "multipart/form-data" ->
                when (boundary) {
                    null -> throw MissingBoundaryException()
                    else -> {
                        val builder = StringBuilder()
                        /* Example form body:
                              --X-INSOMNIA-BOUNDARY
                              Content-Disposition: form-data; name="a"

                              c
                        */
                        val lines = json.keys()
                            .asSequence()
                            .toList()
                        // Each value is read with getString, and the fields are written in the
                        // order the JSON object yields its keys.
                        lines.forEach {
                            addLine(builder, boundary, it, json.getString(it))
                        }
                        if (!lines.contains("submit")) {
                            // Add a default submit field when the form data has none.
                            addLine(builder, boundary, "submit", "Submit")
                        }

                        // The closing delimiter carries a trailing "--" after the last field.
                        builder.append("--$boundary--")
                        builder.toString()
                    }
                }
            else -> throw UnsupportedContentTypeException()
        }
    }

    /**
     * Tries the exact key, then its lowercase form; any other casing is not found.
     */
    private fun getHeader(headers: Map<String, String>, key: String) = headers.get(key) ?: headers.get(key.lowercase(
        Locale.ENGLISH))
}
