// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MultifaceGrowthBlock
public class class_5778 extends class_2248 {
    public class_5778() {}
    public static class_2746 method_33374(class_2350 a0) { return class_2741.standinFacing.get(a0); } // MultifaceGrowthBlock.getProperty
}
