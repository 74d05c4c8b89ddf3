// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ExperienceOrbEntity
public class class_1303 extends class_1297 {
    public class_1303() {}
    public static void method_31493(class_3218 a0, class_243 a1, int a2) {  } // ExperienceOrbEntity.spawn
}
