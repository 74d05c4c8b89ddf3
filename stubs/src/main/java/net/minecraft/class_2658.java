// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CustomPayloadS2CPacket
public class class_2658 implements class_2596<class_2602> {
    public class_2658() {}
    private class_2960 channel; private class_2540 data; public class_2658(class_2960 channel, class_2540 data) { this.channel = channel; this.data = data; }
    public class_2960 method_11456() { return channel; } // getChannel
    public class_2540 method_11458() { return data; } // getData
}
