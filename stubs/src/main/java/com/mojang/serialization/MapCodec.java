// Small working replacement of DataFixerUpper's MapCodec: reads/writes a value as some named fields of a map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Fields are a plain Map keyed by String instead of DataFixerUpper's MapLike and RecordBuilder, so
 * non-string keys cannot be represented, and there is no keys() method or lifecycle.
 */
public abstract class MapCodec<A> {
    /** Reads the value from the fields of a map (field name to format value). */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds the value's fields to prefix and returns it. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix);

    /** A field of a record built with RecordCodecBuilder, read from the record with getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<S>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).map(to);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public String toString() {
                return self + "[xmapped]";
            }
        };
    }

    /** Reads and writes no fields; always gives the supplied value. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<A>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(value.get());
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return DataResult.success(prefix);
            }

            @Override
            public String toString() {
                return "UnitCodec[" + value.get() + "]";
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    /** This map codec as a codec of a whole map value. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<A>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                Map<String, T> fields = new LinkedHashMap<>();
                if (!Objects.equals(prefix, ops.empty())) {
                    DataResult<Map<String, T>> existing = readFields(ops, prefix);
                    if (existing.isError()) {
                        return DataResult.error(() -> existing.error().get().message());
                    }
                    fields.putAll(existing.result().get());
                }
                return self.encode(input, ops, fields).map(map -> {
                    Map<T, T> out = new LinkedHashMap<>();
                    map.forEach((key, value) -> out.put(ops.createString(key), value));
                    return ops.createMap(out);
                });
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return readFields(ops, input).flatMap(fields -> self.decode(ops, fields)).map(value -> Pair.of(value, input));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    private static <T> DataResult<Map<String, T>> readFields(DynamicOps<T> ops, T input) {
        // An input equal to ops.empty() reads as a map with no fields here, whereas in
        // DataFixerUpper a non-map input such as JsonNull fails to decode.
        if (Objects.equals(input, ops.empty())) {
            return DataResult.success(new LinkedHashMap<>());
        }
        return ops.getMapValues(input).flatMap(entries -> {
            Map<String, T> fields = new LinkedHashMap<>();
            StringBuilder errors = new StringBuilder();
            entries.forEach(entry -> {
                DataResult<String> key = ops.getStringValue(entry.getFirst());
                key.result().ifPresent(k -> fields.put(k, entry.getSecond()));
                key.error().ifPresent(e -> errors.append(e.message()));
            });
            return errors.length() > 0 ? DataResult.error(errors::toString, fields) : DataResult.success(fields);
        });
    }
}
