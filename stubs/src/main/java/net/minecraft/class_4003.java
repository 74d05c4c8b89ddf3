// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpriteBillboardParticle
public class class_4003 extends class_3940 {
    public class_4003() {}
    public class_4003(Object a0, Object a1, Object a2, Object a3) {}
    public void method_18142(class_4002 a0) {  } // SpriteBillboardParticle.setSpriteForAge
}
