// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityVelocityUpdateS2CPacket
public class class_2743 implements class_2596<class_2602> {
    public class_2743() {}
    public class_2743(Object a0) {}
    public int method_11815() { return 0; } // EntityVelocityUpdateS2CPacket.getVelocityX
    public int method_11816() { return 0; } // EntityVelocityUpdateS2CPacket.getVelocityY
    public int method_11818() { return 0; } // EntityVelocityUpdateS2CPacket.getId
    public int method_11819() { return 0; } // EntityVelocityUpdateS2CPacket.getVelocityZ
}
