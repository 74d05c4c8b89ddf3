// Small working replacement of DataFixerUpper's DynamicOps: how codecs build and read values of one format (JsonOps for JSON).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Only building and reading values are here; DataFixerUpper's DynamicOps also has merging,
 * removal, conversion between formats and more.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> input);

    T createMap(Map<T, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** The value stored under key in a map value. */
    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(entries -> entries
            .filter(entry -> getStringValue(entry.getFirst()).result().map(key::equals).orElse(false))
            .findFirst()
            .map(entry -> DataResult.success(entry.getSecond()))
            .orElseGet(() -> DataResult.error(() -> "No element " + key + " in the map " + input)));
    }
}
