// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MutableText
public class class_5250 implements class_2561 {
    public class_5250() { this(new class_2585("")); }
    public class_5250(class_7417 content) { this(content, new java.util.ArrayList<>(), class_2583.field_24360); }
    public class_5250(class_7417 content, java.util.List<class_2561> siblings, class_2583 style) {
    this.content = content == null ? new class_2585("") : content;
    this.siblings = siblings;
    this.style = style == null ? class_2583.field_24360 : style;
}
    public class_5250 method_10852(class_2561 a0) { siblings.add(a0); return this; } // MutableText.append
    public class_5250 method_27692(class_124 a0) { style = style.method_10977(a0); return this; } // MutableText.formatted
    public class_5250 method_27693(String a0) { return method_10852(class_2561.method_43470(a0)); } // MutableText.append
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> f) { style = f.apply(style); return this; } // MutableText.styled
    public class_5250 method_27695(class_124... a0) { for (class_124 f : a0) method_27692(f); return this; } // MutableText.formatted
    public class_5250 method_27696(class_2583 a0) { if (a0 != null) style = a0.fillFrom(style); return this; } // MutableText.fillStyle
    @Override public class_7417 method_10851() { return content; }
    @Override public java.util.List<class_2561> method_10855() { return siblings; }
    @Override public class_2583 method_10866() { return style; }
    
private final class_7417 content;
private final java.util.List<class_2561> siblings;
private class_2583 style;
public class_5250 method_10862(class_2583 a0) { style = a0 == null ? class_2583.field_24360 : a0; return this; } // MutableText.setStyle
@Override public String toString() { return getString(); }
/**
 * Equality and hashCode here leave out style, unlike Minecraft's MutableText, which also compares
 * style, so texts differing only in formatting count as equal.
 */
@Override public boolean equals(Object o) {
    return this == o || (o instanceof class_5250 t && t.content.equals(content) && t.siblings.equals(siblings));
}
@Override public int hashCode() { return java.util.Objects.hash(content, siblings); }
}
