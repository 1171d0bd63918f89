package app.communicate2

import b7.d_2
import c7.r_2
import f8.b1_2
import ja.a0_2
import ja.b0_2
import ja.u_2

object CommunicateRequestFactory {

    fun buildRequest(
        messagingRegistration: b1_2,
        path: String,
        method: String
    ): a0_2.a_2 {
        val requestBuilder = a0_2.a_2()
        // Only POST gets a body, an empty zero-length array with no media type. Other methods send
        // none.
        val body = if (method == "POST") {
            b0_2.Companion.a(ByteArray(0), null, 0, 0)
        } else {
            null
        }

        requestBuilder.e(method, body)

        // Only path is substituted, then appended to c. Null fields become empty strings, e.g.
        // "/apps/:application_slug" with d = "shop" gives c + "/apps/shop".
        requestBuilder.h(
            messagingRegistration.c + path
                .replace(":application_slug", messagingRegistration.d ?: "")
                .replace(":target_type", messagingRegistration.e ?: "")
                .replace(":device_id", messagingRegistration.a ?: "")
        )

        requestBuilder.d(
            u_2.j.c(
                r_2.Y(
                    d_2("Content-Type", "application/json"),
                    d_2("Accept", "application/vnd.example.communicate.v3"),
                    d_2("Authorization", "Bearer ${messagingRegistration.f}")
                )
            )
        )

        // The builder is returned unbuilt, so callers can still change it.
        return requestBuilder
    }

}
