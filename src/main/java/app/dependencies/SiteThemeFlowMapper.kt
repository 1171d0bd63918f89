/*
 * Adapts a stream of nullable header states into a stream of their site themes, acting like a map
 * operator. Each collection collects the upstream once and forwards value?.siteTheme, so a null
 * header state emits a null theme.
 */
package app.dependencies

import app.navtheme.SiteTheme
import app.state.HeaderState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SiteThemeFlowMapper(
    private val upstream: Flow<HeaderState?>
) : Flow<SiteTheme?> {

    private class SiteThemeFlowCollector(private val collector: FlowCollector<SiteTheme?>):
        FlowCollector<HeaderState?> {
        override suspend fun emit(
            value: HeaderState?
        ) {
            // Each value is forwarded in the upstream collector's coroutine, so backpressure
            // passes straight through.
            collector.emit(value?.siteTheme)
        }
    }


    override suspend fun collect(collector: FlowCollector<SiteTheme?>) {
        upstream.collect(SiteThemeFlowCollector(collector))
    }
}
