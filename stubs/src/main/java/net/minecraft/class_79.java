// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_79 {
    public class_79() {}
        public static class class_80 {
        public class_80() {}
    }
}
