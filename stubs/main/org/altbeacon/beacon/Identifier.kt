// Stand-in for org.altbeacon:android-beacon-library (not served): Identifier, only the members the
// app calls. Written from the app's callers.
package org.altbeacon.beacon

import java.io.Serializable

/** One part of a beacon's identity: its UUID, major or minor value, kept as text. */
class Identifier private constructor(private val value: String) : Serializable {

    fun toInt(): Int = value.toInt()

    override fun toString(): String = value

    override fun equals(other: Any?): Boolean = other is Identifier && other.value == value

    override fun hashCode(): Int = value.hashCode()

    companion object {
        @JvmStatic
        fun parse(text: String): Identifier = Identifier(text.lowercase())

        @JvmStatic
        fun fromInt(number: Int): Identifier = Identifier(number.toString())
    }
}
