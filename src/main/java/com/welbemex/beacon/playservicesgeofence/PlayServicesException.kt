/*
 * Wraps a Play Services failure as a parcelable beacon exception holding four things: whether it
 * is resolvable, a localized message, the API status code and the resolution intent. The secondary
 * constructor derives all four from a thrown error. writeToParcel and CREATOR must handle the
 * fields in the same order so a parcel round-trips.
 */
package com.welbemex.beacon.playservicesgeofence

import android.app.PendingIntent
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.welbemex.beacon.framework.BeaconException
import com.welbemex.beacon.R
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException

public data class PlayServicesException internal constructor(
        public val isResolvable: Boolean,
        public override val message: String,
        public val statusCode: Int?,
        public val resolution: PendingIntent?,
) : BeaconException(message), Parcelable {

    /**
     * Only a ResolvableApiException counts as resolvable and supplies a resolution; the status code
     * comes from an ApiException, otherwise it is null.
     */
    public constructor(context: Context, error: Throwable) : this(
            isResolvable = error is ResolvableApiException,
            message = messageFor(context, error),
            statusCode = (error as? ApiException)?.statusCode,
            resolution = (error as? ResolvableApiException)?.resolution,
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        out.writeInt(if (isResolvable) 1 else 0)
        out.writeString(message)
        // A leading flag marks whether a status code follows.
        if (statusCode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(statusCode)
        }
        // The resolution may be null; the reader restores it with this class's class loader.
        out.writeParcelable(resolution, flags)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PlayServicesException> = object : Parcelable.Creator<PlayServicesException> {
            override fun createFromParcel(parcel: Parcel): PlayServicesException {
                // Fields are read in the order they were written: a status flag of 0 yields null
                // and consumes no further int, while 1 followed by 6 yields status code 6.
                return PlayServicesException(
                        isResolvable = parcel.readInt() != 0,
                        message = parcel.readString()!!,
                        statusCode = if (parcel.readInt() == 0) null else parcel.readInt(),
                        resolution = parcel.readParcelable<PendingIntent>(PlayServicesException::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<PlayServicesException?> {
                return arrayOfNulls(size)
            }
        }

        private fun messageFor(context: Context, error: Throwable): String {
            val code = (error as? ApiException)?.statusCode
            return when (code) {
                // Code 6 gets the resolution-required message; any other code gets the generic
                // message, as does an error that is not an ApiException and so has a null code.
                6 -> {
                    // Status code that requires a resolution
                    context.getString(R.string.play_services_failure_resolution_required_message)
                }
                else -> {
                    context.getString(R.string.play_services_failure_generic_message)
                }
            }
        }
    }
}
