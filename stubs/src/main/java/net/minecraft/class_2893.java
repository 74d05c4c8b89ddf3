// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GenerationStep
public class class_2893 {
    public class_2893() {}
    // GenerationStep.Feature
    public enum class_2895 {
        field_13178;
    }
}
