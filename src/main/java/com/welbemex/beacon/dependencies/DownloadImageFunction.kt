package com.welbemex.beacon.dependencies

import com.welbemex.beacon.common.message.Message
import com.welbemex.beacon.repository.DownloadImageCoroutine
import com.welbemex.beacon.repository.MessageImageRepository

class DownloadImageFunction(receiver: Any?) :
    m7.h_2(2, receiver, MessageImageRepository::class.java, "downloadImage",
        "downloadImage(Lcom/welbemex/beacon/common/message/Message;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0),
    l7.p_2 {
    private fun probe(message: Message, continuation: e7.d_2<Any?>?): Any? {
        val content = message.content
        // A message without a content url returns null at once, so no download starts. Otherwise
        // DownloadImageCoroutine runs on the receiver repository with the given continuation.
        val url = content.url ?: return null
        val repo = j as MessageImageRepository
        return androidx.biometric.u_2.S(
            DownloadImageCoroutine(repo, url, null),
            continuation
        )
    }

    override fun invoke(p1: Any?, p2: Any?): Any? =
        probe(p1 as Message, p2 as e7.d_2<Any?>?)
}
