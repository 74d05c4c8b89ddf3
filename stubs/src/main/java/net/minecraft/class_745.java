// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// OtherClientPlayerEntity
public class class_745 extends class_742 {
    public class_745() {}
    public class_745(Object a0, Object a1) {}
}
