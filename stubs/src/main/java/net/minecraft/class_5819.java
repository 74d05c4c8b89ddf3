// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Random
public interface class_5819 {
    /** Seeds of Random.create in this host's game, in creation order: each start of the host plays out the same way. */
    java.util.concurrent.atomic.AtomicLong SEEDS = new java.util.concurrent.atomic.AtomicLong();
    static class_5819 method_43047() { return method_43049(SEEDS.incrementAndGet() * 0x9E3779B97F4A7C15L); } // Random.create
    default int method_43048(int a0) { return 0; } // Random.nextInt
    static class_5819 method_43049(long seed) { java.util.Random r = new java.util.Random(seed); return new class_5819() { public int method_43048(int n) { return r.nextInt(n); } public long method_43055() { return r.nextLong(); } public boolean method_43056() { return r.nextBoolean(); } public float method_43057() { return r.nextFloat(); } public double method_43058() { return r.nextDouble(); } public double method_43059() { return r.nextGaussian(); } }; } // Random.create
    default long method_43055() { return (long) 0; } // Random.nextLong
    default boolean method_43056() { return false; } // Random.nextBoolean
    default float method_43057() { return (float) 0; } // Random.nextFloat
    default double method_43058() { return (double) 0; } // Random.nextDouble
    default double method_43059() { return (double) 0; } // Random.nextGaussian
}
