// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2595 extends class_2621 {
    public class_2595() {}
    protected class_2595(class_2591<?> a0, class_2338 a1, class_2680 a2) {}
    
    private final class_1799[] tvdSlots = new class_1799[27]; /* a chest holds 27 stacks */ public int method_5439() { return 27; } public class_1799 method_5438(int i) { return tvdSlots[i] == null ? class_1799.field_8037 : tvdSlots[i]; } public void method_5447(int i, class_1799 s) { tvdSlots[i] = s; }

}
