// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HoverEvent
public class class_2568 {
    public class_2568() {}
    public class_2568(Object a0, Object a1) {}
    // HoverEvent.Action
    public static class class_5247 {
        public static class_2568.class_5247 field_24342;
        public class_5247() {}
    }
}
