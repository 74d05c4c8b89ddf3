// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerManager
public class class_3324 {
    public class_3324() {}
    public class_3222 method_14556(class_3222 a0, boolean a1) { return null; } // PlayerManager.respawnPlayer
    public class_3222 method_14566(String a0) { return null; } // PlayerManager.getPlayer
    public void method_14570(class_2535 a0, class_3222 a1) {  } // PlayerManager.onPlayerConnect
    public java.util.List<class_3222> method_14571() { return new java.util.ArrayList<>(); }
    public class_3222 method_14602(java.util.UUID a0) { return null; } // PlayerManager.getPlayer
    public void method_43514(class_2561 a0, boolean a1) {  } // PlayerManager.broadcast
}
