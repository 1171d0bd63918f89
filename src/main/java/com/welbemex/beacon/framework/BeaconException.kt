/*
 * Abstract base exception that holds a message, has no cause, and is Parcelable.
 */
package com.welbemex.beacon.framework

import android.os.Parcelable

abstract class BeaconException(message: String) : Exception(message, null), Parcelable
