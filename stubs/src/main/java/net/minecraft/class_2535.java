// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2535 {
    public class_2535() {}
    public class_2535(class_2598 a0) {}
    public class_2547 method_10744() { return null; } // ClientConnection.getPacketListener
    public void method_10768() {  } // ClientConnection.handleDisconnection
    
    public void method_10743(class_2596<?> a0) {} // ClientConnection.send

    public void method_10752(class_2596<?> a0, class_7648 a1) {} // ClientConnection.send

    public boolean method_10758() { return true; } // ClientConnection.isOpen

    public void method_10747(class_2561 a0) {} // ClientConnection.disconnect

    public void method_10757() {} // ClientConnection.disableAutoRead

}
