// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ThreadExecutor
public class class_1255<R extends Runnable> implements java.util.concurrent.Executor {
    public class_1255() {}
    public Thread method_3777() { return null; } // ThreadExecutor.getThread
    public boolean method_18854() { return false; } // ThreadExecutor.isOnThread
    public void method_18859(Runnable a0) {  } // ThreadExecutor.executeTask
    public void execute(Runnable r) { r.run(); }
}
