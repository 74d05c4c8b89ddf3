// Stand-in of Fabric Indigo's MutableQuadViewImpl: a quad being emitted, whose positions and colours can be set.
package net.fabricmc.fabric.impl.client.indigo.renderer.mesh;

public class MutableQuadViewImpl extends QuadViewImpl {
    public MutableQuadViewImpl pos(int vertexIndex, float px, float py, float pz) {
        x[vertexIndex] = px;
        y[vertexIndex] = py;
        z[vertexIndex] = pz;
        return this;
    }

    /** Sets the ARGB colour of one vertex. */
    public MutableQuadViewImpl color(int vertexIndex, int c) {
        color[vertexIndex] = c;
        return this;
    }

    /** Sets the ARGB colours of the four vertices. */
    public MutableQuadViewImpl color(int c0, int c1, int c2, int c3) {
        color[0] = c0;
        color[1] = c1;
        color[2] = c2;
        color[3] = c3;
        return this;
    }

    /** Back to a zero-sized white quad. */
    public MutableQuadViewImpl clear() {
        for (int i = 0; i < 4; i++) {
            x[i] = y[i] = z[i] = 0f;
            color[i] = 0xFFFFFFFF;
        }
        return this;
    }
}
