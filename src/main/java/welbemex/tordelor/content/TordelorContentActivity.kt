/*
 * Hosts the main screen: it binds the layout to the screen view model, and it shows an indefinite
 * snackbar while the connectivity view model reports no connection. It also hands deep links from
 * the intent's data or its "url" extra to the app link handler. Everything it uses comes from
 * appComponent, which is read lazily from the application. Activity results and permission results
 * are forwarded to shared handlers. On resume it reads the cookie cleanup service's companion flag
 * to decide whether to start that service.
 */
package welbemex.tordelor.content

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.content.ConnectivityMessageViewModel
import app.content.ContentRequest
import app.content.ContentSnackbar
import app.content.RefreshConnectivityAction
import app.content.ScaleAnimator
import app.content.handleAppLink
import app.tordelor.api.HttpRequestParams
import kotlinx.coroutines.launch
import request.RenviTroCreator
import ui.createContentView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.material.snackbar.BaseTransientBottomBar
import welbemex.tordelor.BR
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.cookies.AppExitCookieCleanupService
import permissions.PermissionRequests
import welbemex.tordelor.R

class TordelorContentActivity : AppCompatActivity() {

    /**
     * The cast fails with ClassCastException unless the application object is a TordelorApplication.
     * Being lazy, it is only read once the activity is attached.
     */
    val appComponent by lazy {
        (application as TordelorApplication).appComponent
    }

    val layoutViewModel: ConnectivityMessageViewModel by lazy {
        appComponent.connectivityMessageViewModel
    }

    /**
     * Built on first use, after setContentView, so android.R.id.content exists by then; the bar
     * wraps a view created from layoutViewModel and passes a ScaleAnimator over that view as the
     * dismiss callback.
     */
    private val snackbar by lazy {
        val appContentRoot = findViewById<ViewGroup>(android.R.id.content)!!
        val rootView = appContentRoot.createContentView(layoutViewModel)
        val onDismissCallback = ScaleAnimator(rootView)
        ContentSnackbar(appContentRoot, rootView, onDismissCallback).apply {
            view.setPadding(0, 0, 0, 0)
            // An indefinite bar stays up until the observer below dismisses it; the anchor keeps
            // it above the bottom navigation.
            duration = BaseTransientBottomBar.LENGTH_INDEFINITE
            setAnchorView(R.id.bottom_navigation)
        }
    }

    /** Whether the connection was last reported lost. */
    private var wasOffline = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The session's background work is started only the first time.
        appComponent.contentInitializer.start()

        val binding: ViewDataBinding =
            DataBindingUtil.setContentView(this, R.layout.screen_view_model)
        binding.setVariable(BR.viewModel, appComponent.screenViewModel)
        // Without a lifecycle owner, LiveData bound in the layout would not push updates to the
        // views.
        binding.lifecycleOwner = this

        // For example, true then false then true shows the bar and sets wasOffline, then launches
        // one refresh and dismisses the bar; a first emission of true only dismisses, since
        // wasOffline starts false.
        layoutViewModel.connected.observe(this) {
            if (!it) {
                snackbar.show()
            } else {
                // Content shown while offline reloads once the connection is back.
                if (wasOffline) layoutViewModel.coroutineScope.launch { RefreshConnectivityAction(layoutViewModel).run() }
                snackbar.dismiss()
            }
            // Updated after the branch so the refresh check above sees the previous state.
            wasOffline = !it
        }

        // The found/not-found result is ignored on create.
        handleIntent(intent)
    }

    /**
     * Opens the deep link carried by the intent, if any, and returns whether one was found.
     */
    fun handleIntent(intent: Intent?): Boolean {
        val deepLink = intent?.let {
            // The intent's data wins; the "url" extra is read only when data is absent or yields
            // no link.
            val deepLinkUri = it.data?.toString()?.let { data -> RenviTroCreator.create(data) }
                ?: it.extras?.getString("url")?.let {
                    RenviTroCreator.create(it)
                }

            deepLinkUri?.let { uri ->
                val appLinkHandler = appComponent.appLinkHandler
                // A link without a real url becomes an empty page request.
                val url = uri.realUrl() ?: ""
                val request = ContentRequest(uri, HttpRequestParams(url))
                // Opening runs in appLinkHandler.scope, so this returns true before navigation
                // completes.
                appLinkHandler.coroutineScope.launch { appLinkHandler.handleAppLink(uri, request) }
                // A null intent or no link leaves deepLink null, so false is returned.
                true
            }
        }

        return deepLink != null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Later intents delivered to the running activity go through the same deep link path.
        handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Wrapped as an ActivityResult so collectors of activityResults receive it; this call does
        // not wait for delivery.
        appComponent.activityResults.tryEmit(
            welbemex.tordelor.activity.ActivityResult(
                requestCode,
                resultCode,
                data
            )
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results are passed on; the permission names are not.
        PermissionRequests.onResult(requestCode, grantResults)
    }


    override fun onResume() {
        super.onResume()
        // The flag is set in the service's onCreate and cleared in onDestroy, so a live instance
        // is not started again on each resume.
        if (!AppExitCookieCleanupService.serviceRunning) {
            val appExitCookieCleanupService = Intent(
                this,
                AppExitCookieCleanupService::class.java
            )
            startService(appExitCookieCleanupService)
        }
    }

    override fun onBackPressed() {
        // While the toolbar condition is met, the press is consumed and nothing else happens.
        if (!appComponent.toolbarCondition.isMet()) {
            super.onBackPressed()
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
