// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Input
public class class_744 {
    public boolean field_3903;
    public boolean field_3904;
    public float field_3905;
    public boolean field_3906;
    public float field_3907;
    public boolean field_3908;
    public boolean field_3909;
    public boolean field_3910;
    public class_744() {}
    public void method_3129(boolean a0, float a1) {  } // Input.tick
}
