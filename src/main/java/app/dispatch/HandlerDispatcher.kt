package app.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Base class for dispatchers that run coroutines on an Android [android.os.Handler].
 */
@OptIn(InternalCoroutinesApi::class)
public sealed class HandlerDispatcher : CoroutineDispatcher(), Delay
