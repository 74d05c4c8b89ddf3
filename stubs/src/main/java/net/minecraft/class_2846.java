// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerActionC2SPacket
public class class_2846 implements class_2596<class_2792> {
    public class_2846() {}
    // PlayerActionC2SPacket.Action
    public enum class_2847 {
        field_12968, field_12971, field_12973;
    }
}
