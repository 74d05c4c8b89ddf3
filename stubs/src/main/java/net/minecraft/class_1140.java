// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SoundSystem
public class class_1140 {
    public class_1140() {}
    public void method_4854(class_1113 a0) { // SoundSystem.play
        if (a0 == null) return;
        class_4235.class_4236 source = new class_4235.class_4236();
        source.method_19735(handle -> { });
    }
    private float method_4853(class_1113 a0) { return 1f; } // SoundSystem.getAdjustedVolume (no volume settings here)
}
