// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3850 {
    public class_3850() {}
    public class_3850 method_16922(class_3854 a0) { return null; } // VillagerData.withType
}
