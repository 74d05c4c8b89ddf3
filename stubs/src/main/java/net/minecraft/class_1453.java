// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ParrotEntity
public class class_1453 extends class_1321 implements class_1432 {
    public class_1453() {}
    public void method_47848(class_1453.class_7989 a0) {  } // ParrotEntity.
    // ParrotEntity.Variant
    public enum class_7989 {
        ;
    }
}
