package com.parse;

import android.content.Context;

import java.util.concurrent.Callable;

/** Callable that forwards its stored argument to one of two handlers, chosen by {@code branch}. */
public final class ContentInitializer implements Callable {
    public final int branch;
    public final Object source;
    /**
     * The source type depends on the branch. Branch 0 needs an AuthenticationCallback, and any
     * other branch needs a Context.
     */
    public ContentInitializer(Object o, int i) { branch = i; source = o; }

    @Override
    public final Object call() {
        switch(branch) {
            case 0:
                return ParseAuthenticationManager.registerCallback((AuthenticationCallback)source);
            default:
                return Parse.initializeInBackground((Context)source);
        }
    }
}
