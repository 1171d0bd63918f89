package app.resources

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * The app's resources for code that holds no context: strings, plurals, colours and sizes.
 */
class ResourceProvider(private val context: Context) {

    val resources: Resources get() = context.resources

    fun getString(id: Int): String = context.getString(id)

    fun string(id: Int): String = getString(id)

    /** The plural string [id] for [quantity], formatted with it. */
    fun getPluralString(id: Int, quantity: Long): String =
        context.resources.getQuantityString(id, quantity.toInt(), quantity)

    fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

    /** A dimension in whole pixels. */
    fun dimension(id: Int): Int = context.resources.getDimensionPixelSize(id)

    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
