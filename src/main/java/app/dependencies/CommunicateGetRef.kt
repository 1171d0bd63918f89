/*
 * Suspend function that runs CommunicateClient's GET call with the stored OkHttpClient and returns
 * its Result unchanged.
 */
package app.dependencies

import communicate.CommunicateClient
import communicate.CommunicateRequest
import okhttp3.OkHttpClient

class CommunicateGetRef(private val receiver: OkHttpClient) : suspend (CommunicateRequest?) -> Result<Any?> {
   override suspend operator fun invoke(communicateRequest: CommunicateRequest?): Result<Any?> {
      // A null request is forwarded as is, so CommunicateClient decides how to handle it.
      return CommunicateClient.communicateGetRequest(receiver, communicateRequest)
   }
}
