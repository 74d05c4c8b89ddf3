// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SimpleNamedScreenHandlerFactory
public class class_747 implements class_3908 {
    public class_747() {}
    public class_747(class_3914 factory, class_2561 name) {}
}
