/*
 * Fallback run when an intent URI finds no activity. If the intent names a package, that app's
 * store page opens through a market link; otherwise the original URL is offered in a chooser.
 * Implementing Function0 lets Java call it through invoke.
 */
package app.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger;

public final class PlayStoreOpener implements Function0<Unit> {

    public final Intent intent;
    public final Context context;
    public final String fallbackUrl;

    @Override
    public final Unit invoke() {
        Intent intent = this.intent;
        Context context = this.context;
        String fallbackUrl = this.fallbackUrl;
        String packageName = intent.getPackage();

        if (packageName == null || packageName.isEmpty()) {
            Uri uri = Uri.parse(fallbackUrl);

            if (uri != null) {
                Uri scheme = uri.normalizeScheme();
                IntentLauncher.showChooser(context, scheme);
            }

            return Unit.INSTANCE;
        }

        Uri uri = Uri.parse("market://details?id=" + packageName).normalizeScheme();
        Logger.debug(new StringBuilder().append("Opening Play Store: ").append(uri.toString()).toString());
        // NEW_TASK, since the context may be the application's
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        return Unit.INSTANCE;
    }

    public PlayStoreOpener(Intent intent, Context context, String fallbackUrl) {
        this.intent = intent;
        this.context = context;
        this.fallbackUrl = fallbackUrl;
    }
}
