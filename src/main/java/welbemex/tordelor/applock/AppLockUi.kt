/*
 * Shows the app-lock UI on content activities and tears it down when the app is unlocked. One
 * observer watches the repository's lock result. When that result turns unlocked, it dismisses the
 * login screen through its weak reference, cancels any biometric prompt and dismisses the tracked
 * dialog. A second observer watches the lifecycle monitor. When a TordelorContentActivity is in
 * the foreground, the state is locked and no dialog is showing, it calls showLockScreen on the
 * main dispatcher. The public methods delegate to companion functions, which unlock, replace the
 * dialog with a biometric challenge, or start a biometric timeout prompt.
 */
package welbemex.tordelor.applock

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.databinding.Observable
import androidx.appcompat.app.AppCompatActivity as HostActivity
import plugin.AppInfo
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lock.showLockScreen
import app.lock.BiometricResultHandler
import app.lock.ShowDialogAction
import app.lock.SignOutLaunchAction
import app.login.ObscureScreenDialog as LoginScreen
import welbemex.tordelor.BR
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.content.TordelorContentActivity
import app.tordelor.nav.UrlRouter
import prompt.PromptInfo
import prompt.PromptManager
import prompt.PromptManagerImpl
import app.resourceids.StringResources

class AppLockUi(
    context: Context,
    internal val coroutineScope: CoroutineScope,
    internal val appLockRepository: AppLockRepository,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val unlockAction: suspend (List<String>) -> Unit,
    val onCancel: () -> Unit
) {
    /**
     * The application context is kept instead of the given context, so this object does not hold
     * an activity; it serves the package manager, the prompt manager and string lookups.
     */
    val applicationContext: Context = context.applicationContext

    val promptManager: PromptManager by lazy {
        PromptManagerImpl(applicationContext, coroutineScope)
    }
    val settingsIntent by lazy(SettingsIntentFactory)

    /**
     * True when at least one activity resolves the security settings intent with the default
     * category, so callers can avoid launching an intent that nothing handles.
     */
    fun canOpenSecuritySettings() = applicationContext.packageManager.queryIntentActivities(
        settingsIntent,
        PackageManager.MATCH_DEFAULT_ONLY
    ).isNotEmpty()

    /**
     * Only one alert dialog is tracked at a time; it is cleared under this instance's lock both on
     * unlock and before showDialog replaces it.
     */
    private var dialog: AlertDialog? = null
    /**
     * A weak reference, so a login screen that has gone away can be collected; it is cleared once
     * the lock lifts.
     */
    internal var dialogRef: WeakReference<LoginScreen>? = null

    init {
        appLockRepository.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                when (propertyId) {
                    BR.currentAppLockResult -> {
                        // Only an unlocked result tears anything down; showing the lock UI for a
                        // locked result is left to the lifecycle observer.
                        if (!appLockRepository.currentAppLockResult.isLocked) {
                            synchronized(this@AppLockUi) {
                                dialogRef?.get()?.dismissPending()
                                dialogRef = null
                            }
                            // The prompt is cancelled between the two locked sections, so no lock
                            // is held while the prompt manager runs.
                            promptManager.cancel()
                            synchronized(this@AppLockUi) {
                                // runCatching swallows any failure from dismiss, so the field is
                                // still cleared.
                                dialog?.let { runCatching { it.dismiss() } }
                                dialog = null
                            }
                        }
                    }
                }
            }

        })

        activityLifecycleMonitor.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
                // Only content activities get the lock UI, and it is not shown again while a
                // dialog is already showing.
                // Read at the change: a start names the activity before it counts as in the
                // foreground, and a stop clears it while it still does.
                if (!activityLifecycleMonitor.isActivityInForeground || activityLifecycleMonitor.currentActivity == null) return
                coroutineScope.launch {
                    when (propertyId) {
                        // Any other property id reaches this when and does nothing.
                        BR.currentActivity, BR.activityInForeground -> {
                            if (activityLifecycleMonitor.isActivityInForeground) {
                                // A null dialog or a hidden one both count as not showing.
                                if (dialog?.isShowing != true) {
                                    activityLifecycleMonitor.getActivity().let { activity ->
                                        if (activity is TordelorContentActivity) {
                                            appLockRepository.currentAppLockResult.let {
                                                if (it.isLocked) {
                                                    // The coroutine runs on the scope's own dispatcher,
                                                    // so the lock screen call is moved to the main
                                                    // dispatcher because it works with the activity's
                                                    // UI.
                                                    withContext(Dispatchers.Main) {
                                                        showLockScreen(activity, it.kgoAuthorities)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Delegates to handleUnlock: the unlock action runs with these authorities before the
     * repository is told the app is unlocked.
     */
    suspend fun signOutAsync(kgoAuthorities: List<String>): Unit = handleUnlock(this, kgoAuthorities)

    fun retryUnlock(activity: HostActivity, loginScreen: LoginScreen, kgoAuthorities: List<String>): Unit =
        showDialog(this, activity, loginScreen, kgoAuthorities)

    fun showTimeoutPrompt(activity: HostActivity, loginScreen: LoginScreen, kgoAuthorities: List<String>): Boolean =
        showTimeoutPrompt(this, activity, loginScreen, kgoAuthorities)

    internal companion object {
        // The unlock action is awaited first; if it throws, onAppUnlocked is not reached and the
        // repository stays locked.
        suspend fun handleUnlock(appLockUi: AppLockUi, kgoAuthorities: List<String>) {
            appLockUi.unlockAction(kgoAuthorities)
            appLockUi.appLockRepository.onAppUnlocked()
        }

        fun showDialog(
            appLockUi: AppLockUi,
            activity: HostActivity,
            loginScreen: LoginScreen,
            kgoAuthorities: List<String>
        ) {
            // Any earlier dialog is dismissed and forgotten first, so only one challenge dialog is
            // tracked.
            synchronized(appLockUi) {
                appLockUi.dialog?.let { runCatching { it.dismiss() } }
                appLockUi.dialog = null
            }

            // The new dialog is stored so that a later unlock, or another call here, can dismiss
            // it.
            appLockUi.dialog = UrlRouter.showBiometricChallenge(
                activity,
                ShowDialogAction(appLockUi, activity, loginScreen, kgoAuthorities),
                SignOutLaunchAction(appLockUi, activity, kgoAuthorities)
            )
        }

        fun showTimeoutPrompt(
            appLockUi: AppLockUi,
            activity: HostActivity,
            loginScreen: LoginScreen,
            kgoAuthorities: List<String>
        ): Boolean {
            // Stays true when the biometric prompt starts, and becomes false when the prompt
            // manager reports it cannot authenticate, so the caller can fall back.
            var result = true
            with(appLockUi) {
                // The title is formatted with the application name; the negative button and
                // description use fixed strings.
                val promptInfo = PromptInfo(
                    title = applicationContext.getString(
                        StringResources.biometric_challenge_app_lock_timeout_title_format,
                        AppInfo.getApplicationName()
                    ),
                    negativeText = applicationContext.getString(StringResources.biometric_challenge_app_lock_timeout_negative_button),
                    description = applicationContext.getString(StringResources.biometric_challenge_app_lock_timeout_description)
                )
                if (promptManager.canAuthenticate(promptInfo)) {
                    promptManager.authenticate(
                        promptInfo, activity,
                        BiometricResultHandler(
                            appLockUi,
                            activity,
                            loginScreen,
                            kgoAuthorities
                        )
                    )
                } else {
                    result = false
                }
            }
            return result
        }
    }
}
