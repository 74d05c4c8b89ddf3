// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
// Window: 854x480 at GUI scale 2 (427x240 scaled, the size setScreen gives screens); handle 1 (no native window).
package net.minecraft;

public class class_1041 {
    public class_1041() {}
    public int method_4480() { return 854; } // Window.getWidth
    public int method_4486() { return 427; } // Window.getScaledWidth
    public int method_4489() { return 854; } // Window.getFramebufferWidth
    public long method_4490() { return 1L; } // Window.getHandle
    public double method_4495() { return 2.0; } // Window.getScaleFactor
    public int method_4502() { return 240; } // Window.getScaledHeight
    public int method_4506() { return 480; } // Window.getFramebufferHeight
    public int method_4507() { return 480; } // Window.getHeight
}
