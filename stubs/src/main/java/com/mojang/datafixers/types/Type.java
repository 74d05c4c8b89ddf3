// Plain stand-in of DataFixerUpper's Type: a data-fixer type description; nothing reads it here.
package com.mojang.datafixers.types;

public abstract class Type<A> {
    protected Type() {
    }
}
