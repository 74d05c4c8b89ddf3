// Small working replacement of DataFixerUpper's DataResult: a value, or an error message with perhaps a partial value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Holds no Lifecycle, unlike DataFixerUpper's DataResult, so nothing here tracks or merges
 * lifecycles, and methods such as setLifecycle do not exist.
 */
public final class DataResult<R> {
    private final Optional<R> result;
    private final Optional<PartialResult<R>> error;

    private DataResult(Optional<R> result, Optional<PartialResult<R>> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(Optional.of(result), Optional.empty());
    }

    /**
     * The message supplier is called at once and its string is stored, whereas DataFixerUpper
     * keeps the supplier and builds the message only when it is asked for.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message.get(), Optional.empty())));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message.get(), Optional.ofNullable(partialResult))));
    }

    public static <R> DataResult<R> error(String message) {
        return error(() -> message);
    }

    public static <R> DataResult<R> error(String message, R partialResult) {
        return error(() -> message, partialResult);
    }

    public Optional<R> result() {
        return result;
    }

    public Optional<PartialResult<R>> error() {
        return error;
    }

    public Either<R, PartialResult<R>> get() {
        return result.<Either<R, PartialResult<R>>>map(Either::left).orElseGet(() -> Either.right(error.get()));
    }

    public boolean isSuccess() {
        return result.isPresent();
    }

    public boolean isError() {
        return error.isPresent();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (result.isPresent()) {
            return success(function.apply(result.get()));
        }
        PartialResult<R> e = error.get();
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(e.message(), e.partialResult().map(function))));
    }

    /** Chains another step; after an error, the step runs on the partial value if any and the messages are joined. */
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (result.isPresent()) {
            return function.apply(result.get());
        }
        PartialResult<R> e = error.get();
        if (e.partialResult().isEmpty()) {
            return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(e.message(), Optional.empty())));
        }
        DataResult<T> second = function.apply(e.partialResult().get());
        Optional<T> partial = second.result.isPresent() ? second.result : second.error.get().partialResult();
        String message = second.error.map(s -> e.message() + "; " + s.message()).orElse(e.message());
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message, partial)));
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        if (result.isPresent()) {
            return this;
        }
        PartialResult<R> e = error.get();
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(function.apply(e.message()), e.partialResult())));
    }

    /** The value, or after telling onError the message, the partial value if there is one. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (result.isPresent()) {
            return result;
        }
        onError.accept(error.get().message());
        return error.get().partialResult();
    }

    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (result.isPresent()) {
            return result.get();
        }
        String message = error.get().message();
        onError.accept(message);
        if (allowPartial && error.get().partialResult().isPresent()) {
            return error.get().partialResult().get();
        }
        throw new RuntimeException(message);
    }

    public DataResult<R> promotePartial(Consumer<String> onError) {
        if (result.isPresent()) {
            return this;
        }
        onError.accept(error.get().message());
        return error.get().partialResult().map(DataResult::success).orElse(this);
    }

    @Override
    public String toString() {
        return result.map(r -> "DataResult.Success[" + r + "]").orElseGet(() -> "DataResult.Error['" + error.get().message() + "'"
            + error.get().partialResult().map(p -> ": " + p).orElse("") + "]");
    }

    public static final class PartialResult<R> {
        private final String message;
        private final Optional<R> partialResult;

        public PartialResult(String message, Optional<R> partialResult) {
            this.message = message;
            this.partialResult = partialResult;
        }

        public String message() {
            return message;
        }

        public Optional<R> partialResult() {
            return partialResult;
        }

        @Override
        public String toString() {
            return "DynamicException[" + message + " " + partialResult + "]";
        }
    }
}
