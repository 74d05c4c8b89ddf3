// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtList
public class class_2499 extends class_2483<class_2520> {
    public class_2499() {}
    public String method_10608(int a0) { return null; } // NbtList.getString
}
