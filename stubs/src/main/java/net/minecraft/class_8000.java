// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TooltipPositioner
public interface class_8000 {
    org.joml.Vector2ic method_47944(int a0, int a1, int a2, int a3, int a4, int a5); // TooltipPositioner.getPosition
}
