package app.tordelor.nav;

import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import app.login.BaseWebFragment;
import logging.Logger;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import request.DeepLink;
import request.RenviTro;
import welbemex.tordelor.R;
import welbemex.tordelor.activity.ModuleActivity;

/**
 * Shared state and helpers of the legacy page flow: the login/home flags, reading a response
 * into the [url, extension or body, content type] triple the tasks pass around, and showing pages
 * in the module activity.
 */
public final class AuthHelper {

    public static volatile boolean loginPending;
    public static volatile boolean authenticating;
    public static volatile boolean returningHome;
    public static volatile boolean handlingCallback;
    public static volatile boolean referrerOverride;

    private AuthHelper() {
    }

    /** The live module activity of [ref], or null. */
    public static ModuleActivity getActivity(WeakReference<? extends AppCompatActivity> ref) {
        AppCompatActivity activity = ref == null ? null : ref.get();
        return activity instanceof ModuleActivity && !activity.isFinishing() ? (ModuleActivity) activity : null;
    }

    /** The module activity behind [context], or null. */
    public static ModuleActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ModuleActivity) {
                return (ModuleActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A menu opened above another screen gets a close row. */
    public static boolean needsCloseButton(AppCompatActivity activity) {
        return !activity.isTaskRoot();
    }

    private static String contentType(Response response) {
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        return type == null ? null : type.type() + "/" + type.subtype();
    }

    private static String url(Response response) {
        return response.request().url().toString();
    }

    /** [url, file extension of the URL, content type]. */
    public static String[] parseResponse(Response response) {
        if (response == null) {
            return null;
        }
        String url = url(response);
        return new String[]{url, MimeTypeMap.getFileExtensionFromUrl(url), contentType(response)};
    }

    public static String[] fileInfo(Response response) {
        return parseResponse(response);
    }

    /** [url, body, content type]; null when the body cannot be read. */
    public static String[] readResponse(Response response) {
        if (response == null || response.body() == null) {
            return null;
        }
        try {
            String type = contentType(response);
            return new String[]{url(response), response.body().string(), type};
        } catch (IOException e) {
            Logger.warn(e, "Cannot read response");
            return null;
        } finally {
            response.close();
        }
    }

    /** A fetched page for a refresh: [base URL, body, content type, encoding]; null when unreadable. */
    public static String[] readRefreshedPage(Response response) {
        if (response == null || response.body() == null) {
            return null;
        }
        MediaType type = response.body().contentType();
        String charset = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
        try {
            return new String[]{url(response), response.body().string(), contentType(response), charset};
        } catch (IOException e) {
            Logger.warn(e, "Cannot read refreshed page");
            return null;
        }
    }

    /** The URLs of the response and of every response before it (redirects), for their cookies. */
    public static String[] collectUrls(Response response) {
        List<String> urls = new ArrayList<>();
        for (Response r = response; r != null; r = r.priorResponse()) {
            urls.add(url(r));
        }
        return urls.toArray(new String[0]);
    }

    /** Pages are HTML; a missing type counts as a page. */
    public static boolean isPageContent(String contentType) {
        return contentType == null || contentType.startsWith("text/html") || contentType.startsWith("application/xhtml");
    }

    /** Loads a read page ([url, body, content type]) into the fragment's web view. */
    public static void loadResponse(BaseWebFragment fragment, String[] result) {
        if (fragment == null || fragment.webView == null || result == null) {
            return;
        }
        String type = result.length > 2 && result[2] != null ? result[2] : "text/html";
        fragment.webView.loadDataWithBaseURL(result[0], result[1], type, "utf-8", result[0]);
    }

    /** Shows [fragment] for [link] in the activity's content frame, on the back stack. */
    public static void showFragment(ModuleActivity activity, DeepLink link, BaseWebFragment fragment, String[] parts) {
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }
        String tag = link != null ? link.getUrl() : null;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public static void showHome(ModuleActivity activity) {
        UrlRouter.goHome(activity);
    }

    public static void goHome(ModuleActivity activity) {
        UrlRouter.goHome(activity);
    }

    /** Opens [destination] in the activity, or goes home without one. */
    public static void navigate(ModuleActivity activity, RenviTro destination) {
        if (destination == null) {
            UrlRouter.goHome(activity);
        } else {
            UrlRouter.navigateToUrl(activity, destination, true);
        }
    }
}
