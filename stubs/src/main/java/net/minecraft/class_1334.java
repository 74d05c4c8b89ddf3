// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1334 {
    public class_1334() {}
    public void method_6233() {  } // JumpControl.setActive
    public void method_6234() {  } // JumpControl.tick
}
