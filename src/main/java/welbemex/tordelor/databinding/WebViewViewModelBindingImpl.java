/*
 * Binds a WebViewViewModel to a layout made of a SwipeRefreshLayout that wraps a WebView. Setting
 * the view model or calling invalidateAll sets bits in mDirtyFlags and asks for a rebind.
 * executeBindings later takes a snapshot of those bits and clears them. It reads only the LiveData
 * whose bits are set, moves their observers to the current instances, and pushes the values into
 * the two views. A change in any observed LiveData returns through onFieldChange, which sets that
 * field's bit so the next pass updates only the matching view property. The first pass, marked by
 * 0x200, also wires the refresh and scroll callbacks and sets up WebSettings, and user gestures
 * reach the view model through the two callback methods.
 */
package welbemex.tordelor.databinding;

import app.ui.observers.WebViewViewModel;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.webclient.WebContentData;
import app.webclient.PageWebViewClient;

import app.binding.ViewStyleBindings;
import app.binding.ScrollTopListener;
import app.binding.ScrollPositionListener;
import app.binding.DownloadStartListener;
import app.binding.RefreshCallback;
import app.binding.ScrollChangeCallback;
import app.binding.ScrollToTopCallback;

import app.links.Event;

import app.tordelor.api.PageRefreshData;
import app.tordelor.api.PageRefreshOptions;

import welbemex.tordelor.BR;

import org.json.JSONObject;

import app.navtheme.SiteTheme;
import app.web.WebBridge;
import plugin.AppInfo;
import logging.Logger;
import page.PageSettings;
import app.bridge.JsCallbackPayload;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements both callback listener interfaces so that the RefreshCallback and ScrollToTopCallback
 * created in the constructor call back into this binding, which then forwards to whatever view
 * model is current at that moment.
 */
public class WebViewViewModelBindingImpl extends WebViewViewModelBinding implements RefreshCallback.Listener, ScrollToTopCallback.Listener {

    /**
     * Stays null because the layout includes no other layouts, so mapBindings has no nested
     * bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Stays null because no view is looked up by id, so the two bound views come only from the
     * tagged slots 0 and 1 in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout mboundView0;
    /**
     * Receives every page-level update: settings, clients, scroll position, loaded content and
     * JavaScript calls.
     */
    @NonNull
    private final android.webkit.WebView mboundView1;
    /**
     * Created once in the constructor and attached to the refresh layout only during the full
     * first pass, so it is never replaced when the view model changes.
     */
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback8;
    /**
     * Wrapped in a fresh ScrollTopListener during the full pass, because the WebView takes a
     * scroll-change listener rather than this callback type directly.
     */
    @Nullable
    private final ScrollChangeCallback mCallback9;

    /**
     * Public entry point: mapBindings walks the root and fills a two-element array with the
     * SwipeRefreshLayout at index 0 and the WebView at index 1.
     */
    public WebViewViewModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WebViewViewModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 passed to the base class sets the number of LiveData observer slots, matching
        // local field ids 0 to 7 handled in onFieldChange.
        super(bindingComponent, root, 8
            );
        this.mboundView0 = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0];
        // Clears the layout tag used to find this view during mapping, so the tag is free once the
        // view is bound.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.webkit.WebView) bindings[1];
        this.mboundView1.setTag(null);
        // Links the root view back to this binding so the binding can be found again from the
        // inflated layout.
        setRootTag(root);
        // listeners
        this.mCallback8 = new RefreshCallback(this);
        // The callbacks must exist before invalidateAll, because the first executeBindings pass
        // attaches them to the views.
        this.mCallback9 = new ScrollToTopCallback(this);
        // Marks everything dirty, so the first pass runs the one-time setup even if no view model
        // has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which is enough because every section mask in
                // executeBindings includes 0x200, so this single bit forces every section to run
                // again.
                mDirtyFlags = 0x200L;
        }
        // Only schedules the rebind; the views change later when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock matches the one used by the writers of mDirtyFlags, so a bit set on another
        // thread is seen here.
        synchronized(this) {
            // Any set bit, including the single 0x200 left by invalidateAll, means executeBindings
            // still has work to do; there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is accepted; any other id returns false, so the caller knows this
        // layout has no such variable.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((WebViewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable WebViewViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x100 is part of every LiveData mask, so a new view model causes every LiveData
            // to be read again and re-registered against the new instance's fields.
            mDirtyFlags |= 0x100L;
        }
        // Tells observers of this binding that the viewModel property changed before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passed to
        // updateLiveDataRegistration, and each slot n sets bit 1 << n, for example slot 4 for
        // siteTheme sets 0x10.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelScrollToTopEvent((androidx.lifecycle.LiveData<Event<Unit>>) object, fieldId);
            case 1 :
                return onChangeViewModelJavaScriptCallbackPayload((MutableLiveData<JsCallbackPayload>) object, fieldId);
            case 2 :
                return onChangeViewModelWebViewClient((MutableLiveData<PageWebViewClient>) object, fieldId);
            case 3 :
                return onChangeViewModelJavaScriptPostIntercept((MutableLiveData<WebBridge>) object, fieldId);
            case 4 :
                return onChangeViewModelSiteTheme((androidx.lifecycle.LiveData<SiteTheme>) object, fieldId);
            case 5 :
                return onChangeViewModelIsRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelWebChromeClient((MutableLiveData<android.webkit.WebChromeClient>) object, fieldId);
            case 7 :
                return onChangeViewModelCachedPageUpdates((androidx.lifecycle.LiveData<Event<PageRefreshOptions>>) object, fieldId);
        }
        // An unknown slot returns false, so no rebind is requested for it.
        return false;
    }
    private boolean onChangeViewModelScrollToTopEvent(androidx.lifecycle.LiveData<Event<Unit>> ViewModelScrollToTopEvent, int fieldId) {
        // LiveData changes are reported with BR._all; any other field id is ignored and returns
        // false, so no rebind follows.
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 0 sets bit 0x1, which only the 0x301 sections test, so a new
                    // scroll-to-top event re-reads that LiveData alone.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeViewModelJavaScriptCallbackPayload(MutableLiveData<JsCallbackPayload> ViewModelJavaScriptCallbackPayload, int fieldId) {
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 1 sets 0x2, which reaches only the JavaScript callback read and the
                    // evaluateJavascript call.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeViewModelWebViewClient(MutableLiveData<PageWebViewClient> ViewModelWebViewClient, int fieldId) {
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 2 sets 0x4, so only setWebViewClient runs again.
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeViewModelJavaScriptPostIntercept(MutableLiveData<WebBridge> ViewModelJavaScriptPostIntercept, int fieldId) {
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 3 sets 0x8, so only the JavaScript interface registration runs again.
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeViewModelSiteTheme(androidx.lifecycle.LiveData<SiteTheme> ViewModelSiteTheme, int fieldId) {
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 4 sets 0x10, so only the background colour is pushed again.
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeViewModelIsRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsRefreshing, int fieldId) {
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 5 sets 0x20, so only the refreshing indicator is updated.
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeViewModelWebChromeClient(MutableLiveData<android.webkit.WebChromeClient> ViewModelWebChromeClient, int fieldId) {
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 6 sets 0x40, so only the chrome client is replaced.
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeViewModelCachedPageUpdates(androidx.lifecycle.LiveData<Event<PageRefreshOptions>> ViewModelCachedPageUpdates, int fieldId) {
        int localizedFieldId = BR._all;
        if (fieldId == localizedFieldId) {
            synchronized (this) {
                    // Slot 7 sets 0x80, so only the cached-page reload section runs.
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a copy of the bits and clears them under the lock, so a change that arrives
            // while this pass runs sets a new bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local so the whole pass uses one instance even if
        // setViewModel runs at the same time.
        WebViewViewModel viewModel = mViewModel;
        boolean viewModelRepositorySettingsPullToRefresh = false;
        Event<Unit> viewModelScrollToTopEventValue = null;
        WebContentData viewModelRepository = null;
        Function1<String, Unit> viewModelUrlHandler = null;
        JsCallbackPayload viewModelJavaScriptCallbackPayloadValue = null;
        PageWebViewClient viewModelWebViewClientValue = null;
        WebBridge viewModelJavaScriptPostInterceptValue = null;
        int viewModelSiteThemeColor = 0;
        boolean viewModelIsRefreshing = false;
        WebChromeClient viewModelWebChromeClientValue = null;
        Event<PageRefreshOptions> viewModelCachedPageUpdatesValue = null;

        // 0x3ff covers all ten bits, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3ffL) != 0) {

                // Example: after setViewModel the flags are 0x100, and 0x100 & 0x301 is not zero,
                // so this read runs; a siteTheme-only change (0x10) skips it.
                if ((dirtyFlags & 0x301L) != 0) {

                        // read viewModel.scrollToTopEvent
                        LiveData<Event<Unit>> viewModelScrollToTopEvent = null;
                        if (viewModel != null) {
                            viewModelScrollToTopEvent = viewModel.scrollToTopEvent;
                        }
                        // Moves observer slot 0 to the current LiveData, or drops it when the view
                        // model is null, so onFieldChange hears only from the live instance.
                        updateLiveDataRegistration(0, viewModelScrollToTopEvent);

                        if (viewModelScrollToTopEvent != null) {
                            viewModelScrollToTopEventValue = viewModelScrollToTopEvent.getValue();
                        }
                }
                // repository and urlHandler are plain fields with no observer, so changes to them
                // are picked up only when the view model is set again or everything is
                // invalidated.
                if ((dirtyFlags & 0x300L) != 0 && viewModel != null) {

                        // read viewModel.repository and viewModel.urlHandler
                        viewModelRepository = viewModel.repository;
                        viewModelUrlHandler = viewModel.urlHandler;

                        PageSettings viewModelRepositorySettings = viewModelRepository.getPageOptions();
                        // Pull-to-refresh stays false unless page options exist and ask for it.
                        if (viewModelRepositorySettings != null && viewModelRepositorySettings.getPullToRefresh()) {
                            viewModelRepositorySettingsPullToRefresh = true;
                        }
                }
                if ((dirtyFlags & 0x302L) != 0) {

                        // read viewModel.javaScriptCallbackPayload
                        LiveData<JsCallbackPayload> viewModelJavaScriptCallbackPayload = null;
                        if (viewModel != null) {
                            viewModelJavaScriptCallbackPayload = viewModel.javaScriptCallbackPayload;
                        }
                        // Registered even when the LiveData is null, so a previous observer on
                        // slot 1 is released.
                        updateLiveDataRegistration(1, viewModelJavaScriptCallbackPayload);

                        if (viewModelJavaScriptCallbackPayload != null) {
                            viewModelJavaScriptCallbackPayloadValue = viewModelJavaScriptCallbackPayload.getValue();
                        }
                }
                if ((dirtyFlags & 0x304L) != 0) {

                        // read viewModel.webViewClient
                        LiveData<PageWebViewClient> viewModelWebViewClient = null;
                        if (viewModel != null) {
                            viewModelWebViewClient = viewModel.webViewClient;
                        }
                        // Slot 2 follows the same pattern: register, then read the current client,
                        // which may be null.
                        updateLiveDataRegistration(2, viewModelWebViewClient);

                        if (viewModelWebViewClient != null) {
                            viewModelWebViewClientValue = viewModelWebViewClient.getValue();
                        }
                }
                if ((dirtyFlags & 0x308L) != 0) {

                        // read viewModel.javaScriptPostIntercept
                        LiveData<WebBridge> viewModelJavaScriptPostIntercept = null;
                        if (viewModel != null) {
                            viewModelJavaScriptPostIntercept = viewModel.javaScriptPostIntercept;
                        }
                        // The value read here becomes the object exposed to page JavaScript later
                        // in this pass.
                        updateLiveDataRegistration(3, viewModelJavaScriptPostIntercept);

                        if (viewModelJavaScriptPostIntercept != null) {
                            viewModelJavaScriptPostInterceptValue = viewModelJavaScriptPostIntercept.getValue();
                        }
                }
                if ((dirtyFlags & 0x310L) != 0) {

                        // read viewModel.siteTheme
                        LiveData<SiteTheme> viewModelSiteTheme = null;
                        if (viewModel != null) {
                            viewModelSiteTheme = viewModel.siteTheme;
                        }
                        updateLiveDataRegistration(4, viewModelSiteTheme);

                        SiteTheme viewModelSiteThemeValue = null;
                        if (viewModelSiteTheme != null) {
                            viewModelSiteThemeValue = viewModelSiteTheme.getValue();
                        }

                        // The colour stays 0, the ARGB value for fully transparent, when there is
                        // no theme LiveData or it holds no value.
                        if (viewModelSiteThemeValue != null) {
                            // read viewModel.siteTheme.getValue().color
                            viewModelSiteThemeColor = viewModelSiteThemeValue.color;
                        }
                }
                if ((dirtyFlags & 0x320L) != 0) {

                        // read viewModel.isRefreshing
                        LiveData<java.lang.Boolean> viewModelIsRefreshingLive = null;
                        if (viewModel != null) {
                            viewModelIsRefreshingLive = viewModel.isRefreshing;
                        }
                        updateLiveDataRegistration(5, viewModelIsRefreshingLive);

                        // safeUnbox turns a missing LiveData or a null value into false, so the
                        // spinner is hidden in those cases.
                        viewModelIsRefreshing = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRefreshingLive != null ? viewModelIsRefreshingLive.getValue() : null);
                }
                if ((dirtyFlags & 0x340L) != 0) {

                        // read viewModel.webChromeClient
                        LiveData<WebChromeClient> viewModelWebChromeClient = null;
                        if (viewModel != null) {
                            viewModelWebChromeClient = viewModel.webChromeClient;
                        }
                        // The chrome client read here is applied only if it is non-null.
                        updateLiveDataRegistration(6, viewModelWebChromeClient);

                        if (viewModelWebChromeClient != null) {
                            viewModelWebChromeClientValue = viewModelWebChromeClient.getValue();
                        }
                }
                if ((dirtyFlags & 0x380L) != 0) {

                        // read viewModel.cachedPageUpdates
                        LiveData<Event<PageRefreshOptions>> viewModelCachedPageUpdates = null;
                        if (viewModel != null) {
                            viewModelCachedPageUpdates = viewModel.cachedPageUpdates;
                        }
                        // Slot 7 is the last LiveData; its event may carry page data to reload.
                        updateLiveDataRegistration(7, viewModelCachedPageUpdates);

                        if (viewModelCachedPageUpdates != null) {
                            viewModelCachedPageUpdatesValue = viewModelCachedPageUpdates.getValue();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {

            // Everything in this block runs only when 0x200 is set, that is after construction or
            // invalidateAll, not when a single LiveData changes.
            this.mboundView0.setOnRefreshListener(this.mCallback8);
            if (this.mCallback9 != null) {
                this.mboundView1.setOnScrollChangeListener(new ScrollTopListener(this.mCallback9));
            } else {
                this.mboundView1.setOnScrollChangeListener(null);
            }

            // The settings object belongs to mboundView1, so these calls change how that WebView
            // loads and renders every page.
            WebSettings settings = this.mboundView1.getSettings();
            settings.setBlockNetworkImage(false);
            settings.setBlockNetworkLoads(false);
            settings.setGeolocationEnabled(true);
            // The path is built as the app files directory, a slash, AppInfo.directoryName() and
            // then "/databases/".
            settings.setGeolocationDatabasePath(this.mboundView1.getContext().getFilesDir().getPath() + "/" + AppInfo.directoryName()
                    + "/databases/");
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
            // The cache path uses the same base as the geolocation database but ends in
            // "/caches/".
            settings.setAppCachePath(this.mboundView1.getContext().getFilesDir().getPath() + "/" + AppInfo.directoryName() + "/caches/");
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMixedContentMode(2);
            // The user agent from AppInfo replaces the WebView default for every request this view
            // makes.
            settings.setUserAgentString(AppInfo.userAgent());
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        }
        // Runs on an isRefreshing change or on any full or view-model rebind, so the spinner
        // always matches the current value.
        if ((dirtyFlags & 0x320L) != 0) {

            this.mboundView0.setRefreshing(viewModelIsRefreshing);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            // Turns swipe-to-refresh on or off on the outer layout according to the page setting
            // read above.
            ViewStyleBindings.setViewEnabled(this.mboundView0, viewModelRepositorySettingsPullToRefresh);

            // restore the saved scroll position and keep tracking it
            this.mboundView1.setScrollY(viewModel.scrollPosition);
            // Hands the view model and WebView to ScrollPositionListener, which receives each
            // scroll change of the view tree after the restored position is applied.
            this.mboundView1.getViewTreeObserver().addOnScrollChangedListener(new ScrollPositionListener(viewModel, this.mboundView1));

            // Content is loaded only when a repository exists; a null data string is replaced by
            // "" so an empty page is shown instead of passing null.
            if (viewModelRepository != null) {
                String baseUrl = viewModelRepository.getRequestUrl();
                String data = viewModelRepository.data;
                // The request URL serves both as the base URL for relative links and as the
                // history URL.
                this.mboundView1.loadDataWithBaseURL(baseUrl, data == null ? "" : data, viewModelRepository.mimeType, viewModelRepository.encoding, baseUrl);
            }

            // Downloads started by the page are passed to the view model's urlHandler through
            // DownloadStartListener.
            this.mboundView1.setDownloadListener(new DownloadStartListener(viewModelUrlHandler));
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Scrolls to the top only when the event exists and its content is non-null.
            if (viewModelScrollToTopEventValue != null && viewModelScrollToTopEventValue.getContent() != null) {
                this.mboundView1.setScrollY(0);
            }
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.mboundView1.setBackgroundColor(viewModelSiteThemeColor);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // Passed through even when null, so the WebView's client always follows the LiveData
            // value.
            this.mboundView1.setWebViewClient(viewModelWebViewClientValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // A null value is skipped, so the WebView keeps its previous chrome client instead of
            // losing it.
            if (viewModelWebChromeClientValue != null) {
                this.mboundView1.setWebChromeClient(viewModelWebChromeClientValue);
            }
        }
        // Builds a call such as tordelor.nativeAPICallback(7, null, {"a":1}) for callbackId 7, no
        // error and a result of {"a":1}; a missing result becomes the literal null.
        if ((dirtyFlags & 0x302L) != 0) {

            if (viewModelJavaScriptCallbackPayloadValue != null) {
                JSONObject result = viewModelJavaScriptCallbackPayloadValue.result;
                String resultJson;
                if (result != null) {
                    resultJson = result.toString();
                } else {
                    resultJson = null;
                }
                // Starts as the JavaScript literal null so the call stays valid when there is no
                // error or building the error object fails.
                String errorJson = "null";
                String resultArgument = resultJson == null ? "null" : resultJson;
                if (viewModelJavaScriptCallbackPayloadValue.error != null) {
                    // The error object always has code, and adds title and message only when they
                    // are non-null.
                    JSONObject errorObject = new JSONObject();
                    try {
                        errorObject.put("code", viewModelJavaScriptCallbackPayloadValue.error.code);
                        String title = viewModelJavaScriptCallbackPayloadValue.error.title;
                        if (title != null) {
                            errorObject.put("title", title);
                        }
                        String message = viewModelJavaScriptCallbackPayloadValue.error.getMessage();
                        if (message != null) {
                            errorObject.put("message", message);
                        }
                        // Assigned only after every put succeeds, so a failure part-way leaves the
                        // literal null.
                        errorJson = errorObject.toString();
                    } catch (Exception exception) {
                        // The failure is logged and the callback is still sent, with a null error
                        // argument.
                        Logger.error("Unable to build error json object: " + exception);
                    }
                }
                // hand the result back to the page's JavaScript bridge
                this.mboundView1.evaluateJavascript(new StringBuilder("tordelor.nativeAPICallback(").append(viewModelJavaScriptCallbackPayloadValue.callbackId).append(", ").append(errorJson)
                        .append(", ").append(resultArgument).append(')').toString(), null);
            }
        }
        if ((dirtyFlags & 0x308L) != 0) {

            // Exposes the WebBridge value to page JavaScript under the name "interception" each
            // time slot 3 or a full rebind fires.
            this.mboundView1.addJavascriptInterface(viewModelJavaScriptPostInterceptValue, "interception");
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // Reloads only when the event, its options and its refresh data are all present; any
            // missing level leaves the current page as it is.
            if (viewModelCachedPageUpdatesValue != null) {
                PageRefreshOptions pageRefreshOptions = viewModelCachedPageUpdatesValue.getContent();
                if (pageRefreshOptions != null) {
                    PageRefreshData pageRefreshData = pageRefreshOptions.getPageRefreshData();
                    if (pageRefreshData != null) {
                        String baseUrl = pageRefreshData.baseUrl;
                        // As with the first load, the base URL is also passed as the history URL.
                        this.mboundView1.loadDataWithBaseURL(baseUrl, pageRefreshData.data, pageRefreshData.contentType, pageRefreshData.encoding, baseUrl);
                    }
                }
            }
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        WebViewViewModel viewModel = mViewModel;


        // mViewModel was copied into a local first, so the null check and the reload use the same
        // instance.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // Called when the user pulls to refresh; the spinner reappears through isRefreshing if
            // the view model updates it.
            viewModel.reload();
        }
    }
    @Override
    public final void _internalCallbackOnScrolledToTopChanged(int sourceId , boolean isScrolledToTop) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        WebViewViewModel viewModel = mViewModel;


        // Same local copy and null check as the refresh callback.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // Stores the scrolled-to-top state in canGoBack; setValue on MutableLiveData must run
            // on the main thread.
            viewModel.canGoBack.setValue(isScrolledToTop);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.scrollToTopEvent
        flag 1 (0x2L): viewModel.javaScriptCallbackPayload
        flag 2 (0x4L): viewModel.webViewClient
        flag 3 (0x8L): viewModel.javaScriptPostIntercept
        flag 4 (0x10L): viewModel.siteTheme
        flag 5 (0x20L): viewModel.isRefreshing
        flag 6 (0x40L): viewModel.webChromeClient
        flag 7 (0x80L): viewModel.cachedPageUpdates
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
