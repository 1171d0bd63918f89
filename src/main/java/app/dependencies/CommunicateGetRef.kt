package app.dependencies

import communicate.CommunicateClient
import communicate.CommunicateRequest
import okhttp3.OkHttpClient

class CommunicateGetRef(receiver: OkHttpClient?) : m7.h_2(2, receiver, CommunicateClient::class.java, "communicateGetRequest", "communicateGetRequest(Lokhttp3/OkHttpClient;Lmodolabs/tordelor/api/updated/communicate/CommunicateRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1), suspend (CommunicateRequest?) -> Result<Any?> {
   override suspend operator fun invoke(communicateRequest: CommunicateRequest?): Result<Any?> {
      // The request is forwarded as received, null included; this method does not check it.
      return CommunicateClient.communicateGetRequest(this.j as OkHttpClient, communicateRequest)
   }
}
