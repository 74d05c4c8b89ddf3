// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FontManager
public class class_378 {
    public java.util.Map<class_2960, class_377> field_2259 = new java.util.HashMap<>();
    public class_377 field_24255;
    public class_378() {}
}
