// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_4136 {
    public class_4136() {}
    public void method_19072(java.util.UUID a0, class_4139 a1, int a2) {  } // VillagerGossips.startGossip
}
