// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SignedMessage
public class class_7471 {
    public class_7471() {}
    public class_7471(String text) { this.standinText = text == null ? "" : text; }
    public String method_44862() { return standinText; } // SignedMessage.getSignedContent
    public class_2561 method_46291() { return class_2561.method_43470(standinText); } // SignedMessage.getContent
    
private String standinText = "";
}
