// playerAnimator stand-in: an immutable float 3-vector (position, rotation or scale of a body part).
package dev.kosmx.playerAnim.core.util;

public final class Vec3f {
    public static final Vec3f ZERO = new Vec3f(0, 0, 0);
    public static final Vec3f ONE = new Vec3f(1, 1, 1);

    private final float x;
    private final float y;
    private final float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }

    public Vec3f add(Vec3f other) { return new Vec3f(x + other.x, y + other.y, z + other.z); }

    public Vec3f subtract(Vec3f other) { return new Vec3f(x - other.x, y - other.y, z - other.z); }

    public Vec3f scale(float factor) { return new Vec3f(x * factor, y * factor, z * factor); }

    public float dotProduct(Vec3f other) { return x * other.x + y * other.y + z * other.z; }

    public float length() { return (float) Math.sqrt(dotProduct(this)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3f v && Float.compare(v.x, x) == 0 && Float.compare(v.y, y) == 0 && Float.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() { return (Float.hashCode(x) * 31 + Float.hashCode(y)) * 31 + Float.hashCode(z); }

    @Override
    public String toString() { return "Vec3f[" + x + ", " + y + ", " + z + "]"; }
}
