/*
 * Maps each activity result from upstream to true when its result code equals Activity.RESULT_OK
 * and to false otherwise. It does this by wrapping the downstream collector, so every collection
 * collects upstream afresh.
 */
package app.location

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.tordelor.activity.ActivityResult

class ResultOkFlow(val upstream: Flow<ActivityResult>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ResultOkCollector(collector))
    }

    class ResultOkCollector(val collector: FlowCollector<Boolean>) : FlowCollector<ActivityResult> {
        override suspend fun emit(value: ActivityResult) {
            collector.emit(value.resultCode == Activity.RESULT_OK)
        }
    }
}
