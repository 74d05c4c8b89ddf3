// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractConditionalPlacementModifier
public class class_6661 implements class_6797 {
    public class_6661() {}
    public boolean method_38918(class_5444 a0, class_5819 a1, class_2338 a2) { return false; } // AbstractConditionalPlacementModifier.shouldPlace
}
