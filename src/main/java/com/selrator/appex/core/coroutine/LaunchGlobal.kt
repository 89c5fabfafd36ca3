/*
 * Launches block in the given scope, GlobalScope by default, and swallows any Exception it throws,
 * returning the launched Job.
 */
package com.selrator.appex.core.coroutine

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun launchGlobal(
    scope: CoroutineScope = GlobalScope,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
) = scope.launch(context,start) {
    // Throwables that are not an Exception still propagate, while a caught Exception leaves the
    // Job completed normally.
    try {
        block()
    } catch (e: Exception) {
        // exceptions thrown by the block are ignored
    }
}
