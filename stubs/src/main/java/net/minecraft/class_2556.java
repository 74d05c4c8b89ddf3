// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2556 {
    public class_2556() {}
        public static class class_7602 {
        public class_7602() {}
    }
}
