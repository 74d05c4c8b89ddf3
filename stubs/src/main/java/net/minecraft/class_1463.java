// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RabbitEntity
public class class_1463 extends class_1429 {
    public class_1463() {}
    public void method_47853(class_1463.class_7990 a0) {  } // RabbitEntity.
    // RabbitEntity.RabbitType
    public enum class_7990 {
        ;
    }
}
