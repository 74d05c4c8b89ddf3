// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HandledScreens
public class class_3929 {
    public class_3929() {}
    public static void method_17542(class_3917 a0, class_3929.class_3930 a1) {  } // HandledScreens.register
        public static class class_3930 {
        public class_3930() {}
    }
}
