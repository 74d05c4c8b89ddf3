// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ZombieVillagerEntity
public class class_1641 extends class_1642 {
    public class_1641() {}
}
