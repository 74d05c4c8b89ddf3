// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3415 {
    public class_3415() {}
        public static class class_3416 {
        public boolean field_14538;
        public class_3416() {}
    }
}
