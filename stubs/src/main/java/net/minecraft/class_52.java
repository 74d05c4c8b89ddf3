// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_52 {
    public class_52() {}
        public static class class_53 {
        public class_53() {}
        public class_52.class_53 method_336(class_55.class_56 a0) { return null; } // LootTable.Builder.pool
    }
}
