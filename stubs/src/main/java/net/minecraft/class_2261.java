// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlantBlock
public class class_2261 extends class_2248 {
    public class_2261() {}
    public class_2261(Object a0) { if (a0 instanceof class_4970.class_2251 s0) standinSettings = s0; }
    public boolean method_9695(class_2680 a0, class_1922 a1, class_2338 a2) { return false; } // PlantBlock.canPlantOnTop
}
