package app.async;

public final class BackgroundRunnable implements Runnable {
    public final Runnable runnable;

    @Override
    public final void run() {
        // Lower the current thread to background priority before running the task
        android.os.Process.setThreadPriority(10);
        // Priority is never restored, so the thread stays lowered after this task.
        this.runnable.run();
    }

    public BackgroundRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
