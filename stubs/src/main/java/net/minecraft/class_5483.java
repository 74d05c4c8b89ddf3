// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnSettings
public class class_5483 {
    public class_5483() {}
    // SpawnSettings.SpawnEntry
    public static class class_1964 implements class_6008 {
        public class_1299 field_9389;
        public class_1964() {}
        public class_1964(Object a0, Object a1, Object a2, Object a3) {}
    }
}
