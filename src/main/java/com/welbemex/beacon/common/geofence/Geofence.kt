/*
 * A circular region, given as center plus radius and keyed by request ID, that can be written to
 * and rebuilt from an Android Parcel.
 */
package com.welbemex.beacon.common.geofence

import android.os.Parcel
import android.os.Parcelable

data class Geofence(
        val requestId: String,
        val latitude: Double,
        val longitude: Double,
        val radius: Float
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.requestId)
        out.writeDouble(this.latitude)
        out.writeDouble(this.longitude)
        out.writeFloat(this.radius)
    }

    class GeofenceCreator : Parcelable.Creator<Geofence> {
        override fun createFromParcel(parcel: Parcel): Geofence {
            // Throws NullPointerException if the parcel holds a null request ID.
            return Geofence(parcel.readString()!!, parcel.readDouble(), parcel.readDouble(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Geofence?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Android finds the creator through this static Java field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Geofence> = GeofenceCreator()
    }
}
