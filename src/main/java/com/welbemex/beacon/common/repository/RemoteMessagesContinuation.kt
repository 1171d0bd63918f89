package com.welbemex.beacon.common.repository

import com.welbemex.beacon.common.message.Message2

// Reuses the pending request if there is one, otherwise starts and remembers a new one.
private suspend fun CachingCampaignDataRepositoryImpl.getRemoteMessagesDeferredAsync(
): Collection<Message2> {
    // Stored before awaiting, so a caller that arrives while the request is pending reuses it.
    return onRemoteResponse((remoteMessagesRequest ?: messageApi.getPayload().also { remoteMessagesRequest = it }).await())
}
