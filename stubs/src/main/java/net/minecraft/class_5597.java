// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SinglePartEntityModel
public class class_5597<E extends class_1297> extends class_583<E> {
    public class_5597() {}
    public class_630 method_32008() { return null; } // SinglePartEntityModel.getPart
    public java.util.Optional<class_630> method_41909(String n) { return java.util.Optional.empty(); }
}
