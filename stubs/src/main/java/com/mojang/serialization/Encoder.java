// Small working replacement of DataFixerUpper's Encoder: turns a value into a format's value.
package com.mojang.serialization;

public interface Encoder<A> {
    /** Encodes input onto prefix (ops.empty() for a fresh value). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}
