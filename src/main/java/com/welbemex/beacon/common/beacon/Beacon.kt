/*
 * Represents a beacon identified by a UUID, optional major and minor identifiers and a coordinate,
 * and carries it across Android parcels. Instances built through create have a lowercased UUID and
 * keep identifiers only when they fall in 1..65535; the constructor itself does no such checks.
 * writeToParcel and BeaconCreator.createFromParcel must handle fields in the same order, with an
 * int flag before each identifier. accuracy is declared outside the constructor, so it is neither
 * parceled nor part of equality or hashing.
 */
package com.welbemex.beacon.common.beacon

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

data class Beacon(val uuid: String, val majorIdentifier: Int?, val minorIdentifier: Int?, val latitude: Double, val longitude: Double): Parcelable {
    var accuracy: Float? = null

    companion object {
        fun create(uuid: String, majorIdentifier: Int?, minorIdentifier: Int?, latitude: Double = 0.0, longitude: Double = 0.0, accuracy: Float? = null): Beacon {
            // Any UUID string is accepted here, including invalid ones (uuid="invalid_uuid"); it is only lowercased.
            val formattedUUID = uuid.lowercase(Locale.ROOT)
            // Major and minor identifiers outside 1..65535 are dropped
            val major = if (isValidPort(majorIdentifier)) majorIdentifier else null
            val minor = if (isValidPort(minorIdentifier)) minorIdentifier else null
            // accuracy is not a constructor parameter, so it can only be set after construction.
            return Beacon(formattedUUID, major, minor, latitude, longitude).apply { this.accuracy = accuracy }
        }

        fun isValidPort(port: Int?): Boolean {
            // Zero and negative values fail, so create turns an identifier of 0 into null; 70000
            // also becomes null.
            return port != null && port in 1..65535
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Beacon> = BeaconCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uuid)
        // Nullable properties are written with an int presence indicator,
        // see BeaconCreator.createFromParcel
        if (majorIdentifier == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(majorIdentifier)
        }
        if (minorIdentifier == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(minorIdentifier)
        }
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    class BeaconCreator: Parcelable.Creator<Beacon> {
        override fun createFromParcel(parcel: Parcel): Beacon {
            // The read order mirrors writeToParcel. A 0 flag yields null and no value is read;
            // otherwise the next int is the identifier. accuracy comes back as null.
            return Beacon(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
            )
        }

        override fun newArray(size: Int): Array<Beacon?> {
            return arrayOfNulls(size)
        }
    }

}
