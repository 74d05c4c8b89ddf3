// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TranslatableTextContent
public class class_2588 implements class_7417 {
    public class_2588() { this("", null, new Object[0]); }
    public class_2588(String key, String fallback, Object[] args) {
    this.key = key;
    this.fallback = fallback;
    this.args = args == null ? new Object[0] : args;
}
    public String method_11022() { return key; } // TranslatableTextContent.getKey
    public Object[] method_11023() { return args; } // TranslatableTextContent.getArgs
    
/** Translation key to text, as the language files give it (the host loads them). */
public static final java.util.Map<String, String> LANG = new java.util.concurrent.ConcurrentHashMap<>();
private final String key;
private final String fallback;
private final Object[] args;
public String method_48323() { return fallback; } // TranslatableTextContent.getFallback
/** True if a language file has the key. */
public boolean hasText() { return LANG.containsKey(key); }
/** The translated text with its arguments filled in (the fallback, else the key, when no language file has it). */
public String text() {
    String pattern = LANG.get(key);
    if (pattern == null) return fallback != null ? fallback : key;
    return format(pattern, args);
}
/** Fills %s, %N$s and %% as the game's language does. */
public static String format(String pattern, Object[] args) {
    StringBuilder out = new StringBuilder();
    int next = 0;
    for (int i = 0; i < pattern.length(); i++) {
        char c = pattern.charAt(i);
        if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
        char d = pattern.charAt(i + 1);
        if (d == '%') { out.append('%'); i++; continue; }
        if (d == 's') { out.append(argText(args, next++)); i++; continue; }
        int j = i + 1;
        while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
        if (j > i + 1 && j + 2 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
            out.append(argText(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
            i = j + 1;
            continue;
        }
        out.append(c);
    }
    return out.toString();
}
private static String argText(Object[] args, int i) {
    if (i < 0 || i >= args.length) return "";
    Object a = args[i];
    return a instanceof class_2561 t ? t.getString() : String.valueOf(a);
}
@Override public String toString() { return "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}"; }
@Override public boolean equals(Object o) {
    return o instanceof class_2588 t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && java.util.Arrays.equals(t.args, args);
}
@Override public int hashCode() { return 31 * key.hashCode() + java.util.Arrays.hashCode(args); }
}
