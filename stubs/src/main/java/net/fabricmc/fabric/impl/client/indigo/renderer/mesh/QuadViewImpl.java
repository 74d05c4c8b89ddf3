// Stand-in of Fabric Indigo's QuadViewImpl: one quad's four vertex positions and colours (read side).
package net.fabricmc.fabric.impl.client.indigo.renderer.mesh;

public class QuadViewImpl {
    protected final float[] x = new float[4];
    protected final float[] y = new float[4];
    protected final float[] z = new float[4];
    /** ARGB colour of each vertex (white, opaque by default). */
    protected final int[] color = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};

    public float x(int vertexIndex) {
        return x[vertexIndex];
    }

    public float y(int vertexIndex) {
        return y[vertexIndex];
    }

    public float z(int vertexIndex) {
        return z[vertexIndex];
    }

    public float posByIndex(int vertexIndex, int coordinateIndex) {
        return switch (coordinateIndex) {
            case 0 -> x[vertexIndex];
            case 1 -> y[vertexIndex];
            default -> z[vertexIndex];
        };
    }

    /** ARGB colour of the vertex. */
    public int color(int vertexIndex) {
        return color[vertexIndex];
    }
}
