// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnHelper
public class class_1948 {
    public class_1948() {}
    private static class_6012 method_29950(class_3218 a0, class_5138 a1, class_2794 a2, class_1311 a3, class_2338 a4, class_6880 a5) { // SpawnHelper.getSpawnEntries
        return class_6012.method_34988(new java.util.ArrayList<>());
    }
}
