// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BuiltinModelItemRenderer
public class class_756 {
    public class_756() {}
    public void method_3166(class_1799 a0, class_811 a1, class_4587 a2, class_4597 a3, int a4, int a5) {  } // BuiltinModelItemRenderer.render
}
