// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemGroups
public class class_7706 {
    public static class_5321<class_1761> field_40205;
    public class_7706() {}
}
