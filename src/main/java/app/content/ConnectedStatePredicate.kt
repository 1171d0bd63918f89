/*
 * Yields true for any connection state except Connecting.
 */
package app.content

import network.NetworkStatus as ConnectionState

internal object ConnectedStatePredicate {
  suspend operator fun invoke(state: ConnectionState) = state !is ConnectionState.Connecting
}
