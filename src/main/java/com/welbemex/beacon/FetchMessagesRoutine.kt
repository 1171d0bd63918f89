/*
 * Fetches campaign messages through the service's repository under a 30-second timeout, then asks
 * that service to stop, even after a failure or timeout.
 */
package com.welbemex.beacon

import android.content.Intent
import kotlinx.coroutines.withTimeout

class FetchMessagesRoutine(private val service: UpdateMessagesService) {
    suspend operator fun invoke() {
        try {
            withTimeout(30000L) {
                service.dependencies.campaignDataRepository.fetchMessages()
            }
        } finally {
            try {
                service.stopService(Intent(service, UpdateMessagesService::class.java))
            } catch (e: Throwable) {
                // Stopping the service is best effort.
            }
        }
    }
}
