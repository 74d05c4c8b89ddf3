// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SoundManager: plays through its sound system (which plays nothing).
public class class_1144 {
    public class_1144() {}
    /** Stand-in: the sound system the manager plays through. */
    private final class_1140 standinSystem = new class_1140();
    public void method_4872(class_1113 a0, int a1) { method_4873(a0); } // SoundManager.play (delayed: at once)
    public void method_4873(class_1113 a0) { standinSystem.method_4854(a0); } // SoundManager.play
}
