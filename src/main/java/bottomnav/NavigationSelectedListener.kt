package bottomnav

import android.view.MenuItem
import androidx.databinding.InverseBindingListener
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Two-way binding of a BottomNavigationView's selectedItemId: reports each selection once the bar
 * holds the new id.
 */
class NavigationSelectedListener(
    val view: BottomNavigationView,
    val attrChanged: InverseBindingListener,
) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The selection is applied after this returns true.
        view.post { attrChanged.onChange() }
        return true
    }
}
