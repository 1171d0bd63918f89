package com.parse;

import com.parse.boltsinternal.Capture;

import java.util.concurrent.Callable;

/** Callable that forwards its stored argument to one of two handlers, chosen by {@code branch}. */
public final class CaptureCallable implements Callable {
    public final int branch;
    public final Object source;

    /**
     * The cast happens only in call, so a wrong source type fails when the callable runs.
     */
    public CaptureCallable(Object o, int i) { branch = i; source = o; }

    @Override
    public final Object call() {
        switch(branch) {
            case 0:
                // Branch 0 requires a FileObjectStore source. Every other branch requires a
                // Capture.
                return FileObjectStore.readFromFile((FileObjectStore)source);
            default:
                return ParseObject.getCapturedValue((Capture)source);
        }
    }
}
