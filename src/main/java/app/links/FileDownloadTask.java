/*
 * Downloads a page address through the system DownloadManager and opens the finished file. The
 * task runs in three stages: onPreExecute cancels on an empty address and shows the loader for
 * calendar-like addresses, doInBackground fetches the response and routes it to downloadCalendar
 * or downloadResponse, and onPostExecute reacts to the returned file name. Both download routes
 * build a request with buildRequest and hand it to enqueueDownload. enqueueDownload records the
 * download id in the static pendingDownloadIds list and registers the shared
 * DownloadCompleteReceiver when that list was empty. The receiver removes each finished id, opens
 * successful files in a viewing app, and unregisters itself once the list is empty again.
 */
package app.links;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.cookies.ActivityTask;
import app.tordelor.api.AuthenticationHandler;
import app.tordelor.api.CacheCheck;
import app.tordelor.api.PageInterceptor;
import app.tordelor.nav.AuthHelper;
import app.resourceids.StringResources;

import androidx.appcompat.app.AppCompatActivity;
import com.burgstaller.okhttp.digest.Credentials;
import logging.Logger;
import plugin.AppInfo;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import welbemex.tordelor.activity.ModuleActivity;

/**
 * Holds the activity only through a weak reference, so a running task does not keep a closed
 * activity alive; each stage reads it again and stops when it is gone.
 */
public final class FileDownloadTask extends AsyncTask {

    /**
     * Address fetched in doInBackground; an empty value makes onPreExecute cancel the task.
     */
    public final String pageAddress;
    public final WeakReference<AppCompatActivity> activityRef;

    /**
     * Ids of enqueued downloads not yet reported complete, shared by every task and by the
     * receiver. Whether it is empty decides when the receiver is registered and when it is
     * unregistered.
     */
    public static final ArrayList<Long> pendingDownloadIds = new ArrayList<>();
    /**
     * A single instance, so the register call in enqueueDownload and the unregister call in
     * onReceive act on the same object.
     */
    public static final DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();

    public FileDownloadTask(String address, AppCompatActivity activity) {
        pageAddress = address;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Turns an already fetched response into a DownloadManager download and returns the file name
     * chosen for it. The DownloadManager fetches the URL again on its own, so the request's
     * headers and any stored credentials are copied onto the new request. The response body is
     * never read, and the response is closed only after the download is enqueued.
     */
    public static String downloadResponse(Context context, Response response, String responseType) {
        Request httpRequest = response.request();
        String urlString = httpRequest.url().toString();
        Map<String, List<String>> requestHeaders = httpRequest.headers().toMultimap();
        Logger.debug("Downloading " + urlString);
        Uri uri = Uri.parse(urlString);
        DownloadManager.Request request = buildRequest(urlString);

        // pass the original request's headers on to the download, first value of each
        if (!requestHeaders.isEmpty()) {
            // The cast expects the multimap from toMultimap to be a TreeMap; header names that are
            // empty are skipped.
            TreeMap<String, List<String>> headers = (TreeMap) requestHeaders;
            for (String key : headers.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    List<String> values = headers.get(key);
                    if (values != null) {
                        request.addRequestHeader(key, values.get(0));
                        Logger.debug("adding header to request " + key);
                    }
                }
            }
            headers.clear();
        }

        String filename;
        // The name comes from Content-Disposition when that header is present. Example:
        // attachment; filename="report.pdf" splits on filename= into attachment; and "report.pdf",
        // and stripping the quotes and spaces gives report.pdf.
        if (!TextUtils.isEmpty(response.header("Content-Disposition"))) {
            filename = response.header("Content-Disposition");

            if (filename != null && filename.contains("filename")) {

                // The extended form filename*= is not parsed; the last path segment of the URL is
                // used instead.
                if (filename.contains("*=")) {
                    filename = uri.getLastPathSegment();
                } else {
                    String[] parts = filename.split("filename=");
                    if (parts.length > 1) {
                        filename = parts[1].replace("filename", "").replace("\"", "").trim();
                    } else {
                        // Reached when no = directly follows filename, e.g. attachment; filename =
                        // a.txt, where the text after the last = is " a.txt", which trims to
                        // a.txt.
                        int indexOfCharEq = filename.lastIndexOf("=");
                        if (indexOfCharEq >= 0) {
                            filename = filename.substring(indexOfCharEq + 1);
                            filename = filename.replace("\"", "").trim();
                        } else {
                            // With no = at all, the last space-separated word is taken.
                            int indexOfSpace = filename.lastIndexOf(" ");
                            if (indexOfSpace >= 0) {
                                filename = filename.substring(indexOfSpace + 1);
                                filename = filename.replace("\"", "").trim();
                            }
                        }
                    }
                }

                Logger.debug("disposition filename " + filename);
            }
        } else {
            filename = null;
        }

        if (TextUtils.isEmpty(filename)) {
            filename = uri.getLastPathSegment();
        }

        // A PDF response whose name lacks the extension gets one, so report becomes report.pdf;
        // enqueueDownload derives the MIME type from that extension.
        if (!TextUtils.isEmpty(responseType)) {
            if (responseType.equals("application/pdf")
                    && filename != null && !filename.endsWith(".pdf")) {
                filename = filename + ".pdf";
            }
        }

        // When credentials are stored for this URL, a Basic Authorization header encoded as
        // ISO-8859-1 is set on a copy of the request headers. Every value of every header in that
        // copy is then added to the download request.
        Credentials credentials = AuthenticationHandler.findCredential(urlString, "");
        if (credentials != null) {
            Headers.Builder headersBuilder = response.request().headers().newBuilder();
            String username = credentials.getUserName();
            String password = credentials.getPassword();
            Charset charset = StandardCharsets.ISO_8859_1;
            headersBuilder.set("Authorization", okhttp3.Credentials.basic(username, password, charset));
            TreeMap<String, List<String>> authHeaders = (TreeMap) headersBuilder.build().toMultimap();

            for (String k : authHeaders.keySet()) {
                List<String> list = authHeaders.get(k);
                if (list != null) {
                    for (String item : list) {
                        request.addRequestHeader(k, item);
                    }
                }
            }
            authHeaders.clear();
        }
        enqueueDownload(context, filename, request);
        response.close();
        return filename;
    }

    /**
     * Queues a calendar URL for download. A webcal address is rewritten to https because
     * DownloadManager.Request accepts only http and https URIs, while the file name still comes
     * from the address as given.
     */
    public static void downloadCalendar(Context context, String urlString) {
        Uri uri = Uri.parse(urlString);
        if (uri != null) {
            if ("webcal".equals(uri.getScheme())) {
                urlString = urlString.replace("webcal", "https");
            }
            DownloadManager.Request request = buildRequest(urlString);
            String fileName = uri.getLastPathSegment();
            enqueueDownload(context, fileName, request);
        }
    }

    /**
     * Base request for both download routes. The download shows a notification, is listed in the
     * Downloads UI, and carries the app's User-Agent and the WebView cookies for that URL, so the
     * server sees the same cookies as the in-app browser.
     */
    public static DownloadManager.Request buildRequest(String urlString) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlString));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.addRequestHeader("User-Agent", AppInfo.userAgent());
        CookieManager mCookieManager = CookieManager.getInstance();
        request.addRequestHeader("Cookie", mCookieManager.getCookie(urlString));
        return request;
    }

    /**
     * Completes a request and hands it to the system. The MIME type comes from the name's
     * extension, e.g. report.pdf maps to application/pdf, and an unknown extension leaves it null.
     */
    public static void enqueueDownload(Context context, String filename, DownloadManager.Request request) {
        request.setTitle(filename);
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        request.setMimeType(mimeType);
        int startingDownload = StringResources.toast_starting_download;
        request.setDescription(context.getString(startingDownload) + " " + filename);
        Logger.debug("downloading " + filename);
        // Registration uses the application context and happens only when no download is pending,
        // so concurrent downloads share one registration. It comes before enqueue, so no
        // completion broadcast can arrive before the receiver is registered.
        if (pendingDownloadIds.isEmpty()) {
            context.getApplicationContext().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        // onReceive acts only on ids recorded here.
        pendingDownloadIds.add(id);
        Dialogs.showToast(context.getString(startingDownload));
    }

    /**
     * Runs off the main thread and dispatches on the array from AuthHelper.fileInfo, whose index 0
     * serves as the URL and name and index 2 as the content type. Returns the file name, or null
     * when the activity is gone, the response is skipped, or no array is returned.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        AppCompatActivity activity = this.activityRef.get();
        if (activity == null) {
            return null;
        }
        String filename = null;
        Response httpResponse = CacheCheck.fetch(activity, this.pageAddress);

        // A response flagged by PageInterceptor ends the task with null, which makes onPostExecute
        // hide the loader.
        if (PageInterceptor.shouldSkip(httpResponse)) {
            Logger.error(new StringBuilder().append("bad response: ").append(this.pageAddress).toString());
            return null;
        }
        if (httpResponse != null) {
            String[] info = AuthHelper.fileInfo(httpResponse);
            if (info != null) {
                // A calendar is recognised by a text/calendar type or an .ics name. Its response
                // is closed and the URL is downloaded again through downloadCalendar, while any
                // other file reuses the fetched response in downloadResponse.
                if (info[2] != null && (info[2].equals("text/calendar") || info[0].endsWith(".ics"))) {
                    Logger.debug(new StringBuilder().append("ICS file Downloading ").append(info[0]).toString());
                    downloadCalendar(activity, info[0]);
                    httpResponse.close();
                    // handed off too, so onPostExecute hides the calendar's loader
                    filename = info[0];
                } else {
                    Logger.debug("file download");
                    filename = downloadResponse(activity, httpResponse, info[2]);
                }
            }
        }
        return filename;
    }

    /**
     * Runs on the main thread with the name returned by doInBackground. It does nothing if the
     * task was cancelled or the activity is gone or finishing. An empty name hides the
     * ModuleActivity loader, and any other name posts ActivityTask with code 2.
     */
    @Override
    public final void onPostExecute(Object result) {
        String filename = (String) result;
        super.onPostExecute(filename);
        AppCompatActivity activity = this.activityRef.get();
        if (isCancelled() || activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(filename)) {
            if (activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).setLoaderVisible(false);
            }
            return;
        }
        activity.runOnUiThread(new ActivityTask(activity, 2));
    }

    /**
     * Runs on the main thread before the fetch. It cancels the task when there is no address for
     * doInBackground to fetch, and shows the loader early when the address looks like a calendar.
     */
    @Override
    public final void onPreExecute() {
        boolean isCalendar = false;
        super.onPreExecute();
        if (TextUtils.isEmpty(this.pageAddress)) {
            Logger.error("Download task without mPageAddress parameter");
            cancel(true);
            return;
        }
        AppCompatActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        String address = this.pageAddress;
        HashSet contentTypes = LinkUtils.inlineTypes;
        if (address.endsWith(".ics")) {
            isCalendar = true;
        } else if (address.contains(".")) {
            String extension = address.substring(address.lastIndexOf(".") + 1);
            isCalendar = "text/calendar".equalsIgnoreCase(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        }
        if (isCalendar) {
            if (activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).setLoaderVisible(true);
            }
        }
    }

    /**
     * Handles completion broadcasts for downloads enqueued by this class and opens each successful
     * file in a viewer.
     */
    public static final class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing id reads as -1, which fails the positive-id check below.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (pendingDownloadIds.contains(downloadId) && downloadId > 0) {
                    // The long id is boxed to Long, so this removes the element equal to the id,
                    // not the element at that index.
                    pendingDownloadIds.remove(downloadId);
                    Logger.debug("file download completed");

                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Reads the finished download's row; only STATUS_SUCCESSFUL leads to opening
                    // the file.
                    Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                    if (cursor.moveToFirst()) {
                        // gather download status info
                        long serverDownloadId = cursor.getInt(0);
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                        if (downloadId == serverDownloadId) {
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                Uri uri = ((DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId);
                                Logger.debug(uri.getPath());
                                Context applicationContext = context.getApplicationContext();
                                Uri newUri = uri;
                                // The viewer's MIME type comes from the stored file's extension,
                                // e.g. a path ending in .pdf gives application/pdf; an unknown
                                // extension leaves it null.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
                                String contentType = ((String) null);
                                if (extension != null) {
                                    contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                }
                                // plain file URIs are moved into the shared folder and exposed through the FileProvider
                                if ("file".equals(uri.getScheme())) {
                                    File file = new File(uri.getPath());
                                    // The file is moved into files/shared, the folder
                                    // createCameraUri also writes to, and a content URI is then
                                    // built for it with the app's FileAuthority authority.
                                    File newDir = new File(applicationContext.getFilesDir(), "shared");
                                    if (!newDir.exists()) {
                                        newDir.mkdirs();
                                    }
                                    File newFile = new File(newDir, file.getName());
                                    file.renameTo(newFile);
                                    Logger.debug("new file ok " + newFile.getAbsolutePath());
                                    newUri = FileProvider.getUriForFile(applicationContext, AppInfo.applicationId() + ".FileAuthority", newFile);
                                }
                                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                newIntent.setDataAndType(newUri, contentType);
                                // NEW_TASK is needed because the activity is started from the
                                // application context, and the read grant lets the viewing app
                                // open the content URI.
                                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    applicationContext.startActivity(newIntent);
                                } catch (ActivityNotFoundException e) {
                                    Logger.error("unable_to_open_file");
                                    Dialogs.showToast(applicationContext.getString(StringResources.error_no_app_to_handle_file_type));
                                }
                            }
                        }
                    }
                } else {
                    // An unknown or non-positive id logs an error and shows a generic error toast.
                    Logger.error("File download broadcast, ID_KEY mismatch");
                    Dialogs.showToast(context.getString(StringResources.generic_error_description));
                }
                // Runs once no enqueued download is still pending.
                if (pendingDownloadIds.isEmpty()) {
                    // Pairs with the registration in enqueueDownload, so the next download
                    // registers the receiver again.
                    context.getApplicationContext().unregisterReceiver(this);
                }
            } else {
                Logger.error("File download broadcast, unexpected action: " + action);
            }
        }
    }
}
