// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1041 {
    public class_1041() {}
    public int method_4480() { return 0; } // Window.getWidth
    public int method_4486() { return 0; } // Window.getScaledWidth
    public int method_4489() { return 0; } // Window.getFramebufferWidth
    public long method_4490() { return (long) 0; } // Window.getHandle
    public double method_4495() { return (double) 0; } // Window.getScaleFactor
    public int method_4502() { return 0; } // Window.getScaledHeight
    public int method_4506() { return 0; } // Window.getFramebufferHeight
    public int method_4507() { return 0; } // Window.getHeight
}
