package com.welbemex.beacon.common.repository

import com.welbemex.beacon.common.http.MessagesResponse
import com.welbemex.beacon.common.http.Result
import com.welbemex.beacon.common.message.Message2
import kotlinx.coroutines.Deferred

// Reuses the pending request if there is one, otherwise starts and remembers a new one.
private suspend fun CachingCampaignDataRepositoryImpl.getRemoteMessagesDeferredAsync(
): Collection<Message2> {
    // Stored before awaiting, so a caller that arrives while the request is pending reuses it.
    @Suppress("UNCHECKED_CAST")
    return processResponse((remoteMessagesRequest ?: (messageApi.payload as Deferred<Result<MessagesResponse>>).also { remoteMessagesRequest = it }).await())
}
