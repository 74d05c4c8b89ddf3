// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockSoundGroup
public class class_2498 {
    public static class_2498 field_11526;
    public static class_2498 field_11535;
    public float field_11539;
    public float field_11540;
    public static class_2498 field_11543;
    public static class_2498 field_11547;
    public static class_2498 field_17580;
    public static class_2498 field_22149;
    public class_2498() {}
    public class_3414 method_10594() { return null; } // BlockSoundGroup.getStepSound
    public class_3414 method_10596() { return null; } // BlockSoundGroup.getHitSound
}
