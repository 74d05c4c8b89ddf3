// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_4069 extends class_364 {
    default void method_25395(class_364 a0) {  } // ParentElement.setFocused
}
