/*
 * Kotlin one-argument function that casts its argument to a String page address. It has the
 * activity fetch that address with the flag set to true, then returns Unit.
 */
package app.tordelor.nav;

import welbemex.tordelor.activity.ModuleActivity;

public final class FetchPageFunction implements kotlin.jvm.functions.Function1 {
    public final ModuleActivity activity;

    public FetchPageFunction(ModuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object object) {
        activity.fetchPage((String) object, true);
        return kotlin.Unit.INSTANCE;
    }
}
