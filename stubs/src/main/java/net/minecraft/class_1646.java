// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VillagerEntity
public class class_1646 extends class_3988 implements class_3851 {
    public class_1646() {}
    public class_4136 method_21651() { return null; } // VillagerEntity.getGossip
}
