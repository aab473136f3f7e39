/*
 * Exposes the constants E and PI plus static wrappers for sign, abs, roundToLong and roundToInt.
 * Each wrapper passes its argument straight to the matching MathKt__MathJVMKt method and returns
 * that result unchanged.
 */
package app.math;

import kotlin.Metadata;
import kotlin.SinceKotlin;

// Facade class that forwards each call to the JVM math part.
@Metadata(d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, k = 4, mv = {1, 7, 1}, xi = 49)
public final class MathKt extends MathKt__MathJVMKt {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;

    // The private constructor stops the class from being instantiated, so callers use only its
    // statics.
    private MathKt() {
    }
    public static int sign$MathKt__MathJVMKt(long j) {
        return MathKt__MathJVMKt.sign(j);
    }

    @SinceKotlin(version = "1.2")

    public static long roundToLong$MathKt__MathJVMKt(double d) {
        return MathKt__MathJVMKt.roundToLong(d);
    }

    public static int abs$MathKt__MathJVMKt(int i) {
        return MathKt__MathJVMKt.abs(i);
    }

    @SinceKotlin(version = "1.2")
    public static int roundToInt$MathKt__MathJVMKt(double d) {
        return MathKt__MathJVMKt.roundToInt(d);
    }
}
