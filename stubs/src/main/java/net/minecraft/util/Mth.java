// Stand-in for net.minecraft.util.Mth (not the real game's code): only what the skilltree mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);
    public static final float EPSILON = 1.0E-5F;
    public static final float SQRT_OF_TWO = (float) Math.sqrt(2.0);

    /**
     * Computed with Math.sin and Math.cos at full precision, while vanilla Mth reads sine and
     * cosine from a precomputed lookup table, so values here can differ slightly in the low bits
     * from the game's.
     */
    public static float sin(float x) { return (float) Math.sin(x); }
    public static float cos(float x) { return (float) Math.cos(x); }
    public static float sqrt(float x) { return (float) Math.sqrt(x); }

    public static int floor(float x) { return (int) Math.floor(x); }
    public static int floor(double x) { return (int) Math.floor(x); }
    public static long lfloor(double x) { return (long) Math.floor(x); }
    public static int ceil(float x) { return (int) Math.ceil(x); }
    public static int ceil(double x) { return (int) Math.ceil(x); }
    public static float abs(float x) { return Math.abs(x); }
    public static int abs(int x) { return Math.abs(x); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static double inverseLerp(double v, double a, double b) { return (v - a) / (b - a); }
    public static float inverseLerp(float v, float a, float b) { return (v - a) / (b - a); }
    public static double clampedLerp(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : lerp(t, a, b); }
    public static float clampedLerp(float a, float b, float t) { return t < 0 ? a : t > 1 ? b : lerp(t, a, b); }
    public static double map(double v, double a0, double a1, double b0, double b1) { return lerp(inverseLerp(v, a0, a1), b0, b1); }
    public static float map(float v, float a0, float a1, float b0, float b1) { return lerp(inverseLerp(v, a0, a1), b0, b1); }
    public static double clampedMap(double v, double a0, double a1, double b0, double b1) { return clampedLerp(b0, b1, inverseLerp(v, a0, a1)); }
    public static float clampedMap(float v, float a0, float a1, float b0, float b1) { return clampedLerp(b0, b1, inverseLerp(v, a0, a1)); }

    /** Degrees wrapped into [-180, 180). */
    public static float wrapDegrees(float d) {
        float r = d % 360.0F;
        if (r >= 180.0F) r -= 360.0F;
        if (r < -180.0F) r += 360.0F;
        return r;
    }

    public static double wrapDegrees(double d) {
        double r = d % 360.0;
        if (r >= 180.0) r -= 360.0;
        if (r < -180.0) r += 360.0;
        return r;
    }

    public static int wrapDegrees(int d) {
        int r = d % 360;
        if (r >= 180) r -= 360;
        if (r < -180) r += 360;
        return r;
    }



    public static float frac(float x) { return x - floor(x); }
    public static double frac(double x) { return x - lfloor(x); }
    public static int positiveModulo(int a, int b) { return Math.floorMod(a, b); }
    public static float positiveModulo(float a, float b) { return (a % b + b) % b; }
    public static double positiveModulo(double a, double b) { return (a % b + b) % b; }
    public static int floorDiv(int a, int b) { return Math.floorDiv(a, b); }

    public static float square(float x) { return x * x; }
    public static double square(double x) { return x * x; }
    public static int square(int x) { return x * x; }
    public static long square(long x) { return x * x; }

    public static double length(double x, double y) { return Math.sqrt(x * x + y * y); }
    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
    public static double lengthSquared(double x, double y) { return x * x + y * y; }
    public static double lengthSquared(double x, double y, double z) { return x * x + y * y + z * z; }
    /**
     * Delegates straight to Math.atan2, whereas vanilla Mth uses its own table-based
     * approximation, so angles here can differ by a tiny amount from what the game computes.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float invSqrt(float x) { return 1.0F / (float) Math.sqrt(x); }
    public static double invSqrt(double x) { return 1.0 / Math.sqrt(x); }
    /**
     * Both overloads return the exact inverse square root through invSqrt, whereas vanilla Mth
     * approximates it with a bit-level trick, so results here are more precise than the game's.
     */
    public static float fastInvSqrt(float x) { return invSqrt(x); }
    public static double fastInvSqrt(double x) { return invSqrt(x); }

    public static boolean equal(float a, float b) { return Math.abs(b - a) < EPSILON; }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < EPSILON; }
    public static int sign(double x) { return x == 0 ? 0 : x > 0 ? 1 : -1; }

    /** Uniform in [min, max] (inclusive); min when max < min. */
    public static int nextInt(RandomSource r, int min, int max) { return min >= max ? min : r.nextInt(max - min + 1) + min; }
    public static float nextFloat(RandomSource r, float min, float max) { return min >= max ? min : r.nextFloat() * (max - min) + min; }
    public static double nextDouble(RandomSource r, double min, double max) { return min >= max ? min : r.nextDouble() * (max - min) + min; }
    public static float normal(RandomSource r, float mean, float dev) { return mean + (float) r.nextGaussian() * dev; }


    public static int color(float r, float g, float b) { return color(floor(r * 255.0F), floor(g * 255.0F), floor(b * 255.0F)); }
    public static int color(int r, int g, int b) { return (r << 8 | g) << 8 | b; }

}
