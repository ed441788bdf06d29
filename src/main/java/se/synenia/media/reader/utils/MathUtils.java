/*
 * Numeric helpers for positions: a wrap-around modulo, linear interpolation, and two ways of
 * letting a value overshoot its range with resistance.
 */
package se.synenia.media.reader.utils;

/**
 * Small numeric helpers of the touch trackers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The remainder of a / b in [0, b), also for a negative a: mod(-1, 8) is 7.
     */
    public static int mod(int a, int b) {
        // Adding b before the second % lifts a negative remainder into range: mod(-9, 8) is (-1 +
        // 8) % 8 = 7. A b of 0 throws ArithmeticException.
        return ((a % b) + b) % b;
    }

    /**
     * The value at progress t from a to b: t = 0 gives a, t = 1 gives b.
     */
    public static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * Keeps value within [min, max] softly: past a limit it moves towards the far limit
     * (farMin or farMax) ever more slowly and never passes it.
     */
    public static double rubberClamp(double value, double farMin, double min, double max, double farMax) {
        if (value > max) {
            double room = farMax - max;
            // The overshoot eases out exponentially. With max 10, farMax 20 and value 20, the
            // result is 10 + 10 × (1 − e^−1) ≈ 16.3. Right at max the slope is 1, so the curve
            // joins the plain value smoothly.
            return room <= 0 ? max : max + room * (1 - Math.exp(-(value - max) / room));
        }
        if (value < min) {
            double room = min - farMin;
            return room <= 0 ? min : min - room * (1 - Math.exp(-(min - value) / room));
        }
        return value;
    }

    /**
     * How far a value dragged past [min, max] moves: the part past the limit is held back by a
     * spring, so a stiffer spring (a larger springForce against dragForce) lets it move less.
     */
    public static double springLimit(double value, double min, double max, double dragForce, double springForce) {
        // Only the part past the limit is scaled. Drag 1 and spring 3 give a ratio of 0.25, so a
        // value of 18 with max 10 becomes 10 + 8 × 0.25 = 12.
        double ratio = dragForce / (dragForce + springForce);
        if (value > max) {
            return max + (value - max) * ratio;
        }
        if (value < min) {
            return min + (value - min) * ratio;
        }
        return value;
    }
}
