/*
 * An immutable campaign message that can be sent through an Android Parcel: an id, a type, a
 * Trigger holding an optional time window, distance and recurrence, a Content payload, and the
 * beacons and geofences it belongs to. writeToParcel writes the fields in a fixed order.
 * MessageCreator reads them back in exactly that order and hands the nested Trigger and Content to
 * their own CREATORs. Beacons and geofences travel as a count followed by that many elements.
 * equals and hashCode compare every field by value, so a message decoded from a parcel equals the
 * one that was written.
 */
package com.welbemex.beacon.common.message

import android.os.Parcel
import android.os.Parcelable
import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.geofence.Geofence

class Message2(
    val id: String,
    val type: MessageType,
    val trigger: Trigger,
    val content: Content,
    val beacons: ArrayList<Beacon>,
    val geofences: ArrayList<Geofence>
) : Parcelable {

    /**
     * Accepts any Collection and copies it into a new ArrayList, so later changes to the caller's
     * collection do not reach this message; a caller that already passes ArrayLists resolves to
     * the primary constructor, which keeps those lists as given.
     */
    constructor(
        id: String,
        type: MessageType,
        trigger: Trigger,
        content: Content,
        beacons: Collection<Beacon>,
        geofences: Collection<Geofence>
    ) : this(
        id,
        type,
        trigger,
        content,
        ArrayList(beacons),
        ArrayList(geofences)
    )

    override fun describeContents(): Int = 0

    /**
     * The write order here must stay identical to the read order in
     * MessageCreator.createFromParcel; inserting, removing or reordering a field on only one side
     * misaligns every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The enum is stored by name and restored with valueOf, so renaming or removing a constant
        // makes any parcel carrying the old name throw IllegalArgumentException when read.
        dest.writeString(type.name)
        trigger.writeToParcel(dest, flags)
        content.writeToParcel(dest, flags)
        // Each list is prefixed with its size so the reader knows how many records follow; for
        // example, two beacons are written as the int 2 and then two beacon records.
        dest.writeInt(beacons.size)
        for (beacon in beacons) {
            beacon.writeToParcel(dest, flags)
        }
        dest.writeInt(geofences.size)
        for (geofence in geofences) {
            geofence.writeToParcel(dest, flags)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Message2) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (trigger != other.trigger) return false
        if (content != other.content) return false
        // List equality depends on order, so the same beacons in a different order make two
        // messages unequal.
        if (beacons != other.beacons) return false
        if (geofences != other.geofences) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, each step multiplying by 31, so messages that
     * are equal always get the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + trigger.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + beacons.hashCode()
        result = 31 * result + geofences.hashCode()
        return result
    }

    override fun toString(): String {
        return "Message(" +
            "id=$id, " +
            "type=$type, " +
            "trigger=$trigger, " +
            "content=$content, " +
            "beacons=$beacons, " +
            "geofences=$geofences" +
            ")"
    }

    /**
     * Conditions under which a message applies: an optional start and end in epoch seconds,
     * foreground-only, enter or exit, an optional distance and an optional minimum recurrence
     * interval.
     */
    class Trigger(
        val startTimestampSeconds: Long?,
        val endTimestampSeconds: Long?,
        val isForegroundOnly: Boolean,
        val type: TriggerType,
        val triggerDistanceMeters: Float?,
        val minimumRecurringSeconds: Long?
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Each nullable value is written as an int flag (0 for absent, 1 for present) followed
            // by the value only when present; a null start and an end of 100 are written as the
            // int 0, then the int 1, then the long 100.
            if (startTimestampSeconds == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(startTimestampSeconds)
            }
            if (endTimestampSeconds == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(endTimestampSeconds)
            }
            // A Parcel here carries the boolean as an int, 1 for true and 0 for false.
            dest.writeInt(if (isForegroundOnly) 1 else 0)
            dest.writeString(type.name)
            if (triggerDistanceMeters == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeFloat(triggerDistanceMeters)
            }
            if (minimumRecurringSeconds == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(minimumRecurringSeconds)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Trigger) return false

            if (startTimestampSeconds != other.startTimestampSeconds) return false
            if (endTimestampSeconds != other.endTimestampSeconds) return false
            if (isForegroundOnly != other.isForegroundOnly) return false
            if (type != other.type) return false
            if (triggerDistanceMeters != other.triggerDistanceMeters) return false
            if (minimumRecurringSeconds != other.minimumRecurringSeconds) return false

            return true
        }

        override fun hashCode(): Int {
            var result = startTimestampSeconds?.hashCode() ?: 0
            result = 31 * result + (endTimestampSeconds?.hashCode() ?: 0)
            // The boolean adds 1 or 0, matching how it is written to the parcel.
            result = 31 * result + if (isForegroundOnly) 1 else 0
            result = 31 * result + type.hashCode()
            result = 31 * result + (triggerDistanceMeters?.hashCode() ?: 0)
            result = 31 * result + (minimumRecurringSeconds?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Trigger(" +
                "startTimestampSeconds=$startTimestampSeconds, " +
                "endTimestampSeconds=$endTimestampSeconds, " +
                "isForegroundOnly=$isForegroundOnly, " +
                "type=$type, " +
                "triggerDistanceMeters=$triggerDistanceMeters, " +
                "minimumRecurringSeconds=$minimumRecurringSeconds" +
                ")"
        }

        enum class TriggerType {
            ENTER,
            EXIT
        }

        class TriggerCreator : Parcelable.Creator<Trigger> {
            override fun createFromParcel(source: Parcel): Trigger {
                // Kotlin evaluates arguments from left to right, so each flag is read before its
                // value and the reads stay in step with writeToParcel; any non-zero flag for
                // isForegroundOnly reads as true.
                return Trigger(
                    if (source.readInt() == 0) null else source.readLong(),
                    if (source.readInt() == 0) null else source.readLong(),
                    source.readInt() != 0,
                    TriggerType.valueOf(source.readString()!!),
                    if (source.readInt() == 0) null else source.readFloat(),
                    if (source.readInt() == 0) null else source.readLong()
                )
            }

            override fun newArray(size: Int): Array<Trigger?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Trigger> = TriggerCreator()
        }
    }

    /**
     * Display data for a message; title is required and the other fields may be null.
     */
    class Content(
        val title: String,
        val body: String?,
        val link: String?,
        val imageUrl: String?,
        val imageDescription: String?
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * writeString accepts null, so unlike Trigger these nullable fields need no separate
         * presence flag.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(body)
            dest.writeString(link)
            dest.writeString(imageUrl)
            dest.writeString(imageDescription)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Content) return false

            if (title != other.title) return false
            if (body != other.body) return false
            if (link != other.link) return false
            if (imageUrl != other.imageUrl) return false
            if (imageDescription != other.imageDescription) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + (body?.hashCode() ?: 0)
            result = 31 * result + (link?.hashCode() ?: 0)
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + (imageDescription?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Content(" +
                "title=$title, " +
                "body=$body, " +
                "link=$link, " +
                "imageUrl=$imageUrl, " +
                "imageDescription=$imageDescription" +
                ")"
        }

        class ContentCreator : Parcelable.Creator<Content> {
            /**
             * The title read uses !!, so a parcel with a null string in that slot throws
             * NullPointerException instead of building a Content.
             */
            override fun createFromParcel(source: Parcel): Content {
                return Content(
                    source.readString()!!,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Content> = ContentCreator()
        }
    }

    class MessageCreator : Parcelable.Creator<Message2> {
        override fun createFromParcel(source: Parcel): Message2 {
            // Reads in the same order writeToParcel wrote: the id, the type name, the Trigger, the
            // Content, then the two counted lists.
            val id = source.readString()!!
            val type = MessageType.valueOf(source.readString()!!)
            val trigger = Trigger.CREATOR.createFromParcel(source)
            val content = Content.CREATOR.createFromParcel(source)

            val beaconCount = source.readInt()
            // The count read from the parcel is used as the initial capacity, and the loop then
            // reads exactly that many beacon records.
            val beacons = ArrayList<Beacon>(beaconCount)
            for (i in 0 until beaconCount) {
                beacons.add(Beacon.CREATOR.createFromParcel(source))
            }

            val geofenceCount = source.readInt()
            val geofences = ArrayList<Geofence>(geofenceCount)
            for (i in 0 until geofenceCount) {
                geofences.add(Geofence.CREATOR.createFromParcel(source))
            }

            return Message2(
                id,
                type,
                trigger,
                content,
                beacons,
                geofences
            )
        }

        override fun newArray(size: Int): Array<Message2?> = arrayOfNulls(size)
    }

    /**
     * Stored in parcels by constant name, so the names themselves are part of the parcel format.
     */
    enum class MessageType {
        PROXIMITY_MESSAGE,
        UNKNOWN
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message2> = MessageCreator()
    }
}
