// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelTransformationMode
public enum class_811 {
    field_4315, field_4319, field_4320, field_4321, field_4322, field_4323;
    public boolean method_29998() { return false; } // ModelTransformationMode.isFirstPerson
}
