package com.welbemex.beacon

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

class FetchMessagesRoutine(private val context: UpdateMessagesService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // After 30 seconds the fetch is cancelled and the timeout propagates; the finally
            // block still stops the service.
            withTimeout(30000L) {
                context.dependencies.campaignDataRepository.fetchMessages()
            }
        } finally {
            try {
                context.stopService(Intent(context, UpdateMessagesService::class.java))
            } catch (e: Throwable) {
                // Stopping the service is best effort.
            }
        }
    }
}
