// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2535 {
    public class_2535() {}
    public class_2547 method_10744() { return null; } // ClientConnection.getPacketListener
    public void method_10768() {  } // ClientConnection.handleDisconnection
}
