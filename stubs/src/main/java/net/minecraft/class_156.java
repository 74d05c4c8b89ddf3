// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Util
public class class_156 {
    public static java.util.UUID field_25140 = new java.util.UUID(0L, 0L); // Util.NIL_UUID
    public class_156() {}
    public static long method_658() { return System.nanoTime() / 1000000L; } // Util.getMeasuringTimeMs
    /**
     * Returns null here, unlike the game's Util, which reports the detected operating system.
     */
    public static class_156.class_158 method_668() { return null; } // Util.getOperatingSystem
    public static java.util.concurrent.ExecutorService method_18349() { return STANDIN_WORKER; } // Util.getMainWorkerExecutor
    private static final java.util.concurrent.ExecutorService STANDIN_WORKER = java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "Worker-Main"); t.setDaemon(true); return t; });
    public static <T, R> java.util.function.Function<T, R> method_34866(java.util.function.Function<T, R> f) { return f; }
        public enum class_158 {
        ;
        public void method_672(java.io.File a0) {  } // Util.OperatingSystem.open
    }
}
