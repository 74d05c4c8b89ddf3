// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpectralArrowEntity
public class class_1679 extends class_1665 {
    public class_1679() {}
    public class_1679(Object a0, Object a1) {}
}
