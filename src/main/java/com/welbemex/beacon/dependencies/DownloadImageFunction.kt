package com.welbemex.beacon.dependencies

import android.graphics.Bitmap
import com.welbemex.beacon.common.message.Message2 as Message
import com.welbemex.beacon.repository.MessageImageRepository

class DownloadImageFunction(private val receiver: MessageImageRepository) :
    suspend (Message) -> Bitmap? {
    private suspend fun probe(message: Message): Bitmap? {
        val content = message.content
        // A message without a content url returns null at once, so no download starts. Otherwise
        // the receiver repository downloads it.
        val url = content.imageUrl ?: return null
        val repo = receiver
        return repo.downloadImage(url)
    }

    override suspend fun invoke(p1: Message): Bitmap? =
        probe(p1)
}
