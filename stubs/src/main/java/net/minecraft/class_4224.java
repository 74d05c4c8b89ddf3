// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Source
public class class_4224 {
    public class_4224() {}
    
    public void method_19647(float volume) { } // Source.setVolume
}
