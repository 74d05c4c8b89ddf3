// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_804 {
    public class_804() {}
    public void method_23075(boolean a0, class_4587 a1) {  } // Transformation.apply
}
