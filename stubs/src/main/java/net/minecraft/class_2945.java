// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DataTracker
public class class_2945 {
    public class_2945() {}
    public <T> void method_12778(class_2940<T> k, T v) {}
    public <T> void method_12784(class_2940<T> k, T v) {}
    public <T> T method_12789(class_2940<T> k) { return null; }
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> c, class_2941<T> h) { return new class_2940<>(); }
}
