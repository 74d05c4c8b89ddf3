// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GlobalPos
public class class_4208 {
    public class_4208() {}
    public class_5321<class_1937> method_19442() { return null; } // GlobalPos.getDimension
    public static class_4208 method_19443(class_5321 a0, class_2338 a1) { return null; } // GlobalPos.create
    public class_2338 method_19446() { return null; } // GlobalPos.getPos
}
