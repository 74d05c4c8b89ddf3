// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1144 {
    public class_1144() {}
    public void method_4872(class_1113 a0, int a1) {  } // SoundManager.play
    public void method_4873(class_1113 a0) {  } // SoundManager.play
}
