// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1044 implements AutoCloseable {
    public class_1044() {}
    public void method_4527(boolean a0, boolean a1) {  } // AbstractTexture.setFilter
    public int method_4624() { return 0; } // AbstractTexture.getGlId
    public void close() {}
}
