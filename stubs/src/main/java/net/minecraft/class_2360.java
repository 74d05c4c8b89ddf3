// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FrostedIceBlock
public class class_2360 extends class_2248 {
    public class_2360() {}
    public void method_9588(class_2680 a0, class_3218 a1, class_2338 a2, class_5819 a3) { // FrostedIceBlock.scheduledTick
        super.method_9588(a0, a1, a2, a3);
    }
    public void method_9612(class_2680 a0, class_1937 a1, class_2338 a2, class_2248 a3, class_2338 a4, boolean a5) { // FrostedIceBlock.neighborUpdate
        super.method_9612(a0, a1, a2, a3, a4, a5);
    }
}
