package com.welbemex.beacon.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** Whether the app holds the given permission. */
fun hasPermission(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/** Whether the app holds fine location. */
fun hasForegroundLocationPermission(context: Context): Boolean =
    hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * Whether the app may use location in the background: below Android 10 fine location grants it.
 */
fun hasBackgroundLocationPermission(context: Context): Boolean =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        hasForegroundLocationPermission(context)
    } else {
        hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }
