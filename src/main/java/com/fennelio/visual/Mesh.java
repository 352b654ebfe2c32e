/*
 * Geometry is built through Builder, whose primitives (boxes, beams, cylinders, frustums, rings,
 * arcs) break into quads that quad() appends to a float buffer keyed by material and the current
 * detail level. outward() fixes each quad's winding against a hint direction so normals face out.
 * build() trims each buffer into a Batch, and quads() counts quads up to a detail cap.
 */
package com.fennelio.visual;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Immutable textured quad batches, 32 floats per quad, grouped by material and detail level. */
public final class Mesh {
    /**
     * Each material pairs a texture name with an RGB tint, and several share iron_block with
     * different tints.
     */
    public enum Material {
        IRON("iron_block", .78f, .83f, .86f), STEEL("iron_block", .40f, .49f, .55f),
        EDGE("smooth_stone", .84f, .87f, .87f), DARK("deepslate_tiles", .65f, .72f, .76f),
        WOOD("spruce_planks", .88f, .82f, .71f), OAK("oak_planks", .88f, .82f, .69f),
        COPPER("cut_copper", .82f, .79f, .73f), BRASS("gold_block", .78f, .70f, .43f),
        GLASS("glass", .80f, .94f, 1f), SEAT("blue_wool", .62f, .79f, .88f),
        CREAM("white_wool", .90f, .84f, .70f), COAL("coal_block", .72f, .74f, .74f),
        STONE("stone_bricks", .55f, .60f, .62f), HAY("hay_block_side", .87f, .80f, .59f),
        LAMP("sea_lantern", 1f, .83f, .53f), RED_LAMP("redstone_block", .73f, .30f, .22f),
        BLACK("black_concrete", .68f, .72f, .75f), WHITE("white_concrete", .91f, .92f, .87f),
        LAPIS("lapis_block", .84f, .88f, .96f), PAINT("iron_block", .38f, .58f, .44f);
        public final String texture; public final float r, g, b;
        Material(String texture, float r, float g, float b) { this.texture = texture; this.r = r; this.g = g; this.b = b; }
    }

    /**
     * Each vertex in vertices takes 8 floats, position xyz, unit normal xyz, then u and v, so 4
     * vertices make one 32-float quad.
     */
    public record Batch(Material material, int detail, float[] vertices) {}
    public final List<Batch> batches;
    /**
     * List.copyOf gives an unmodifiable list of batches.
     */
    private Mesh(List<Batch> built) { this.batches = List.copyOf(built); }
    /**
     * Batches above maxDetail are left out: a detail-0 batch of 64 floats and a detail-2 batch of
     * 320 give quads(1) = 2.
     */
    public int quads(int maxDetail) {
        return batches.stream().filter(b -> b.detail <= maxDetail).mapToInt(b -> b.vertices.length / 32).sum();
    }

    private record Key(Material material, int detail) {}
    /**
     * Growable float buffer that starts at 256 and doubles when full.
     */
    private static final class Floats { float[] values = new float[256]; int size; void add(float v) { if (size == values.length) values = Arrays.copyOf(values, size * 2); values[size++] = v; } }

    public static final class Builder {
        /**
         * LinkedHashMap keeps the order in which each material and detail pair was first used, and
         * build() emits batches in that order.
         */
        private final Map<Key, Floats> groups = new LinkedHashMap<>();
        /**
         * Applies to every quad added after the call until changed again; starts at 0.
         */
        private int detail;

        public Builder detail(int detail) { this.detail = detail; return this; }
        /**
         * Each batch gets a copy trimmed to the used size, so later additions do not change a
         * built Mesh.
         */
        public Mesh build() {
            return new Mesh(groups.entrySet().stream()
                    .map(e -> new Batch(e.getKey().material, e.getKey().detail, Arrays.copyOf(e.getValue().values, e.getValue().size)))
                    .toList());
        }
        /**
         * Winding is taken as given, with no outward correction.
         */
        public Builder surface(Material m, double[] a, double[] b, double[] c, double[] d) { quad(m,a,b,c,d); return this; }
        public Builder box(Material m, double cx, double cy, double cz, double x, double y, double z) { return boxRot(m,cx,cy,cz,x,y,z,0,0,0); }
        public Builder boxRot(Material m, double cx, double cy, double cz, double x, double y, double z, double rx, double ry, double rz) {
            // The negated test also rejects NaN sizes.
            if (!(x > 0 && y > 0 && z > 0)) throw new IllegalArgumentException("Nonpositive cuboid");
            double[][] v = new double[8][3];
            for (int i = 0; i < 8; i++) {
                // Corner index bits pick the signs: bit 0 for x, bit 1 for y, and i >= 4 for +z,
                // so corner 5 is (+x, -y, +z) before rotation about the center.
                double px=(i%2==0?-x:x)/2, py=((i/2)%2==0?-y:y)/2, pz=(i<4?-z:z)/2;
                double[] r=rotate(px,py,pz,rx,ry,rz); v[i]=new double[]{cx+r[0],cy+r[1],cz+r[2]};
            }
            // Each face lists corners so that (b-a)x(c-a) points outward; {0,4,6,2} holds all -x
            // corners and its normal is -x.
            for (int[] f:new int[][]{{0,4,6,2},{1,3,7,5},{0,1,5,4},{2,6,7,3},{0,2,3,1},{4,5,7,6}})
                quad(m,v[f[0]],v[f[1]],v[f[2]],v[f[3]]); return this;
        }
        /**
         * Builds a box of side radius by radius and depth len along local z, pitched by
         * -asin(dy/len) and yawed by atan2(dx, dz); from (0,0,0) to (0,0,2) both angles are 0 and
         * the box is centered at (0,0,1).
         */
        public Builder beam(Material m, double x1, double y1, double z1, double x2, double y2, double z2, double radius) {
            double dx=x2-x1, dy=y2-y1, dz=z2-z1, len=Math.sqrt(dx*dx+dy*dy+dz*dz);
            if (len < 1.0e-6) throw new IllegalArgumentException("Empty beam");
            return boxRot(m,(x1+x2)/2,(y1+y2)/2,(z1+z2)/2,radius,radius,len,-Math.toDegrees(Math.asin(dy/len)),Math.toDegrees(Math.atan2(dx,dz)),0);
        }
        public Builder cylinder(Material m, int axis, double cx, double cy, double cz, double radius, double height, int seg) {
            return frustum(m,axis,cx,cy,cz,radius,radius,height,seg);
        }
        /**
         * Axis 0 is x, 1 is y and any other value z; r0 sits at -height/2 and r1 at +height/2, and
         * each segment adds a side quad plus a cap quad at each end whose radius is above zero.
         */
        public Builder frustum(Material m, int axis, double cx, double cy, double cz, double r0, double r1, double height, int seg) {
            if (height <= 0 || r0 < 0 || r1 < 0 || seg < 4) throw new IllegalArgumentException("Invalid frustum");
            for (int i=0;i<seg;i++) {
                double a=i*2*Math.PI/seg,b=(i+1)*2*Math.PI/seg;
                double[] p0=point(axis,-height/2,r0*Math.cos(a),r0*Math.sin(a),cx,cy,cz), p1=point(axis,-height/2,r0*Math.cos(b),r0*Math.sin(b),cx,cy,cz);
                double[] p2=point(axis,height/2,r1*Math.cos(b),r1*Math.sin(b),cx,cy,cz), p3=point(axis,height/2,r1*Math.cos(a),r1*Math.sin(a),cx,cy,cz);
                // Unit radial direction at the segment's mid angle, used only as the outward hint.
                double[] side=point(axis,0,Math.cos((a+b)/2),Math.sin((a+b)/2),0,0,0);
                // A tip at -axis makes p0 and p1 one point, so the side then starts from p1.
                if (r0 > 0) outward(m,p0,p1,p2,p3,side); else outward(m,p1,p2,p3,p0,side);
                // The cap quad repeats the axis center as first and last vertex, so it renders as
                // a triangle facing -axis.
                if (r0 > 0) outward(m,point(axis,-height/2,0,0,cx,cy,cz),p1,p0,point(axis,-height/2,0,0,cx,cy,cz),point(axis,-1,0,0,0,0,0));
                if (r1 > 0) outward(m,point(axis,height/2,0,0,cx,cy,cz),p3,p2,point(axis,height/2,0,0,cx,cy,cz),point(axis,1,0,0,0,0,0));
            }
            return this;
        }
        public Builder ring(Material m, int axis, double cx, double cy, double cz, double rin, double rout, double depth, int seg) {
            if (rin <= 0 || rout <= rin || depth <= 0) throw new IllegalArgumentException("Invalid ring");
            for (int i=0;i<seg;i++) {
                // normal is the radial unit vector at the segment's mid angle.
                double a=i*2*Math.PI/seg,b=(i+1)*2*Math.PI/seg,ma=(a+b)/2; double[] normal=point(axis,0,Math.cos(ma),Math.sin(ma),0,0,0);
                for (int face=0;face<4;face++) {
                    // Face 0 is the outer wall, face 1 the inner wall facing inward, face 2 the
                    // annulus at +depth/2 and face 3 the one at -depth/2.
                    double outer=face==1?rin:rout,n=face<2?outer:rin,o1=face==3?-depth/2:depth/2,o2=face<2?-o1:o1;
                    double[] outward=face<2?new double[]{normal[0]*(face==0?1:-1),normal[1]*(face==0?1:-1),normal[2]*(face==0?1:-1)}:point(axis,face==2?1:-1,0,0,0,0,0);
                    outward(m,point(axis,o1,outer*Math.cos(a),outer*Math.sin(a),cx,cy,cz),point(axis,o1,outer*Math.cos(b),outer*Math.sin(b),cx,cy,cz),point(axis,o2,n*Math.cos(b),n*Math.sin(b),cx,cy,cz),point(axis,o2,n*Math.cos(a),n*Math.sin(a),cx,cy,cz),outward);
                }
            }
            return this;
        }
        public Builder arc(Material m, int axis, double cx, double cy, double cz, double rin, double rout, double depth, int seg, double start, double end) {
            // Like ring but over start..end degrees, which must span less than 360, and it needs
            // at least one segment.
            if (rin <= 0 || rout <= rin || depth <= 0 || seg < 1 || end <= start || end - start >= 360) throw new IllegalArgumentException("Invalid arc");
            for (int i=0;i<seg;i++) {
                double a=Math.toRadians(start+(end-start)*i/seg),b=Math.toRadians(start+(end-start)*(i+1)/seg);
                for (int face=0;face<4;face++) {
                    double outer=face==1?rin:rout,n=face<2?outer:rin,o1=face==3?-depth/2:depth/2,o2=face<2?-o1:o1;
                    double[] outward=face<2?point(axis,0,Math.cos((a+b)/2)*(face==0?1:-1),Math.sin((a+b)/2)*(face==0?1:-1),0,0,0):point(axis,face==2?1:-1,0,0,0,0,0);
                    outward(m,point(axis,o1,outer*Math.cos(a),outer*Math.sin(a),cx,cy,cz),point(axis,o1,outer*Math.cos(b),outer*Math.sin(b),cx,cy,cz),point(axis,o2,n*Math.cos(b),n*Math.sin(b),cx,cy,cz),point(axis,o2,n*Math.cos(a),n*Math.sin(a),cx,cy,cz),outward);
                }
            }
            for (int cap=0;cap<2;cap++) {
                // Hint s times the tangent (-sin a, cos a) points away from the arc at each end:
                // backward at start, forward at end.
                double a=Math.toRadians(cap==0?start:end),s=cap==0?-1:1;
                outward(m,point(axis,-depth/2,rin*Math.cos(a),rin*Math.sin(a),cx,cy,cz),point(axis,-depth/2,rout*Math.cos(a),rout*Math.sin(a),cx,cy,cz),point(axis,depth/2,rout*Math.cos(a),rout*Math.sin(a),cx,cy,cz),point(axis,depth/2,rin*Math.cos(a),rin*Math.sin(a),cx,cy,cz),point(axis,0,-s*Math.sin(a),s*Math.cos(a),0,0,0));
            }
            return this;
        }
        private void outward(Material m, double[] a, double[] b, double[] c, double[] d, double[] outward) {
            double[] n=normal(a,b,c);
            // When the computed normal points against the hint, reversing the vertex order to
            // d,c,b,a flips it outward.
            if (n[0]*outward[0]+n[1]*outward[1]+n[2]*outward[2] < 0) quad(m,d,c,b,a); else quad(m,a,b,c,d);
        }
        private void quad(Material material, double[] a, double[] b, double[] c, double[] d) {
            // Quads whose normal is near zero length add nothing, which drops the collapsed cap or
            // side of a zero radius.
            double[] n=normal(a,b,c); double len=Math.sqrt(n[0]*n[0]+n[1]*n[1]+n[2]*n[2]); if (len < 1.0e-10) return;
            Floats floats=groups.computeIfAbsent(new Key(material,detail),k->new Floats());
            // Every quad maps the whole texture: a gets (0,1), b (1,1), c (1,0) and d (0,0), and
            // all four share the normal of a, b, c.
            double[][] p=new double[][]{a,b,c,d}; float[][] uv=new float[][]{{0,1},{1,1},{1,0},{0,0}};
            for (int i=0;i<4;i++) { for (double value:p[i]) { if (!Double.isFinite(value)) throw new IllegalArgumentException("Invalid vertex"); floats.add((float)value); }
                for (double value:n) floats.add((float)(value/len)); floats.add(uv[i][0]); floats.add(uv[i][1]); }
        }
    }

    /**
     * Maps (offset along axis, radial, lateral) to xyz: axis 0 gives (cx+offset, cy+radial,
     * cz+lateral), axis 1 puts offset on y, and any other axis puts offset on z with lateral on y.
     */
    static double[] point(int axis, double offset, double radial, double lateral, double cx, double cy, double cz) {
        return switch (axis) { case 0 -> new double[]{cx+offset,cy+radial,cz+lateral}; case 1 -> new double[]{cx+radial,cy+offset,cz+lateral}; default -> new double[]{cx+radial,cy+lateral,cz+offset}; };
    }
    static double[] normal(double[] a, double[] b, double[] c) {
        double ux=b[0]-a[0],uy=b[1]-a[1],uz=b[2]-a[2],vx=c[0]-a[0],vy=c[1]-a[1],vz=c[2]-a[2];
        // Unnormalized (b-a)x(c-a); it points toward the side from which a, b, c run
        // counterclockwise.
        return new double[]{uy*vz-uz*vy,uz*vx-ux*vz,ux*vy-uy*vx};
    }
    /**
     * Applies x, then y, then z rotations in degrees; rotate(1,0,0, 0,0,90) gives about (0,1,0).
     */
    public static double[] rotate(double x, double y, double z, double rxDeg, double ryDeg, double rzDeg) {
        double rx=Math.toRadians(rxDeg), ry=Math.toRadians(ryDeg), rz=Math.toRadians(rzDeg), t;
        t=y*Math.cos(rx)-z*Math.sin(rx); z=y*Math.sin(rx)+z*Math.cos(rx); y=t;
        t=x*Math.cos(ry)+z*Math.sin(ry); z=-x*Math.sin(ry)+z*Math.cos(ry); x=t;
        t=x*Math.cos(rz)-y*Math.sin(rz); y=x*Math.sin(rz)+y*Math.cos(rz); x=t;
        return new double[]{x,y,z};
    }
}
