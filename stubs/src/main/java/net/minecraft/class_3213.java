// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerBossBar
public class class_3213 extends class_1259 {
    public class_3213() {}
    public class_3213(Object a0, Object a1, Object a2) {}
    public void method_14088(class_3222 a0) {  } // ServerBossBar.addPlayer
    public void method_14089(class_3222 a0) {  } // ServerBossBar.removePlayer
    public java.util.Collection<class_3222> method_14092() { return new java.util.ArrayList<>(); }
    public void method_14094() {  } // ServerBossBar.clearPlayers
}
