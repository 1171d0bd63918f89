package welbemex.tordelor.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import welbemex.tordelor.R

/**
 * The bar at the bottom of a web page: a spinner while loading, or, offline, the refresh button
 * (R.id.bottomBarRefreshButton).
 */
class BottomBarLoader(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    enum class IndicatorMode { Loading, Offline }

    var indicatorMode: IndicatorMode = IndicatorMode.Loading
        set(value) {
            field = value
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val isRefreshButton = child.id == R.id.bottomBarRefreshButton
                child.visibility =
                    if (isRefreshButton == (value == IndicatorMode.Offline)) View.VISIBLE else View.GONE
            }
        }

    fun setRefreshButtonListener(listener: OnClickListener?) {
        findViewById<View>(R.id.bottomBarRefreshButton)?.setOnClickListener(listener)
    }
}
