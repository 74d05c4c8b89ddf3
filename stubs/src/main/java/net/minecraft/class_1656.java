// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1656 {
    public boolean field_7477;
    public boolean field_7478;
    public boolean field_7479;
    public boolean field_7480;
    public class_1656() {}
    public float method_7252() { return (float) 0; } // PlayerAbilities.getFlySpeed
}
