// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a biome's spawn entries.
package net.minecraft;

// SpawnSettings
public class class_5483 {
    public class_5483() {}
    // SpawnSettings.SpawnEntry: type, weight, min and max group size
    public static class class_1964 implements class_6008 {
        public class_1299 field_9389;
        public class_1964() {}
        public class_1964(Object a0, Object a1, Object a2, Object a3) { // SpawnEntry(EntityType, weight, minGroupSize, maxGroupSize)
            this.field_9389 = (class_1299) a0;
            this.standinWeight = new class_6007(((Number) a1).intValue());
            this.standinMinGroupSize = ((Number) a2).intValue();
            this.standinMaxGroupSize = ((Number) a3).intValue();
        }
        public int standinMinGroupSize, standinMaxGroupSize; // SpawnEntry.minGroupSize, maxGroupSize
        private class_6007 standinWeight = new class_6007(0);
        @Override public class_6007 method_34979() { return standinWeight; } // Weighted.getWeight
        @Override public String toString() { return field_9389 + "*(" + standinMinGroupSize + "-" + standinMaxGroupSize + "):" + standinWeight.method_34976(); }
    }
}
