// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the executor's task queue (tasks sent from another thread wait for the executor's next task pass, each run through executeTask).
package net.minecraft;

// ThreadExecutor
public class class_1255<R extends Runnable> implements java.util.concurrent.Executor {
    public class_1255() {}
    public Thread method_3777() { return null; } // ThreadExecutor.getThread
    public boolean method_18854() { return false; } // ThreadExecutor.isOnThread
    /** ThreadExecutor.executeTask: runs one queued task; one that throws is reported and the executor goes on. */
    public void method_18859(Runnable a0) {
        try {
            a0.run();
        } catch (Exception e) {
            net.minecraft.server.MinecraftServer.standinError("a task on " + getClass().getSimpleName() + " failed", e);
        }
    }
    /** ThreadExecutor.execute: at once on the executor's own thread when no task pass is running, else queued for its next pass. */
    public void execute(Runnable r) {
        if (standinRunningTasks > 0 || !method_18854()) {
            synchronized (standinTasks) { standinTasks.add(r); }
        } else {
            r.run();
        }
    }
    private final java.util.ArrayDeque<Runnable> standinTasks = new java.util.ArrayDeque<>();
    private int standinRunningTasks;
    /** ThreadExecutor.runTasks: every queued task (and those they queue) in order, each through executeTask. */
    public void standinRunTasks() {
        while (true) {
            Runnable task;
            synchronized (standinTasks) { task = standinTasks.poll(); }
            if (task == null) return;
            standinRunningTasks++;
            try {
                method_18859(task);
            } finally {
                standinRunningTasks--;
            }
        }
    }
    /** Stand-in: how many tasks wait for the next pass. */
    public int standinQueuedTasks() { synchronized (standinTasks) { return standinTasks.size(); } }
}
