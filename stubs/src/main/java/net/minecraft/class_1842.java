// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1842 {
    public class_1842() {}
    
    private String standinBaseName;
    public class_1842(String baseName) { this.standinBaseName = baseName; }
    public String toString() { return "Potion[" + standinBaseName + "]"; }
}
