package com.welbemex.beacon.permissions

import android.content.Context
import android.content.SharedPreferences

/**
 * Where the permission flow records denials and whether a permission can still be requested
 * (keys such as "locationPermissionDenied" and "foregroundCanRequestLocationPermissionAgain").
 */
class PermissionRepository(context: Context) {
    val context: Context = context.applicationContext

    val preferences: SharedPreferences by lazy {
        this.context.getSharedPreferences("beacon_permissions", Context.MODE_PRIVATE)
    }
}
