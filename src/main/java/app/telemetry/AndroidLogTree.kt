package app.telemetry

import android.util.Log
import timber.log.Timber

/**
 * Timber tree that writes to logcat.
 *
 * @property forceLog Logs every priority when true; otherwise only warnings, errors and asserts are logged.
 */
open class AndroidLogTree(
    val forceLog: Boolean = false,
) : Timber.Tree() {

    /**
     * Writes the message to logcat, splitting messages of [MAX_LOG_LENGTH] or more characters
     * at line breaks and at the length limit.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val priorityLetter = priorityLetter(priority)
        val shouldLog = forceLog ||
            priorityLetter != 'D' && (priorityLetter == 'E' || priorityLetter != 'I' && priorityLetter != 'V')

        if (shouldLog) {
            // Messages under 4000 characters go out whole.
            if (message.length < MAX_LOG_LENGTH) {
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, message)
                } else {
                    Log.println(priority, tag, message)
                }
            } else {
                // Each line is logged separately and cut into chunks of at most MAX_LOG_LENGTH; a
                // 9000-character line becomes 4000, 4000 and 1000.
                var i = 0
                val length = message.length
                while (i < length) {
                    var newlineIndex = message.indexOf('\n', i)
                    // With no further line break, the rest of the message is one line.
                    if (newlineIndex == -1) {
                        newlineIndex = length
                    }
                    while (true) {
                        val end = kotlin.math.min(newlineIndex, i + MAX_LOG_LENGTH)
                        val part = message.substring(i, end)
                        if (priority == Log.ASSERT) {
                            Log.wtf(tag, part)
                        } else {
                            Log.println(priority, tag, part)
                        }
                        // Stop once the chunk reaches the end of the line.
                        if (end >= newlineIndex) {
                            break
                        }
                        i = end
                    }
                    // Skip the newline itself; consecutive newlines log an empty part.
                    i = newlineIndex + 1
                }
            }
        }
    }

    /**
     * Maps a log priority to its letter.
     */
    fun priorityLetter(priority: Int): Char {
        return when (priority) {
            Log.VERBOSE -> 'V'
            Log.DEBUG -> 'D'
            Log.INFO -> 'I'
            Log.WARN -> 'W'
            Log.ERROR -> 'E'
            else -> 'A'
        }
    }

    companion object {
        const val MAX_LOG_LENGTH = 4 * 1000
    }
}
