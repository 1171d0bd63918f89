/*
 * Stand-in for androidx.databinding.adapters.Converters (databinding-adapters is not served).
 */
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    /** A colour bound where a drawable is expected becomes a plain colour drawable. */
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
