// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2598 {
    public class_2598() {}
    
    public static final class_2598 field_11941 = new class_2598(), field_11942 = new class_2598(); // NetworkSide.SERVERBOUND, CLIENTBOUND (an enum in the game)

}
