// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MessageCommand
public class class_3082 {
    public class_3082() {}
    private static void method_13462(class_2168 s, java.util.Collection<class_3222> t, class_7471 m) {}
}
