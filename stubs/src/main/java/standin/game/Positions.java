// Stand-in host (not Minecraft, not Fabric): coordinates as commands and console lines give them ("~ ~1 ~-2", "10 64 -3").
package standin.game;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.class_2168;
import net.minecraft.class_2338;

/** Three coordinates, each absolute or relative (~) to the command source's position. */
final class Positions {
    static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    static final SimpleCommandExceptionType BAD = new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));

    /** One coordinate: relative or not, and its number. */
    record Coord(boolean relative, double value) {
        double resolve(double origin) { return relative ? origin + value : value; }
    }

    /** The parsed x y z (relative parts resolved later against the source). */
    record Pos(Coord x, Coord y, Coord z) {
        double[] at(class_2168 source) {
            return new double[] {x.resolve(source.standinX()), y.resolve(source.standinY()), z.resolve(source.standinZ())};
        }
        class_2338 block(class_2168 source) {
            double[] p = at(source);
            return new class_2338((int) Math.floor(p[0]), (int) Math.floor(p[1]), (int) Math.floor(p[2]));
        }
    }

    /** The argument type of three coordinates. */
    static final class Type implements ArgumentType<Pos> {
        @Override
        public Pos parse(StringReader r) throws CommandSyntaxException {
            Coord x = coord(r);
            if (!r.canRead() || r.peek() != ' ') throw INCOMPLETE.createWithContext(r);
            r.skip();
            Coord y = coord(r);
            if (!r.canRead() || r.peek() != ' ') throw INCOMPLETE.createWithContext(r);
            r.skip();
            Coord z = coord(r);
            return new Pos(x, y, z);
        }
    }

    static Coord coord(StringReader r) throws CommandSyntaxException {
        if (!r.canRead()) throw INCOMPLETE.createWithContext(r);
        boolean rel = false;
        if (r.peek() == '~') { rel = true; r.skip(); }
        if (!r.canRead() || r.peek() == ' ') {
            if (!rel) throw BAD.createWithContext(r);
            return new Coord(true, 0);
        }
        return new Coord(rel, r.readDouble());
    }

    /** "X Y Z" of a console line, resolved against the source. */
    static class_2338 block(String text, class_2168 source) {
        try {
            return new Type().parse(new StringReader(text.strip())).block(source);
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException("bad position '" + text + "': " + e.getMessage());
        }
    }

    private Positions() {}
}
