/*
 * Starts other apps for URLs and files: it opens package names, intent URIs and plain links, shows
 * choosers, and creates a camera output URI. Each launcher handles a missing target in its own
 * way. openIntentOrApp returns false when no activity matches, and openIntentUrl hands the parsed
 * intent to PlayStoreOpener. openUrl runs ActionTask with code 2, and createCameraUri returns null
 * on an I/O failure.
 */
package app.links;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.resourceids.StringResources;
import logging.Logger;
import welbemex.tordelor.activity.ActionTask;
import plugin.AppInfo;

public final class IntentLauncher {

    /**
     * Creates an empty .jpg in files/shared whose name starts with camera_ and the current time,
     * and returns a FileProvider content URI for it, or null if the file cannot be created.
     */
    public static Uri createCameraUri(Context context) {
        Uri tempUri = null;
        String fileTitle = "camera_" + System.currentTimeMillis();
        try {
            File cameraDir = new File(context.getFilesDir(), "shared");
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            File newFile = File.createTempFile(fileTitle, ".jpg", cameraDir);
            Logger.debug("new file ok " + newFile.getAbsolutePath());
            tempUri = FileProvider.getUriForFile(context, AppInfo.applicationId() + ".FileAuthority", newFile);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("file exception: " + e.getMessage());
        }

        return tempUri;
    }

    /**
     * Tries url first as a package name and launches that app. Otherwise it parses url as an
     * intent URI, or, if parsing throws, as a VIEW link. Returns false only when no activity
     * matches.
     */
    public static boolean openIntentOrApp(Context context, String url) {
        PackageManager manager = context.getPackageManager();

        Intent launchIntent = manager.getLaunchIntentForPackage(url);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
            return true;
        }

        List<ResolveInfo> matchingActivities;
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, 0);
            // Clearing the component and selector leaves the choice of target to resolution
            // instead of the URI.
            intent.setComponent(null);
            intent.setSelector(null);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
        }

        matchingActivities = manager.queryIntentActivities(intent, 0);

        if (matchingActivities.size() <= 0) {
            return false;
        }

        // without a default handler, offer every matching activity in a chooser
        ResolveInfo appLaunchingActivity = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Both checks must fail. For example, with three matches the first explicit copy becomes
        // EXTRA_INTENT and the other two become initial intents.
        if (appLaunchingActivity == null && intent.resolveActivity(manager) == null) {

            ArrayList<Intent> collectedIntents = new ArrayList<>();

            for (ResolveInfo info : matchingActivities) {
                String packageName = info.activityInfo.packageName;
                Intent copyIntent = new Intent(intent);

                copyIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                copyIntent.setPackage(packageName);

                collectedIntents.add(copyIntent);
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            // The list holds at least one copy here, because the size check above returned on zero
            // matches.
            chooserIntent.putExtra(Intent.EXTRA_INTENT, collectedIntents.remove(0));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, collectedIntents.toArray(new Parcelable[collectedIntents.size()]));

            context.startActivity(chooserIntent);
            return true;
        }

        // With a default handler, the intent is started directly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }

    /**
     * Launches an intent: URI and falls back to PlayStoreOpener when no activity handles it; a
     * malformed URI or any other exception is only logged.
     */
    public static void openIntentUrl(Context context, String url) {
        Logger.debug("open Intent URL " + url);
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setComponent(null);
            intent.setSelector(null);
            PlayStoreOpener runnableAction = new PlayStoreOpener(intent, context, url);

            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                runnableAction.invoke();
            }
        } catch (Exception e) {
            Logger.debug("Exception opening intent URL: " + e);
        }
    }

    /**
     * Opens url with a VIEW intent and runs ActionTask with code 2 when no activity can handle it.
     */
    public static void openUrl(Context context, String url) {
        Logger.debug("openURL " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ActionTask runnableAction = new ActionTask(context, 2);

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            runnableAction.execute();
        }
    }

    /**
     * Shows the system chooser with a localized title, even when a default app exists.
     */
    public static void showChooser(Context context, Uri uri) {
        String title = context.getResources().getString(StringResources.dialog_choose_application);
        Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);

        Intent chooser = Intent.createChooser(newIntent, title);
        Logger.debug(new StringBuilder().append("starting new activity: ").append(uri.getPath()).toString());

        context.startActivity(chooser);
    }
}
