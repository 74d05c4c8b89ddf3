// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Model
public class class_3879 {
    public class_3879() {}
    public void method_2828(class_4587 a0, class_4588 a1, int a2, int a3, float a4, float a5, float a6, float a7) {  } // Model.render
}
