/*
 * Maps a flow of login data to its URL, emitting null whenever the upstream value is null so
 * downstream sees every emission.
 */
package app.dependencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import login.LoginData

class UrlFlow(private val upstream: Flow<LoginData?>) : Flow<String?> {
   override suspend fun collect(collector: FlowCollector<String?>) {
      upstream.collect(object : FlowCollector<LoginData?> {
         override suspend fun emit(value: LoginData?) {
            collector.emit(if (value == null) null else value.url)
         }
      })
   }
}
