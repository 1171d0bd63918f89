/*
 * Gathers shared helpers: a lazily built, cached EntryPointDependenciesImpl, collection-to-array
 * copying, flow wrappers, a parser for name=value pairs split by ';' or ',', and a cookie jar that
 * stores nothing. The companion getInstance always goes through firstInstance, whose synchronized
 * getInstance builds the dependencies once and keeps them in the companion field
 * cachedDependencies for every later call. The two array helpers share one growth loop that starts
 * from the collection's reported size but copes with iterators yielding more or fewer elements.
 * parseNameValuePair reads one pair per call and moves the ParserCursor past its separator, so a
 * following call starts at the next pair.
 */
package com.welbemex.beacon.dependencies

import android.app.Activity
import android.app.Service
import android.content.Context
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.apache.http.message.ParserCursor
import org.apache.http.protocol.HTTP
import org.apache.http.util.CharArrayBuffer
import welbemex.tordelor.application.TordelorApplication
import kotlin.coroutines.CoroutineContext

/**
 * The cookie jar keeps nothing: loadForRequest always returns an empty list, whatever
 * saveFromResponse was given before.
 */
class DependencyUtils : CookieJar {

    companion object {

        // Copies the collection into a new Object array, growing it if more elements turn up than size reported.
        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // Each pass stores one element, then checks whether the array is full or the
                    // iterator is done.
                    var result = arrayOfNulls<Any?>(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Because ushr binds looser than arithmetic, this is (3 * next + 1)
                            // ushr 1, about half again: a full array of 4 grows to 6, of 1 to 2;
                            // ushr also reads an overflowed sum as unsigned.
                            var newSize = next * 3 + 1 ushr 1
                            // When growth no longer exceeds next, the size is clamped to
                            // 2147483645; an array already that large throws OutOfMemoryError
                            // instead.
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // Fewer elements than reported: trims to the count read, so size 5
                            // with only 3 elements gives a 3-element array.
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
            }
            // Reached for size 0, or a nonzero size whose iterator yields nothing; all such
            // callers share the one zero-length array.
            return EMPTY_ARRAY
        }

        // Copies the collection into the given array when it fits, else into a new array of the same component type.
        @JvmStatic
        fun copyToArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
            // A null target fails before the collection is read.
            if (array == null) throw NullPointerException()
            val size = collection.size
            // An empty collection nulls slot 0 of a non-empty target, marking where the elements
            // end, and returns the target itself.
            if (size == 0) {
                if (array.size > 0) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // Reuses the caller's array when the reported size fits; otherwise reflection
                    // makes an array of the same component type, so a String array target yields a
                    // String array.
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Same growth and clamping as toObjectArray.
                            var newSize = next * 3 + 1 ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // Running out early in the caller's own array nulls the slot after the
                            // last element and returns that array; a new or grown array is trimmed
                            // to the count read instead.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
                // Nonzero size but nothing to iterate is treated like an empty collection.
                if (array.size > 0) {
                    array[0] = null
                }
            }
            return array
        }

        /**
         * getInstance fills this on its first call and returns it on every later call while it
         * stays non-null.
         */
        @JvmField
        var cachedDependencies: EntryPointDependenciesImpl? = null

        @JvmField
        val firstInstance = DependencyUtils()

        @JvmField
        val secondInstance = DependencyUtils()

        /**
         * Either character ends a pair: in a name always, in a value only outside quotes.
         */
        @JvmField
        val separators = charArrayOf(';', ',')

        @JvmField
        val zeroValue = 0

        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any?>(0)

        @JvmField
        val NONE_STATE = "NONE"

        @JvmField
        val PENDING_STATE = "PENDING"

        @JvmStatic
        fun createChannelBuffer(
            source: StateFlow<*>,
            context: CoroutineContext,
            capacity: Int,
            overflow: BufferOverflow
        ): Flow<*> {
            // Capacity 0 or 1, or -2, together with DROP_OLDEST returns source itself; every other
            // combination is moved to context and buffered.
            var needsDrop: Boolean
            // Example: capacity 1 with DROP_OLDEST returns source unchanged, while capacity 1 with
            // SUSPEND, or capacity 64, is moved to context and buffered.
            if (capacity >= 0 && capacity < 2) {
                needsDrop = true
            } else {
                needsDrop = capacity == -2
            }
            return if (needsDrop && overflow === BufferOverflow.DROP_OLDEST) {
                source
            } else {
                (source as Flow<*>).flowOn(context).buffer(capacity, overflow)
            }
        }

        /**
         * Each call returns a new MutableStateFlow; nothing is shared between callers.
         */
        @JvmStatic
        fun <T> createStateFlow(initial: T): MutableStateFlow<T> {
            // A null initial is accepted as the initial value.
            return MutableStateFlow(initial)
        }

        /**
         * Always routes through firstInstance, so its monitor is the lock taken by the
         * synchronized getInstance.
         */
        fun getInstance(context: Context): EntryPointDependencies = firstInstance.getInstance(context)
    }

    /**
     * Synchronized so concurrent first calls build a single EntryPointDependenciesImpl. Only the
     * application is used; a context that is neither Service nor Activity falls back to
     * TordelorApplication.instance. A non-TordelorApplication throws ClassCastException.
     */
    @Synchronized
    fun getInstance(context: Context): EntryPointDependencies {
        // A cached value returns at once, so the context given on later calls is never examined.
        var instance = cachedDependencies
        if (instance == null) {
            var app: TordelorApplication
            if (context is Service) {
                app = context.getApplication() as TordelorApplication
            } else if (context is Activity) {
                app = context.getApplication() as TordelorApplication
            } else {
                app = TordelorApplication.instance as TordelorApplication
            }
            instance = EntryPointDependenciesImpl(app)
            cachedDependencies = instance
        }
        return instance
    }

    // Parses one name[=value] pair, stopping at the next ';' or ',' outside quotes.
    fun parseNameValuePair(query: CharArrayBuffer, cursor: ParserCursor): NameValuePair {
        // fastPath marks a pair with no value: a separator or the bound came before any '='.
        var fastPath = false
        val start = cursor.pos
        val end = cursor.upperBound
        var pos = start
        // Scans the name from cursor.pos to cursor.upperBound, stopping at the first '=' or
        // separator.
        while (pos < end) {
            val ch = query[pos]
            if (ch == '=') break
            if (separators.any { it == ch }) {
                fastPath = true
                break
            }
            pos++
        }
        var value: String
        // With no stop character the trimmed remainder is the name; otherwise the name is the
        // trimmed text before the stop character, and pos steps past it.
        if (pos == end) {
            value = query.substringTrimmed(start, end)
            fastPath = true
        } else {
            value = query.substringTrimmed(start, pos)
            pos++
        }
        // Example: "flag; x=1" yields name flag with a null value, leaving the cursor on the space
        // before x.
        if (fastPath) {
            cursor.updatePos(pos)
            return BasicNameValuePair(value, null)
        }
        // A '"' not escaped toggles quoting, a backslash inside quotes escapes the next character,
        // and a separator ends the value only outside quotes.
        val delimIdx = pos
        var scanEnd = delimIdx
        var inQuote = false
        var escaped = false
        while (scanEnd < end) {
            val c = query[scanEnd]
            if (c == '"' && !escaped) inQuote = !inQuote
            if (!inQuote && !escaped && separators.any { it == c }) break
            escaped = if (escaped) false else inQuote && c == '\\'
            scanEnd++
        }
        // Trims whitespace at both ends, then removes one pair of enclosing quotes when at least
        // two characters remain: ' "a;b" ' gives a;b, with any backslashes kept.
        var trimStart = delimIdx
        while (trimStart < scanEnd && HTTP.isWhitespace(query[trimStart])) trimStart++
        var trimEnd = scanEnd
        while (trimEnd > trimStart && HTTP.isWhitespace(query[trimEnd - 1])) trimEnd--
        if (trimEnd - trimStart >= 2 &&
            query[trimStart] == '"' &&
            query[trimEnd - 1] == '"'
        ) {
            trimStart++
            trimEnd--
        }
        if (trimStart < 0) {
            throw IndexOutOfBoundsException()
        }
        // buffer() is the backing array and may be longer than length, so this keeps the read
        // within the filled part.
        if (trimEnd > query.length) {
            throw IndexOutOfBoundsException()
        }
        if (trimStart > trimEnd) {
            throw IndexOutOfBoundsException()
        }
        // Builds the value straight from the backing array over the range checked above.
        val cookieValue = String(query.buffer(), trimStart, trimEnd - trimStart)
        // A delimiter ended the value: move past it.
        cursor.updatePos(if (scanEnd < end) scanEnd + 1 else scanEnd)
        return BasicNameValuePair(value, cookieValue)
    }

    /**
     * Cookies from responses are dropped.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}

    override fun loadForRequest(url: HttpUrl): List<Cookie> = emptyList()
}
