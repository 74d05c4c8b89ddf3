// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// KeyboardInput
public class class_743 extends class_744 {
    public class_743() {}
    public void method_3129(boolean a0, float a1) { // KeyboardInput.tick
        this.field_3905 = this.field_3910 == this.field_3909 ? 0.0f : (this.field_3910 ? 1.0f : -1.0f);
        this.field_3907 = this.field_3908 == this.field_3906 ? 0.0f : (this.field_3908 ? 1.0f : -1.0f);
        if (a0) {
            this.field_3907 *= a1;
            this.field_3905 *= a1;
        }
    }
}
