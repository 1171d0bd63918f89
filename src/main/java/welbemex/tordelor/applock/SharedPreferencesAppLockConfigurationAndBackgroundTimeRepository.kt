/*
 * Keeps app-lock state in SharedPreferences: each authority's timeout in seconds is stored under
 * its own key, and a string set lists the registered authorities. The bindable lock result starts
 * from that set, is replaced by a default result in onAppUnlocked, and is rebuilt from storage in
 * onTimeout. minimumAppLockTimeInMillis reports the smallest positive stored timeout.
 */
package welbemex.tordelor.applock

import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import welbemex.tordelor.BR
import welbemex.tordelor.extensions.bindable

class SharedPreferencesAppLockConfigurationAndBackgroundTimeRepository(
    private val getSharedPreferences: () -> SharedPreferences,
) : BaseObservable(), AppLockRepository {

    /**
     * The initial value is read from storage during construction, so getSharedPreferences must
     * already work when the object is created.
     */
    @get:Bindable
    @get:Synchronized
    override var currentAppLockResult: AppLockRepository.AppLockResult by bindable(
        BR.currentAppLockResult,
        createAppLockResultBasedOnKgoAuthorities(),
    )
        @Synchronized private set

    @Synchronized
    override fun onAppUnlocked() {
        currentAppLockResult = AppLockRepository.AppLockResult()
    }

    /**
     * Re-reads the stored authorities: any registered authority makes the result locked again, and
     * an empty set yields an unlocked result.
     */
    override fun onTimeout() {
        currentAppLockResult = createAppLockResultBasedOnKgoAuthorities()
    }

    /**
     * Example: stored timeouts of 30 and 300 seconds give 30000. With no authorities, or only
     * authorities without a positive timeout, the result is null.
     */
    override val minimumAppLockTimeInMillis: Long? get() =
        getKgoAuthoritiesToAppLockTimeouts()
            .map { (_, seconds) -> seconds }
            .minOrNull()
            ?.let { it * 1000 }

    override fun addAppLockTimeout(kgoAuthority: String, timeoutSeconds: Long) {
        // The timeout and the authority set are written in the same edit and applied together.
        // Adding an existing authority overwrites its timeout and leaves the set unchanged.
        getSharedPreferences().edit {
            // Set the timeout for this kgoAuthority
            putLong(getAppLockTimeoutKey(kgoAuthority), timeoutSeconds)

            // Add the kgoAuthority to the set of app lock authorities
            val newKgoAuthoritysSet = getAppLockKgoAuthorities().apply {
                add(kgoAuthority)
            }
            putStringSet(APP_LOCK_AUTHORITIES_KEY, newKgoAuthoritysSet)
        }
    }

    override fun removeAppLockTimeout(kgoAuthority: String) {
        getSharedPreferences().edit {
            // Remove the timeout according to kgoAuthority
            remove(getAppLockTimeoutKey(kgoAuthority))

            // Remove the kgoAuthority from the set of app lock authorities
            val newKgoAuthoritysSet = getAppLockKgoAuthorities().apply {
                remove(kgoAuthority)
            }

            putStringSet(APP_LOCK_AUTHORITIES_KEY, newKgoAuthoritysSet)
        }
    }

    // Copy, as the set returned by SharedPreferences must not be modified
    private fun getAppLockKgoAuthorities() = getSharedPreferences()
        .getStringSet(APP_LOCK_AUTHORITIES_KEY, null)
        ?.toMutableSet()
        ?: mutableSetOf()

    private fun getKgoAuthoritiesToAppLockTimeouts(): List<Pair<String, Long>> =
        getAppLockKgoAuthorities()
            .mapNotNull { kgoAuthority ->
                getTimeoutForKgoAuthority(kgoAuthority)?.let {
                    kgoAuthority to it
                }
            }

    /**
     * A missing key or a stored value of 0 or below counts as no timeout, so that authority is
     * dropped from the timeout list.
     */
    private fun getTimeoutForKgoAuthority(authority: String): Long? =
        getSharedPreferences().getLong(getAppLockTimeoutKey(authority), 0).takeIf { it > 0 }

    private fun createAppLockResultBasedOnKgoAuthorities(): AppLockRepository.AppLockResult {
        val kgoAuthorities = getAppLockKgoAuthorities()
        // Any listed authority makes the result locked, even one without a positive timeout.
        // Sorting gives an alphabetical order independent of the set's iteration order.
        return AppLockRepository.AppLockResult(
            isLocked = !kgoAuthorities.isEmpty(),
            kgoAuthorities = getSortedKgoAuthorities(kgoAuthorities),
        )
    }

    private fun getSortedKgoAuthorities(kgoAuthorities: Collection<String>): List<String> =
        kgoAuthorities.sorted()

    private fun getAppLockTimeoutKey(kgoAuthority: String) =
        APP_LOCK_TIMEOUT_KEY_FORMAT.format(kgoAuthority)

    companion object {
        private const val APP_LOCK_AUTHORITIES_KEY = "app-lock-kgoAuthorities"
        private const val APP_LOCK_TIMEOUT_KEY_FORMAT = "app-lock-timeout-%s"
    }
}
