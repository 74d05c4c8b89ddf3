// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractDonkeyEntity
public class class_1492 extends class_1496 {
    public class_1492() {}
    public boolean method_6703() { return false; } // AbstractDonkeyEntity.hasChest
}
