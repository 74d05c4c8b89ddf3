// Small working replacement of DataFixerUpper's Codec: primitive codecs, lists, maps, xmap, and fields (fieldOf/optionalFieldOf).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = primitive("Bool", DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<Byte> BYTE = primitive("Byte", DynamicOps::createByte, Codec.numeric(Number::byteValue));
    Codec<Short> SHORT = primitive("Short", DynamicOps::createShort, Codec.numeric(Number::shortValue));
    Codec<Integer> INT = primitive("Int", DynamicOps::createInt, Codec.numeric(Number::intValue));
    Codec<Long> LONG = primitive("Long", DynamicOps::createLong, Codec.numeric(Number::longValue));
    Codec<Float> FLOAT = primitive("Float", DynamicOps::createFloat, Codec.numeric(Number::floatValue));
    Codec<Double> DOUBLE = primitive("Double", DynamicOps::createDouble, Codec.numeric(Number::doubleValue));
    Codec<String> STRING = primitive("String", DynamicOps::createString, DynamicOps::getStringValue);

    // ---- building blocks ----

    /** How a primitive is written to / read from any format. */
    interface PrimitiveWriter<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    interface PrimitiveReader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    private static <A> PrimitiveReader<A> numeric(Function<Number, A> convert) {
        return new PrimitiveReader<A>() {
            @Override
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        };
    }

    private static <A> Codec<A> primitive(String name, PrimitiveWriter<A> writer, PrimitiveReader<A> reader) {
        return new Codec<A>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                if (!Objects.equals(prefix, ops.empty())) {
                    return DataResult.error(() -> "Can't write " + name + " " + input + " onto non-empty " + prefix);
                }
                return DataResult.success(writer.write(ops, input));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read(ops, input).map(value -> Pair.of(value, ops.empty()));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<A>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    /** Writes nothing and always reads the given value. */
    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static <E> Codec<List<E>> list(Codec<E> elementCodec) {
        return new Codec<List<E>>() {
            // This stub never uses prefix and stops at the first element that fails to encode,
            // returning that error alone; DataFixerUpper's list codec adds each element through a
            // list builder and merges the built list onto prefix.
            @Override
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>(input.size());
                for (E element : input) {
                    DataResult<T> encoded = elementCodec.encodeStart(ops, element);
                    if (encoded.result().isEmpty()) {
                        return DataResult.error(() -> encoded.error().get().message());
                    }
                    out.add(encoded.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> out = new ArrayList<>();
                    StringBuilder errors = new StringBuilder();
                    stream.forEach(element -> {
                        DataResult<E> decoded = elementCodec.parse(ops, element);
                        decoded.result().ifPresent(out::add);
                        decoded.error().ifPresent(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e.message()));
                    });
                    List<E> result = Collections.unmodifiableList(out);
                    if (errors.length() > 0) {
                        return DataResult.error(errors::toString, Pair.of(result, input));
                    }
                    return DataResult.success(Pair.of(result, ops.empty()));
                });
            }

            @Override
            public String toString() {
                return "ListCodec[" + elementCodec + "]";
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<Map<K, V>>() {
            // prefix is unused here as well; the library's map codec collects the entries in a
            // record builder and merges the result onto prefix.
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<T, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : input.entrySet()) {
                    DataResult<T> key = keyCodec.encodeStart(ops, entry.getKey());
                    DataResult<T> value = elementCodec.encodeStart(ops, entry.getValue());
                    if (key.isError()) {
                        return DataResult.error(() -> key.error().get().message());
                    }
                    if (value.isError()) {
                        return DataResult.error(() -> value.error().get().message());
                    }
                    out.put(key.result().get(), value.result().get());
                }
                return DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    StringBuilder errors = new StringBuilder();
                    entries.forEach(entry -> {
                        DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                        DataResult<V> value = elementCodec.parse(ops, entry.getSecond());
                        if (key.isSuccess() && value.isSuccess()) {
                            out.put(key.result().get(), value.result().get());
                        } else {
                            key.error().ifPresent(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e.message()));
                            value.error().ifPresent(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e.message()));
                        }
                    });
                    if (errors.length() > 0) {
                        return DataResult.error(errors::toString, Pair.of(out, input));
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(checkRange(min, max), checkRange(min, max));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.flatXmap(checkRange(min, max), checkRange(min, max));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.flatXmap(checkRange(min, max), checkRange(min, max));
    }

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
            ? DataResult.success(value)
            : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    // ---- derived codecs ----

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<S>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(pair -> ((DataResult<S>) to.apply(pair.getFirst()))
                    .map(s -> Pair.of(s, pair.getSecond())));
            }

            @Override
            public String toString() {
                return self + "[xmapped]";
            }
        };
    }

    /** This codec as the value of the named field of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        // Map codecs in this stub read from a plain Map<String, T>, and encode puts the field into
        // the prefix map it is given and returns that same map; DataFixerUpper's MapCodec reads
        // MapLike input and writes through a RecordBuilder.
        return new MapCodec<A>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in MapLike" + input.keySet());
                }
                return self.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return self.encodeStart(ops, input).map(value -> {
                    prefix.put(name, value);
                    return prefix;
                });
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    /** The named field when present (an absent field reads as empty and empty writes nothing). */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<Optional<A>>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null || Objects.equals(value, ops.empty())) {
                    return DataResult.success(Optional.empty());
                }
                return self.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input.isEmpty()) {
                    return DataResult.success(prefix);
                }
                return self.encodeStart(ops, input.get()).map(value -> {
                    prefix.put(name, value);
                    return prefix;
                });
            }

            @Override
            public String toString() {
                return "OptionalFieldCodec[" + name + ": " + self + "]";
            }
        };
    }

    /** The named field, defaultValue when absent; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(
            value -> value.orElse(defaultValue),
            value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
