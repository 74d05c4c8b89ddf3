// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// KeyboardInput
public class class_743 extends class_744 {
    public final class_315 field_3902; // settings
    public class_743() { this(null); }
    public class_743(class_315 a0) { this.field_3902 = a0; }
    /** KeyboardInput.tick: the movement keys held now (no options: the flags as they stand), the axes from them, slowed when asked. */
    public void method_3129(boolean a0, float a1) { // KeyboardInput.tick
        if (this.field_3902 != null) {
            this.field_3910 = this.field_3902.field_1894.method_1434();
            this.field_3909 = this.field_3902.field_1881.method_1434();
            this.field_3908 = this.field_3902.field_1913.method_1434();
            this.field_3906 = this.field_3902.field_1849.method_1434();
            this.field_3904 = this.field_3902.field_1903.method_1434();
            this.field_3903 = this.field_3902.field_1832.method_1434();
        }
        this.field_3905 = this.field_3910 == this.field_3909 ? 0.0f : (this.field_3910 ? 1.0f : -1.0f);
        this.field_3907 = this.field_3908 == this.field_3906 ? 0.0f : (this.field_3908 ? 1.0f : -1.0f);
        if (a0) {
            this.field_3907 *= a1;
            this.field_3905 *= a1;
        }
    }
}
