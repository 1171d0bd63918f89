/*
 * Shows the settings screen by inflating activity_settings and putting a new SettingsFragment in
 * settings_container.
 */
package welbemex.tordelor.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import welbemex.tordelor.R
import welbemex.tordelor.fragment.SettingsFragment

class SettingsActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // savedInstanceState is not checked, so this also runs on recreation and puts a fresh
        // fragment in the container.
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.settings_container,
                SettingsFragment()
            )
        }.commit()
    }
}
