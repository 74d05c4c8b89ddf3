// Working replacement of brigadier's DynamicNCommandExceptionType: an error kind whose message is built from any number of arguments.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.Message;

public class DynamicNCommandExceptionType implements CommandExceptionType {
    private final Function function;

    public DynamicNCommandExceptionType(Function function) {
        this.function = function;
    }

    /**
     * Passes a followed by args to the function; brigadier's create passes args alone, dropping a.
     */
    public CommandSyntaxException create(Object a, Object... args) {
        return new CommandSyntaxException(this, function.apply(withFirst(a, args)));
    }

    public CommandSyntaxException createWithContext(ImmutableStringReader reader, Object... args) {
        return new CommandSyntaxException(this, function.apply(args), reader.getString(), reader.getCursor());
    }

    private static Object[] withFirst(Object a, Object[] rest) {
        Object[] all = new Object[rest.length + 1];
        all[0] = a;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    @FunctionalInterface
    public interface Function {
        Message apply(Object[] args);
    }
}
