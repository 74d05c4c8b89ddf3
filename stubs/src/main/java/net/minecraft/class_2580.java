// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2580 extends class_2586 {
    public class_2580() {}
    public void method_16896(class_1937 a0, class_2338 a1, class_2680 a2, class_2580 a3) {  } // BeaconBlockEntity.tick
}
