// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PositionedSoundInstance
public class class_1109 extends class_1102 {
    public class_1109() {}
    public class_1109(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
    public class_1109(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {}
    public class_1109(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11) {}
    /**
     * These factories return null in this stub, while Minecraft's PositionedSoundInstance.master
     * builds a new master-category sound instance.
     */
    public static class_1109 method_4757(class_3414 a0, float a1, float a2) { return null; } // PositionedSoundInstance.master
    public static class_1109 method_4758(class_3414 a0, float a1) { return null; } // PositionedSoundInstance.master
    public static class_1109 method_47978(class_6880 a0, float a1) { return null; } // PositionedSoundInstance.master
}
