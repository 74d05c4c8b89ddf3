// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FireBlock
public class class_2358 extends class_4770 {
    public class_2358() {}
    public void method_10196(class_1937 a0, class_2338 a1, int a2, class_5819 a3, int a4) {  } // FireBlock.trySpreadingFire
}
