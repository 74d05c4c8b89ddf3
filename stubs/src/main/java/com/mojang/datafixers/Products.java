// Small working replacement of DataFixerUpper's Products: the field groups of RecordCodecBuilder.Instance.group(...), applied to a constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Products {
    final class P1<O, T1> {
        private final RecordCodecBuilder<O, T1> t1;
        public P1(RecordCodecBuilder<O, T1> t1) {
            this.t1 = t1;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        /**
         * This stub ignores instance and passes the builders, in field order, to
         * RecordCodecBuilder.combine, and the function reads the values back from v at the same
         * index; in DataFixerUpper a product holds App values of any applicative and apply builds
         * its result through the instance it is given.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1), v -> function.apply((T1) v[0]));
        }
    }

    final class P2<O, T1, T2> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        public P2(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        public RecordCodecBuilder<O, T2> t2() { return t2; }
        /**
         * As in P1, instance is unused here and v[0] and v[1] hold the values of t1 and t2.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1, t2), v -> function.apply((T1) v[0], (T2) v[1]));
        }
    }

    final class P3<O, T1, T2, T3> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        public P3(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        public RecordCodecBuilder<O, T2> t2() { return t2; }
        public RecordCodecBuilder<O, T3> t3() { return t3; }
        /**
         * As in P1, instance is ignored; v[i] carries the value of field t(i+1).
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1, t2, t3), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    final class P4<O, T1, T2, T3, T4> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        public P4(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        public RecordCodecBuilder<O, T2> t2() { return t2; }
        public RecordCodecBuilder<O, T3> t3() { return t3; }
        public RecordCodecBuilder<O, T4> t4() { return t4; }
        /**
         * instance is ignored here too, and the four builders go to combine in field order.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function4<T1, T2, T3, T4, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1, t2, t3, t4), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }

    final class P5<O, T1, T2, T3, T4, T5> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        public P5(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        public RecordCodecBuilder<O, T2> t2() { return t2; }
        public RecordCodecBuilder<O, T3> t3() { return t3; }
        public RecordCodecBuilder<O, T4> t4() { return t4; }
        public RecordCodecBuilder<O, T5> t5() { return t5; }
        /**
         * Same as P1: instance goes unused and v is read in field order.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1, t2, t3, t4, t5), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }

    final class P6<O, T1, T2, T3, T4, T5, T6> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        public P6(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        public RecordCodecBuilder<O, T2> t2() { return t2; }
        public RecordCodecBuilder<O, T3> t3() { return t3; }
        public RecordCodecBuilder<O, T4> t4() { return t4; }
        public RecordCodecBuilder<O, T5> t5() { return t5; }
        public RecordCodecBuilder<O, T6> t6() { return t6; }
        /**
         * instance is ignored here as in the other products, and v[0] to v[5] match t1 to t6.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1, t2, t3, t4, t5, t6), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
        }
    }

    final class P7<O, T1, T2, T3, T4, T5, T6, T7> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        public P7(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        public RecordCodecBuilder<O, T2> t2() { return t2; }
        public RecordCodecBuilder<O, T3> t3() { return t3; }
        public RecordCodecBuilder<O, T4> t4() { return t4; }
        public RecordCodecBuilder<O, T5> t5() { return t5; }
        public RecordCodecBuilder<O, T6> t6() { return t6; }
        public RecordCodecBuilder<O, T7> t7() { return t7; }
        /**
         * As above, instance is unused and combine receives the seven builders in field order.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1, t2, t3, t4, t5, t6, t7), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
        }
    }

    final class P8<O, T1, T2, T3, T4, T5, T6, T7, T8> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        private final RecordCodecBuilder<O, T8> t8;
        public P8(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
        }
        public RecordCodecBuilder<O, T1> t1() { return t1; }
        public RecordCodecBuilder<O, T2> t2() { return t2; }
        public RecordCodecBuilder<O, T3> t3() { return t3; }
        public RecordCodecBuilder<O, T4> t4() { return t4; }
        public RecordCodecBuilder<O, T5> t5() { return t5; }
        public RecordCodecBuilder<O, T6> t6() { return t6; }
        public RecordCodecBuilder<O, T7> t7() { return t7; }
        public RecordCodecBuilder<O, T8> t8() { return t8; }
        /**
         * instance is ignored here too, and v[7] holds the value of t8.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
            return RecordCodecBuilder.combine(Arrays.asList(t1, t2, t3, t4, t5, t6, t7, t8), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7]));
        }
    }
}
