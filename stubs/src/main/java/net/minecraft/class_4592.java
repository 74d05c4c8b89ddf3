// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AnimalModel
public class class_4592<E extends class_1297> extends class_583<E> {
    public class_4592() {}
    
    protected Iterable<class_630> method_22948() { return java.util.List.of(); } // AnimalModel.getHeadParts
}
