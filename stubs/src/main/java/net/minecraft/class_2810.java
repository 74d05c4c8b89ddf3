// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_2810 {
    default class_3449 method_12181(class_3195 a0) { return null; } // StructureHolder.getStructureStart
    default void method_12182(class_3195 a0, long a1) {  } // StructureHolder.addStructureReference
    default void method_12184(class_3195 a0, class_3449 a1) {  } // StructureHolder.setStructureStart
}
