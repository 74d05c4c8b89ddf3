// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntitySelector
public class class_2300 {
    public class_2300() {}
    public java.util.List<class_3222> method_9813(class_2168 s) throws com.mojang.brigadier.exceptions.CommandSyntaxException { return new java.util.ArrayList<>(); }
    public java.util.List<? extends class_1297> method_9816(class_2168 s) throws com.mojang.brigadier.exceptions.CommandSyntaxException { return new java.util.ArrayList<>(); }
}
