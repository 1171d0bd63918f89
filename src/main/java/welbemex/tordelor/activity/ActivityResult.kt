/*
 * Holds a request code, result code and optional result Intent.
 */
package welbemex.tordelor.activity

import android.content.Intent

data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?,
)
