/*
 * Holds one shared fixed pool of two threads, created through a NamedThreadFactory given the
 * GAC_Executor name.
 */
package api.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.NamedThreadFactory;

public final class ExecutorHolder {

    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new NamedThreadFactory("GAC_Executor"));
}
