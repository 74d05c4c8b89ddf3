// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Text
public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    default class_7417 method_10851() { return null; } // Text.getContent
    default java.util.List<class_2561> method_10855() { return new java.util.ArrayList<>(); }
    default class_2583 method_10866() { return class_2583.field_24360; } // Text.getStyle
    default class_5250 method_27661() { return new class_5250(method_10851(), new java.util.ArrayList<>(method_10855()), method_10866()); } // Text.copy
    default class_5481 method_30937() { return new class_5481() {}; } // Text.asOrderedText
    static class_5250 method_43469(String k, Object... a) { return new class_5250(new class_2588(k, null, a)); } // Text.translatable
    static class_5250 method_43470(String a0) { return new class_5250(new class_2585(a0)); } // Text.literal
    static class_5250 method_43471(String a0) { return new class_5250(new class_2588(a0, null, new Object[0])); } // Text.translatable
    /**
     * Unlike the game, where keybind text resolves to the name of the bound key, this stub wraps
     * the key string in literal content, so getString and the JSON form show the key itself.
     */
    static class_5250 method_43472(String a0) { return new class_5250(new class_2585(a0)); } // Text.keybind
    static class_5250 method_43473() { return new class_5250(new class_2585("")); } // Text.empty
    static class_5250 method_48321(String a0, String a1) { return new class_5250(new class_2588(a0, a1, new Object[0])); } // Text.translatableWithFallback
    
/** The plain text: the content (translated where a language file has the key, else the key) and the siblings. */
default String getString() {
    StringBuilder b = new StringBuilder();
    class_7417 content = method_10851();
    if (content instanceof class_2585 l) b.append(l.comp_737());
    else if (content instanceof class_2588 t) b.append(t.text());
    for (class_2561 s : method_10855()) b.append(s.getString());
    return b.toString();
}
    // Text.Serializer
    public static class class_2562 {
        public class_2562() {}
        public static String method_10867(class_2561 a0) { return toJson(a0).toString(); } // Text.Serializer.toJson
        public static class_5250 method_10877(String a0) { // Text.Serializer.fromJson
        if (a0 == null) return null;
        return fromJson(com.google.gson.JsonParser.parseString(a0));
    }
        
/**
 * Only translate, fallback, with, text and extra are written; the style (color, bold, click and
 * hover events and so on) is dropped, unlike the game's serializer, which writes those keys too.
 */
private static com.google.gson.JsonElement toJson(class_2561 t) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        class_7417 c = t.method_10851();
        if (c instanceof class_2588 tr) {
            o.addProperty("translate", tr.method_11022());
            if (tr.method_48323() != null) o.addProperty("fallback", tr.method_48323());
            if (tr.method_11023().length > 0) {
                com.google.gson.JsonArray with = new com.google.gson.JsonArray();
                for (Object a : tr.method_11023()) {
                    if (a instanceof class_2561 at) with.add(toJson(at));
                    else if (a instanceof Number n) with.add(n);
                    else if (a instanceof Boolean bo) with.add(bo);
                    else with.add(String.valueOf(a));
                }
                o.add("with", with);
            }
        } else {
            o.addProperty("text", c instanceof class_2585 l ? l.comp_737() : "");
        }
        if (!t.method_10855().isEmpty()) {
            com.google.gson.JsonArray extra = new com.google.gson.JsonArray();
            for (class_2561 s : t.method_10855()) extra.add(toJson(s));
            o.add("extra", extra);
        }
        return o;
    }
/**
 * Style keys are ignored, and an object with neither translate nor text (for example keybind,
 * score or selector) becomes an empty literal, whereas the game reads those content types.
 */
private static class_5250 fromJson(com.google.gson.JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return method_43470(e.getAsString());
        if (e.isJsonArray()) {
            class_5250 out = null;
            for (com.google.gson.JsonElement x : e.getAsJsonArray()) {
                class_5250 part = fromJson(x);
                if (out == null) out = part; else out.method_10852(part);
            }
            // An empty JSON array gives empty text here; the game's deserializer rejects an empty
            // array with a parse exception instead.
            return out == null ? method_43473() : out;
        }
        com.google.gson.JsonObject o = e.getAsJsonObject();
        class_5250 t;
        if (o.has("translate")) {
            java.util.List<Object> args = new java.util.ArrayList<>();
            if (o.has("with")) for (com.google.gson.JsonElement w : o.getAsJsonArray("with")) {
                args.add(w.isJsonPrimitive() && !w.getAsJsonPrimitive().isString() ? w.getAsJsonPrimitive().getAsNumber() : fromJson(w));
            }
            String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
            t = new class_5250(new class_2588(o.get("translate").getAsString(), fallback, args.toArray()));
        } else {
            t = method_43470(o.has("text") ? o.get("text").getAsString() : "");
        }
        if (o.has("extra")) for (com.google.gson.JsonElement x : o.getAsJsonArray("extra")) t.method_10852(fromJson(x));
        return t;
    }
    }
}
