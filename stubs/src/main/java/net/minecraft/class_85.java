// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_85 {
    public class_85() {}
        public static class class_86 extends class_79.class_80 {
        public class_86() {}
    }
}
