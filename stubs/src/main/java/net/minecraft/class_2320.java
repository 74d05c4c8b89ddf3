// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TallPlantBlock
public class class_2320 extends class_2261 {
    public static class_2754<class_2756> field_10929;
    public class_2320() {}
    public static void method_10021(class_1936 a0, class_2680 a1, class_2338 a2, int a3) {  } // TallPlantBlock.placeAt
    
    static {
        field_10929 = class_2741.standinDoubleBlockHalf;
    }
}
