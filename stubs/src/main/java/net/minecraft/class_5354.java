// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Angerable
public interface class_5354 extends class_8152 {
    // getTarget: from class_8152
    default void method_5980(class_1309 a0) {  } // Angerable.setTarget
    default void method_6015(class_1309 a0) {  } // Angerable.setAttacker
    default class_1309 method_6065() { return null; } // Angerable.getAttacker
    default boolean method_18395(class_1309 a0) { return false; } // Angerable.canTarget
    default void method_29505(class_1657 a0) {  } // Angerable.setAttacking
    default void method_29509() {  } // Angerable.chooseRandomAngerTime
    default boolean method_29511() { return false; } // Angerable.hasAngerTime
    default void method_29513(java.util.UUID a0) {  } // Angerable.setAngryAt
    default void method_29922() {  } // Angerable.stopAnger
}
