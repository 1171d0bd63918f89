/*
 * Adds streams of message updates and of errors to the campaign repository, plus a suspending
 * fetchMessages that returns the fetched collection.
 */
package com.welbemex.beacon.common.repository

import app.observable.Subscribable
import com.welbemex.beacon.common.framework.exceptions.BeaconException
import com.welbemex.beacon.common.message.Message2

interface ObservableCampaignDataRepository : CampaignDataRepository {

    fun observeMessages(): Subscribable<Collection<Message2>>

    fun observeErrors(): Subscribable<BeaconException>

    suspend fun fetchMessages(): Collection<Message2>
}
