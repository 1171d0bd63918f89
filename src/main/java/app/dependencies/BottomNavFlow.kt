/*
 * Lazily maps a flow of site themes to their bottom tab bar themes; each upstream emission yields
 * exactly one downstream emission.
 */
package app.dependencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.navtheme.BottomTabBarTheme
import app.navtheme.SiteTheme

class BottomNavFlow(private val upstream: Flow<SiteTheme?>) : Flow<BottomTabBarTheme?> {
   override suspend fun collect(collector: FlowCollector<BottomTabBarTheme?>) {
      upstream.collect(object : FlowCollector<SiteTheme?> {
         override suspend fun emit(value: SiteTheme?) {
            // A null site theme is passed on as null rather than skipped.
            collector.emit(value?.bottomTabBarTheme)
         }
      })
   }
}
