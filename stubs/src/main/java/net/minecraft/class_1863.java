// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1863 {
    public class_1863() {}
    public <C extends class_1263, T extends class_1860<C>> java.util.Optional<T> method_8132(class_3956<T> type, C inv, class_1937 w) { return java.util.Optional.empty(); }
}
