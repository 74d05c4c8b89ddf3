// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NetworkThreadUtils
public class class_2600 {
    public class_2600() {}
    public static void method_11073(class_2596 a0, class_2547 a1, class_3218 a2) { } // NetworkThreadUtils.forceMainThread (the stand-in runs packets on the main thread)
}
