// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityPositionS2CPacket
public class class_2777 implements class_2596<class_2602> {
    public class_2777() {}
    public class_2777(Object a0) {}
    public int method_11916() { return 0; } // EntityPositionS2CPacket.getId
    public double method_11917() { return (double) 0; } // EntityPositionS2CPacket.getX
    public double method_11918() { return (double) 0; } // EntityPositionS2CPacket.getZ
    public double method_11919() { return (double) 0; } // EntityPositionS2CPacket.getY
}
