/*
 * Exposes a message's subject, title and HTML-rendered body to a layout, plus a label showing how
 * long ago the message was sent. A ticker flow emits once at collection start and then every
 * minute. AgeTextFlow routes each tick to AgeTextCollector. That collector measures the time since
 * sentAt and picks a pluralized short age string. asLiveData turns the resulting string flow into
 * LiveData for the view.
 */
package app.communicate

import app.resourceids.LayoutResources

import android.text.Html
import android.text.Spanned

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import app.content.ContentTitle

import app.messages.CommunicateMessage

import app.resourceids.StringResources
import welbemex.tordelor.R

import app.resources.ResourceProvider

import java.time.Duration
import java.time.Instant

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

internal class CommunicateMessageViewModel(
    private val communicateMessage: CommunicateMessage,
    private val resourceProvider: ResourceProvider
) : ContentTitle(LayoutResources.communicate_message_view_model) {

    val subject = communicateMessage.subject()
    val title = communicateMessage.content().title
    /**
     * The HTML is parsed once, at construction, so every read of bodyText returns the same
     * Spanned.
     */
    val bodyText: Spanned = Html.fromHtml(communicateMessage.content().bodyText, Html.FROM_HTML_MODE_COMPACT)
    val ageLabelState: LiveData<String> = AgeTextFlow(flow {
        // Ticks at once, then each minute.
        delay(Duration.ZERO.toMillis())
        // The loop never ends by itself. asLiveData cancels collection once no observer has been
        // active for its timeout, and a later observer restarts the flow from a fresh immediate
        // tick.
        while (true) {
            emit(Unit)
            delay(Duration.ofMinutes(1).toMillis())
        }
    }, this).asLiveData()

    private class AgeTextFlow(
        private val tickerFlow: Flow<Unit>,
        private val viewModel: CommunicateMessageViewModel
    ) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            tickerFlow.collect(
                AgeTextCollector(
                    collector,
                    viewModel
                )
            )
        }

        private class AgeTextCollector(
            private val collector: FlowCollector<String>,
            private val viewModel: CommunicateMessageViewModel
        ) : FlowCollector<Unit> {
            override suspend fun emit(value: Unit) {
                // The age is measured against the current time on every tick, so the label
                // advances while the message stays the same. A sentAt later than now gives a
                // negative duration, which lands in the minutes branch.
                val age = Duration.between(viewModel.communicateMessage.sentAt(), Instant.now())
                collector.emit(
                    with(viewModel) {
                        // Branches are tried top-down using whole-day, 30-day and 7-day blocks.
                        // For example, 400 days gives 1 year and 364 days gives 12 months. 45 days
                        // gives 1 month, 10 days gives 1 week and 3 days gives 3 days. 5 hours,
                        // where toDays is 0, gives 5 hours, and 59 minutes gives 59 minutes.
                        when {
                            age.toDays() >= 365 -> resourceProvider.getPluralString(
                                StringResources.short_year_age,
                                age.toDays().floorDiv(365)
                            )
                            age.toDays() in 30..364 -> resourceProvider.getPluralString(
                                StringResources.short_months_age,
                                age.toDays().floorDiv(30)
                            )
                            age.toDays() in 7..29 -> resourceProvider.getPluralString(
                                StringResources.short_weeks_age,
                                age.toDays().floorDiv(7)
                            )
                            age.toDays() in 1..6 -> resourceProvider.getPluralString(
                                StringResources.short_days_age,
                                age.toDays()
                            )
                            age.toHours() in 1..23 -> resourceProvider.getPluralString(
                                StringResources.short_hours_age,
                                age.toHours()
                            )
                            else -> resourceProvider.getPluralString(
                                StringResources.short_minutes_age,
                                age.toMinutes()
                            )
                        }
                    }
                )
            }
        }
    }
}
