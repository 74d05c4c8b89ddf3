// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DynamicRegistryManager
public interface class_5455 {
    class_5455.class_6890 field_40585 = null;
    default class_2378 method_30530(class_5321 a0) { return null; } // DynamicRegistryManager.get
        public static class class_6890 {
        public class_6890() {}
    }
}
