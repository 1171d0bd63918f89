/*
 * Serves the app's WebViews as their chrome client and holds the activity only weakly. File inputs
 * go through a camera permission flow to a chooser started with request code 512. The static
 * lastCaptureUri, written by launchFileChooser, carries the photo location to fileChooserResult,
 * which the application's lastActivityEvents calls back. The class also answers geolocation
 * prompts, opens child windows configured by the static configureSettings, and manages fullscreen
 * custom views including VideoView playback through its MediaPlayer listeners. It also logs
 * console messages and sets the action bar title when a page finishes loading.
 */
package app.web;

import android.Manifest;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.links.Dialogs;
import app.links.IntentLauncher;
import app.links.PermissionRequester;
import app.links.PermissionUtils;
import app.links.TitleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import welbemex.tordelor.activity.ActivityResult;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.webview.KgouiWebView;

import plugin.AppInfo;
import app.tordelor.nav.UrlRouter;
import app.resourceids.StringResources;
import logging.Logger;

/**
 * Implementing both MediaPlayer listeners lets this instance end a fullscreen VideoView when it
 * completes or fails.
 */
public class ChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    /**
     * Static, so it is shared by every instance: launchFileChooser writes a new URI when a photo
     * app is offered, configureSettings resets it to null, and fileChooserResult falls back to it.
     */
    public static Uri lastCaptureUri = null;

    /**
     * Weak so that the client does not keep a finished activity alive; callers check get() for
     * null before use.
     */
    public final WeakReference<ModuleActivity> activityRef;

    @Nullable
    public WeakReference<VideoView> videoView;

    @Nullable
    public CustomViewCallback customViewCallback;

    /**
     * The page's file input, waiting for the chooser's result (request code 512).
     */
    @Nullable
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Hands the chosen file, or the photo taken when an OK result carries no URI, to the waiting
     * file input; a cancelled chooser hands it null. It listens until that result arrives.
     */
    public final Function1<ActivityResult, Unit> fileChooserResult = new Function1<ActivityResult, Unit>()
    {
        @Override
        public Unit invoke(ActivityResult result)
        {
            // Results with another request code, or with no input waiting, are skipped and leave
            // this listener registered.
            if (result.getRequestCode() == 512 && filePathCallback != null)
            {
                // It unregisters before delivering, so a later result with code 512 cannot reach a
                // callback that has already been answered.
                TordelorApplication.instance.lastActivityEvents.removeCallback(this);
                // A photo app writes to EXTRA_OUTPUT and may return no data Intent, which is why
                // lastCaptureUri serves as the fallback; if no photo app was offered, that
                // fallback is null and the input gets null.
                Uri uri = result.getResultCode() != Activity.RESULT_OK ? null
                        : result.getData() != null && result.getData().getData() != null ? result.getData().getData() : lastCaptureUri;
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
                // WebView expects one onReceiveValue per chooser request, so the reference is
                // cleared once it has been answered.
                filePathCallback = null;
            }
            return Unit.INSTANCE;
        }
    };

    public ChromeClient(ModuleActivity activity)
    {
        activityRef = new WeakReference<>(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureSettings(@NonNull final Context context, @NonNull final WebView webView)
    {
        WebSettings settings = webView.getSettings();

        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);

        settings.setGeolocationEnabled(true);

        settings.setGeolocationDatabasePath(context.getFilesDir().getPath() + "/" + AppInfo.getStorageDirName() + "/databases/");
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(context.getFilesDir().getPath() + "/" + AppInfo.getStorageDirName() + "/caches/");

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // This later call overrides the false set above, so the setting ends up true.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUserAgentString(AppInfo.getUserAgent());

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Configuring any WebView, including a child window, clears the shared capture URI.
        lastCaptureUri = null;
    }

    /**
     * Both outcomes still open the chooser; after a denial, launchFileChooser's own permission
     * check leaves out the camera entries.
     */
    public final PermissionRequester.PermissionResultCallback cameraPermissionListener = new PermissionRequester.PermissionResultCallback()
    {
        @Override
        public void onDenied()
        {
            Logger.warn("user refused camera permissions");

            ModuleActivity activity = activityRef.get();
            {
                if(null == activity)
                {
                    Logger.error("no activity, refused camera permissions");
                    return;
                }

                // No rationale after a denial usually means the user chose not to be asked again,
                // so only then is the toast shown.
                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                {
                    Logger.warn("show alert after permission refused");

                    Toast.makeText(
                            activity,
                            StringResources.camera_disabled_body,
                            Toast.LENGTH_SHORT
                    ).show();
                }

                launchFileChooser(activity);
            }
        }

        @Override
        public void onGranted()
        {
            Logger.warn("permission granted, camera callback");

            if (null != activityRef.get())
            {
                launchFileChooser(activityRef.get());
            }
        }
    };

    /**
     * Builds a GET_CONTENT intent for any file type. With a camera feature and camera permission
     * it wraps that intent in a chooser that also offers each capture app; otherwise it starts the
     * file intent alone. Both paths use request code 512, which fileChooserResult checks.
     */
    public final void launchFileChooser(@Nullable ModuleActivity activity)
    {
        if (null == activity)
        {
            Logger.warn("chrome client activity reference is null");
            return;
        }

        Logger.info("camera/image file call, file chooser for params");

        PackageManager packageManager = activity.getPackageManager();
        {
            Intent fileIntent = new Intent();
            String [] acceptTypes = null;
            {
                acceptTypes = new String [1];
                acceptTypes [0] = "*/*";
            }
            {
                String type = TextUtils.join(", ", acceptTypes);
                fileIntent.setType(type);
            }
            {
                fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            }
            fileIntent.setAction(Intent.ACTION_GET_CONTENT);

            // verify existence of media capture hardware and permission:
            // both media & file intent are combined in a single chooser
            if
            (
                    (true == packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    &&
                    (true == PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA))
            )
            {

                Intent capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                List<Intent> extraIntents = new ArrayList<>();

                ComponentName capturePhotoComponent = capturePhotoIntent.resolveActivity(packageManager);
                // resolveActivity returns null when no installed app handles the capture action.
                boolean hasCamera = null != capturePhotoComponent;

                ComponentName captureVideoComponent = captureVideoIntent.resolveActivity(packageManager);
                boolean hasVideo = null != captureVideoComponent;

                if (hasCamera || hasVideo)
                {
                    if (hasCamera)
                    {
                        // A fresh URI for each launch replaces the shared one; the camera app
                        // writes the photo there.
                        lastCaptureUri = IntentLauncher.createCameraUri(activity);

                        // one capture intent per camera app
                        List<ResolveInfo> listCam = packageManager.queryIntentActivities(capturePhotoIntent, 0);
                        for (ResolveInfo res : listCam)
                        {
                            String packageName = res.activityInfo.packageName;
                            Intent intent = new Intent(capturePhotoIntent);

                            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                            intent.setPackage(packageName);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureUri);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            extraIntents.add(intent);
                        }
                    }

                    if (hasVideo)
                    {
                        // Video intents get no EXTRA_OUTPUT, so the captured video's URI has to
                        // come back in the result data.
                        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureVideoIntent, 0);
                        for (ResolveInfo res : listCam)
                        {
                            String packageName = res.activityInfo.packageName;
                            Intent intent = new Intent(captureVideoIntent);

                            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            extraIntents.add(intent);
                        }
                    }
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                {
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
                }

                // Without capture apps the chooser gets no title or extra entries and shows only
                // file pickers.
                if (!extraIntents.isEmpty())
                {
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(StringResources.file_chooser_upload_media));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[extraIntents.size()]));
                }
                
                UrlRouter.startActivitySafely(activity, chooserIntent, 512);
            }
            else
            {
                UrlRouter.startActivitySafely(activity, fileIntent, 512);
                Logger.info("start activity for result 512");
            }
        }
    }

    @Override
    public final View getVideoLoadingProgressView()
    {
        // Returning null when the activity is gone leaves WebView to use its default loading view.
        ModuleActivity activity = activityRef.get();
        if(null == activity)
        {
            Logger.warn("chrome client activity reference is null");
            return null;
        }

        return new ProgressBar(activity);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        // Error and warning map to the logger's matching levels; every other level is logged at
        // debug.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
        {
            Logger.error(consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        }
        else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING)
        {
            Logger.warn(consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        }
        else
        {
            Logger.debug(consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        }

        // Returning true marks the message as handled.
        return true;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        ModuleActivity activity = activityRef.get();

        if (null == activity)
        {
            // Without an activity the default handling applies and no window is created.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        KgouiWebView windowWebView = new KgouiWebView(activity);

        // The child shares the opener's LayoutParams object and is added on top of the opener
        // view.
        windowWebView.setLayoutParams(view.getLayoutParams());

        configureSettings(activity, windowWebView);

        view.addView(windowWebView);

        // The new WebView must be placed in the transport and the message sent before WebView can
        // load the requested page into it.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(windowWebView);
        resultMsg.sendToTarget();

        windowWebView.setWebViewClient(new NavigationWebViewClient(activity)
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                // The parent's handling runs, but its result is ignored and the URL always loads
                // inside the child window.
                super.shouldOverrideUrlLoading(webView, url);

                webView.loadUrl(url);

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest)
            {
                // Forwards to the string overload so both callback versions behave alike.
                shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());

                return true;
            }
        });

        windowWebView.setWebChromeClient(new ChromeClient(activity)
        {
            @Override
            public void onCloseWindow(WebView childWebView)
            {
                // Removes the child from the opener view when the page calls window.close.
                view.removeView(childWebView);
            }
        });

        return true;
    }

    /**
     * If location services are off, a dialog is shown whose button denies. If only the permission
     * is missing, a dialog either requests it or denies. If both are in place, access is granted
     * at once. Each answer passes false as retain, so WebView asks again on later requests.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
    {
        Logger.info("geo show prompt");

        final ModuleActivity activity = activityRef.get();
        if(null == activity)
        {
            return;
        }

        PermissionRequester.PermissionResultCallback permissionCallback = new PermissionRequester.PermissionResultCallback()
        {
            @Override
            public void onDenied()
            {
                Logger.info("perms denied");

                // Answers are skipped once the activity is finishing.
                if(!activity.isFinishing())
                {
                    callback.invoke(origin, false, false);
                }
            }

            @Override
            public void onGranted()
            {
                Logger.info("perms granted");

                if(!activity.isFinishing())
                {
                    callback.invoke(origin, true, false);
                }
            }
        };

        if (!PermissionUtils.isLocationServicesEnabled(activity))
        {
            Logger.debug("Location services are disabled, show dialog.");

            Dialogs.showLocationServicesDialog(activity, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Logger.info("perms denied");

                    dialog.dismiss();

                    if(!activity.isFinishing())
                    {
                        callback.invoke(origin, false, false);
                    }
                }
            });
        }
        else if (!PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            Logger.debug("Location permission is not enabled, show dialog.");

            Dialogs.showLocationPermissionDialog(activity, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    PermissionUtils.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();

                    if(!activity.isFinishing())
                    {
                        callback.invoke(origin, false, false);
                    }
                }
            });
        }
        else
        {
            callback.invoke(origin, true, false);
            Logger.debug("Location permission is allowed and location services are enabled, no need for a prompt.");
        }
    }

    @Override
    public void onHideCustomView()
    {
        // Playback stops before WebView is told the custom view is hidden.
        stopVideo();

        if (null != customViewCallback)
        {
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int progress)
    {
        // updates the title once loading completes
        if (100 == progress)
        {
            String title = TitleUtils.formatTitle(webView.getTitle());

            ModuleActivity activity = activityRef.get();
            if(null == activity || activity.isFinishing())
            {
                return;
            }

            androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();

            if(null != actionBar)
            {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);

        // Stored before the activity check, so onHideCustomView can still end fullscreen when the
        // check below returns early.
        this.customViewCallback = callback;

        if(view instanceof FrameLayout)
        {
            if(this.activityRef == null || this.activityRef.get() == null)
            {
                Logger.warn("chrome client activity reference is null");
                return;
            }

            // Only a FrameLayout custom view hides the action bar.
            this.activityRef.get().getSupportActionBar().hide();

            Logger.debug("hide action bar called");

            final FrameLayout frame = (FrameLayout) view;
            Object focusedChild = frame.getFocusedChild();

            // Special case: a VideoView shows up inside of the HTML5 custom view.
            if (focusedChild instanceof VideoView)
            {
                VideoView video = (VideoView) frame.getFocusedChild();
                // Completion and error both lead to stopVideo through this instance.
                video.setOnCompletionListener(this);
                video.setOnErrorListener(this);
                video.start();

                this.videoView = new WeakReference<>(video);
            }
            else
            {
                Object view2 = frame.getFocusedChild();

                if (view2 == null && frame.getChildCount() > 0)
                {
                    // no focused child, fall back to the first child
                    view2 = frame.getChildAt(0);
                }

                if(view2 != null)
                {
                    View widget = (View) view2;

                    // Only logs; returning false lets every key event pass on to the normal
                    // handling.
                    widget.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            Logger.debug("key listener?");
                            return false;  // Don't capture.
                        }
                    });
                }
            }
        }
        else
        {
            Logger.warn("no-op else here, action bar not hidden");
        }
    }

    /**
     * With a camera: if the permission is granted the chooser opens now; with no CAMERA preference
     * key an intro dialog comes first; if a rationale may be shown the permission is requested
     * directly; otherwise a blocked-permission dialog is shown and false is returned. Without a
     * camera the chooser opens directly.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        Logger.info("show file chooser");


        ModuleActivity activity = activityRef.get();

        if(activity == null)
        {
            Logger.warn("open chooser reference is null");
            return false;
        }

        PackageManager packageManager = activity.getPackageManager();

        if (true == packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            // A missing CAMERA key is taken as a first request; this method only reads the key.
            SharedPreferences sharedPreferences = AppInfo.getPreferences();

            // a single camera permission is used to capture files
            if (true == PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA))
            {
                launchFileChooser(activity);
            }
            else if (false == sharedPreferences.contains(Manifest.permission.CAMERA))
            {
                Logger.debug("first camera permission request");
                String title = activity.getString(StringResources.camera_title);
                String message = activity.getString(StringResources.camera_intro);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, cameraPermissionListener);
                    }
                };

                Dialogs.showAlertDialog(activity, title, message, listener);
            }
            else if
            (
                    (true == activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                    &&
                    (false == PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA))
            )
            {
                PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, cameraPermissionListener);
                Logger.debug("camera permission request");

            }
            else
            {
                Dialogs.showCameraPermissionDialog(activity);
                Logger.debug("camera permission blocked, show warning");

                // Returning false means the callback is not kept and WebView falls back to its
                // default handling.
                return false;
            }
        }
        else
        {
            // supporting upload files without a camera available

            launchFileChooser(activity);
        }

        // Every path that returns true keeps the callback, including those still waiting on a
        // permission dialog; fileChooserResult answers it when the result with code 512 arrives.
        this.filePathCallback = filePathCallback;
        TordelorApplication.instance.lastActivityEvents.addCallback(fileChooserResult);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        stopVideo();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        stopVideo();
        // Returning false also makes MediaPlayer call onCompletion, so stopVideo runs a second
        // time, which does nothing.
        return false;
    }

    /**
     * Stops playback if the VideoView is still reachable and then drops the reference, so a
     * repeated call does nothing.
     */
    public final void stopVideo()
    {
        if (this.videoView != null && this.videoView.get() != null)
        {
            this.videoView.get().stopPlayback();
        }
        this.videoView = null;
    }
}
