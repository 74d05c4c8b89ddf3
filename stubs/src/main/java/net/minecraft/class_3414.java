// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SoundEvent
public class class_3414 {
    public class_3414() {}
    public class_2960 method_14833() { return null; } // SoundEvent.getId
    public static class_3414 method_47908(class_2960 a0) { return null; } // SoundEvent.of
}
