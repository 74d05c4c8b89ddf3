// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Style
public class class_2583 {
    public static class_2960 field_24359 = new class_2960("minecraft", "default");
    public static class_2583 field_24360 = new class_2583();
    public class_2583() {}
    public class_2583 method_10949(class_2568 a0) { class_2583 s = copy(); s.hover = a0; return s; } // Style.withHoverEvent
    public String method_10955() { return insertion; } // Style.getInsertion
    public class_2583 method_10958(class_2558 a0) { class_2583 s = copy(); s.click = a0; return s; } // Style.withClickEvent
    public class_2583 method_10975(String a0) { class_2583 s = copy(); s.insertion = a0; return s; } // Style.withInsertion
    /**
     * Unlike the game, which turns the formatting into this style's color and clears the color on
     * null, this stub appends the formatting to a list and leaves the color as it was; null
     * changes nothing.
     */
    public class_2583 method_10977(class_124 a0) { // Style.withColor
    class_2583 s = copy();
    java.util.List<class_124> f = new java.util.ArrayList<>(formats);
    if (a0 != null) f.add(a0);
    s.formats = java.util.List.copyOf(f);
    return s;
}
    public class_2583 method_10978(Boolean a0) { class_2583 s = copy(); s.italic = a0; return s; } // Style.withItalic
    public class_2583 method_10982(Boolean a0) { class_2583 s = copy(); s.bold = a0; return s; } // Style.withBold
    public class_2583 method_27703(class_5251 a0) { class_2583 s = copy(); s.color = a0; return s; } // Style.withColor
    public class_2583 method_27704(class_2960 a0) { class_2583 s = copy(); s.font = a0; return s; } // Style.withFont
    public class_2960 method_27708() { return font != null ? font : field_24359; } // Style.getFont
    /**
     * The game wraps the RGB value in a text color, while this stub stores the bare Integer in the
     * color field.
     */
    public class_2583 method_36139(int a0) { class_2583 s = copy(); s.color = a0; return s; } // Style.withColor
    
private Object color;
private Boolean bold, italic;
private class_2558 click;
private class_2568 hover;
private String insertion;
private class_2960 font;
private java.util.List<class_124> formats = java.util.List.of();
private class_2583 copy() {
    class_2583 s = new class_2583();
    s.color = color; s.bold = bold; s.italic = italic; s.click = click; s.hover = hover; s.insertion = insertion; s.font = font; s.formats = formats;
    return s;
}
public class_2558 method_10970() { return click; } // Style.getClickEvent
public class_2568 method_10969() { return hover; } // Style.getHoverEvent
public boolean method_10984() { return Boolean.TRUE.equals(bold); } // Style.isBold
public boolean method_10966() { return Boolean.TRUE.equals(italic); } // Style.isItalic
/** This style with the unset parts taken from parent (Style.withParent). */
public class_2583 fillFrom(class_2583 parent) {
    if (parent == null) return this;
    class_2583 s = copy();
    if (s.color == null) s.color = parent.color;
    if (s.bold == null) s.bold = parent.bold;
    if (s.italic == null) s.italic = parent.italic;
    if (s.click == null) s.click = parent.click;
    if (s.hover == null) s.hover = parent.hover;
    if (s.insertion == null) s.insertion = parent.insertion;
    if (s.font == null) s.font = parent.font;
    if (s.formats.isEmpty()) s.formats = parent.formats;
    return s;
}
}
