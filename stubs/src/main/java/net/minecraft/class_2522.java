// Stand-in of Minecraft 1.20.1 (intermediary names): StringNbtReader, which the names table does not list (the host's commands read NBT text with it): SNBT
// compounds, lists, int/long/byte arrays, quoted and bare strings, numbers with their b s L f d suffixes, true/false.
package net.minecraft;

// StringNbtReader
public class class_2522 {
    private final String s;
    private int i;
    private class_2522(String s) { this.s = s; }
    /** StringNbtReader.parse: a compound. */
    public static class_2487 method_10718(String text) {
        class_2522 r = new class_2522(text);
        class_2520 v = r.value();
        r.ws();
        // Bad input throws IllegalArgumentException here, where Minecraft throws the checked
        // CommandSyntaxException.
        if (!(v instanceof class_2487 c) || r.i != r.s.length()) throw new IllegalArgumentException("Expected a compound: " + text);
        return c;
    }
    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    private void expect(char c) { ws(); if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + i + " in " + s); i++; }
    private boolean peek(char c) { ws(); return i < s.length() && s.charAt(i) == c; }
    private class_2520 value() {
        ws();
        if (peek('{')) {
            i++;
            class_2487 c = new class_2487();
            if (peek('}')) { i++; return c; }
            do { String k = key(); expect(':'); c.method_10566(k, value()); } while (comma());
            expect('}');
            return c;
        }
        if (peek('[')) {
            i++;
            if (i + 1 < s.length() && s.charAt(i + 1) == ';' && "IBL".indexOf(s.charAt(i)) >= 0) {
                char kind = s.charAt(i); i += 2;
                java.util.List<Long> n = new java.util.ArrayList<>();
                // Any b or L suffix is dropped without checking it against the array kind, while
                // Minecraft rejects a mismatch.
                if (!peek(']')) do { n.add(Long.parseLong(word().replaceAll("[bBlL]$", ""))); } while (comma());
                expect(']');
                if (kind == 'I') { int[] a = new int[n.size()]; for (int k = 0; k < a.length; k++) a[k] = n.get(k).intValue(); return new class_2495(a); }
                if (kind == 'L') { long[] a = new long[n.size()]; for (int k = 0; k < a.length; k++) a[k] = n.get(k); return new class_2501(a); }
                // [B; yields a list of byte elements here, while Minecraft builds a byte array.
                class_2499 bytes = new class_2499(); for (Long b : n) bytes.add(new class_2481(b.byteValue())); return bytes;
            }
            class_2499 l = new class_2499();
            if (!peek(']')) do { l.add(value()); } while (comma());
            expect(']');
            return l;
        }
        if (peek('"') || peek('\'')) return new class_2519(quoted());
        String w = word();
        if (w.equals("true")) return new class_2481((byte) 1);
        if (w.equals("false")) return new class_2481((byte) 0);
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String num = w.substring(0, w.length() - 1);
            switch (last) {
                case 'b': return new class_2481(Byte.parseByte(num));
                case 's': return new class_2516(Short.parseShort(num));
                case 'l': return new class_2503(Long.parseLong(num));
                case 'f': return new class_2494(Float.parseFloat(num));
                case 'd': return new class_2489(Double.parseDouble(num));
                default: return w.contains(".") ? new class_2489(Double.parseDouble(w)) : new class_2497(Integer.parseInt(w));
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException notANumber) {
            return new class_2519(w);
        }
    }
    private boolean comma() { if (peek(',')) { i++; return true; } return false; }
    private String key() { ws(); return peek('"') || peek('\'') ? quoted() : word(); }
    private String word() {
        ws();
        int start = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_-.+".indexOf(s.charAt(i)) >= 0)) i++;
        if (start == i) throw new IllegalArgumentException("Expected a value at " + i + " in " + s);
        return s.substring(start, i);
    }
    private String quoted() {
        char q = s.charAt(i++);
        StringBuilder b = new StringBuilder();
        // Any character after a backslash is kept; Minecraft only allows escaping a backslash or
        // the quote.
        while (i < s.length() && s.charAt(i) != q) { char c = s.charAt(i++); if (c == '\\' && i < s.length()) c = s.charAt(i++); b.append(c); }
        expect(q);
        return b.toString();
    }
}
