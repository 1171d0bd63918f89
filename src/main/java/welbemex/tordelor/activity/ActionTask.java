package welbemex.tordelor.activity;

import android.content.Context;

import app.tordelor.api.FirebaseRegistrationRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.links.Dialogs;
import welbemex.tordelor.application.TordelorApplication;
import app.resourceids.StringResources;

/**
 * The kind decides what the context must be. 0 needs a TordelorBaseActivity with a non-null
 * alertDialog, 1 needs TordelorApplication, and anything else accepts any Context. Every kind
 * returns Unit.
 */
public final class ActionTask implements Function0<Unit> {
    public final int kind;
    public final Context context;

    public final Object execute() {
        switch (this.kind) {
            case 0:
                ((TordelorBaseActivity) this.context).alertDialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                TordelorApplication tordelorApplication = (TordelorApplication) this.context;
                // A new "register" request is built and sent on every execution; nothing here
                // prevents repeats.
                new FirebaseRegistrationRequest(tordelorApplication, "register").send();
                return Unit.INSTANCE;
            default:
                Dialogs.showToast(this.context.getString(StringResources.unsupported_scheme_error_description));
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public ActionTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }
}
