// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerAdvancementTracker
public class class_2985 {
    public class_3222 field_13391;
    public class_2985() {}
    public boolean method_12878(class_161 a0, String a1) { return false; } // PlayerAdvancementTracker.grantCriterion
}
