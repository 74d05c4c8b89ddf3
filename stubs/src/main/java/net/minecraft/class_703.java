// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Particle
public class class_703 {
    public float field_28786;
    public class_5819 field_3840;
    public float field_3841;
    public int field_3847;
    public double field_3850;
    public double field_3852;
    public boolean field_3862;
    public int field_3866;
    public double field_3869;
    public class_703() {}
    public void method_3070() {  } // Particle.tick
    public void method_3084(float a0, float a1, float a2) {  } // Particle.setColor
    public boolean method_3086() { return false; } // Particle.isAlive
    public class_3999 method_18122() { return null; } // Particle.getType
}
