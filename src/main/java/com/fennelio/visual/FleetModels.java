/*
 * Builds every train-car, turntable and part mesh once, when the class loads, using box, cylinder,
 * ring, beam and surface calls on Mesh.Builder. build() walks the Kind values in order and picks a
 * length and axle positions for each kind. It lays the shared chassis, then that kind's body, onto
 * one builder, and stores the mesh with its axles, wheel offset, length and rod flag in a
 * read-only EnumMap. Wheels, boom, drum, drill, turret and the other movable parts are built as
 * separate static meshes. Public constants and boilerFront carry positions that the body geometry
 * also uses, and fine trim is added between detail(1) and detail(0) calls.
 */
package com.fennelio.visual;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class FleetModels {
    public static final float WHEEL_Y = 0.18f;
    /**
     * Offset of the crank pin from the hub in DRIVE_WHEEL. The crank arm spans z 0 to CRANK, and
     * the pin cylinder sits at z = CRANK.
     */
    public static final float CRANK = 0.19f;
    /**
     * Height of the pivot cylinder on the crane head. The two mast beams stop at y 3.98, just
     * below it, and the hoist cable beam climbs to 4.22, above it.
     */
    public static final float CRANE_PIVOT = 4.0f;
    public static final float CRANE_TIP = 4.37f;
    /**
     * Winch position in crane-head coordinates. craneHead puts the two bearing blocks 0.23 either
     * side of CRANE_DRUM_X at CRANE_DRUM_Z, and starts the hoist cable beam at this x and z.
     */
    public static final float CRANE_DRUM_X = 0.48f;
    public static final float CRANE_DRUM_Y = 0.43f;
    public static final float CRANE_DRUM_Z = -0.44f;
    /**
     * Heights of the two guide rings on each side of the layer's rear frame, at z -1.80 and -2.08.
     * The second ring sits lower, following the frame beam as it drops from y 0.82 to 0.61 toward
     * the rear.
     */
    public static final float LAYER_FIRST_Y = 0.55f;
    public static final float LAYER_SECOND_Y = 0.50f;
    /**
     * Distance of each coupler head from the car centre. chassis places the head at plus or minus
     * COUPLER_Z and lets the draw bar end at 1.95, just inside the head's 0.10-deep box.
     */
    public static final float COUPLER_Z = 2.0f;

    /**
     * build() makes one model for each value. A new value falls back to length 3.45 and axles at
     * plus and minus 1.13, but it needs a case in the body switch, or class loading fails with
     * AssertionError.
     */
    public enum Kind {
        IRON,
        PASSENGER,
        WOOD_CARGO,
        IRON_CARGO,
        TANKER,
        HEAVY,
        BORER,
        TURNTABLE,
        ANIMALS,
        LAYER,
        MILITARY,
        CRANE,
        EXPRESS,
        ELECTRIC,
        HOPPER
    }

    /**
     * Result of build() for one kind: the body mesh, the axle z positions the chassis was built
     * around, the wheel x offset, the length along z, and a rods flag that is true only for IRON,
     * HEAVY and EXPRESS. TURNTABLE carries an empty axle array.
     */
    public record Model(Mesh body, float[] axles, float wheelX, float length,
                        boolean rods) {}

    /**
     * Front z of the boiler: -1.72 for HEAVY and -1.62 for every other kind. EXPRESS therefore
     * matches the non-heavy boiler that express() builds through locomotive with heavy set to
     * false.
     */
    public static double boilerFront(Kind kind) {
        return kind == Kind.HEAVY ? -1.72 : -1.62;
    }

    /**
     * Lies 0.232 ahead of the boiler front, giving -1.952 for HEAVY and -1.852 otherwise. That is
     * just past the smokebox parts, whose frontmost piece sits at front - 0.214.
     */
    public static double headlightZ(Kind kind) {
        return boilerFront(kind) - 0.232;
    }

    /**
     * MODELS is the first static field initialised, so build() and all its body methods run before
     * AXLE, WHEEL and the other part meshes below are assigned, and they must not read those
     * fields, which would still be null. COUPLER_Z and the other float constants are compile-time
     * constants and are already usable.
     */
    public static final Map<Kind, Model> MODELS = build();
    public static final Mesh AXLE = new Mesh.Builder()
            .box(Mesh.Material.DARK, 0, 0, 0, 1.47, 0.12, 0.12).build();
    /**
     * CABLE and RIG_BAR are unit-height bars centred at y -0.5, so each hangs from the origin down
     * to y -1.
     */
    public static final Mesh CABLE = new Mesh.Builder()
            .box(Mesh.Material.DARK, 0, -0.5, 0, 0.028, 1, 0.028).build();
    public static final Mesh RIG_BAR = new Mesh.Builder()
            .box(Mesh.Material.STEEL, 0, -0.5, 0, 0.05, 1, 0.05).build();
    /**
     * Both wheel meshes share the same tyre, hub and spokes; only DRIVE_WHEEL adds the crank arm
     * and pin.
     */
    public static final Mesh WHEEL = wheel(false);
    public static final Mesh DRIVE_WHEEL = wheel(true);
    public static final Mesh PIN = pin();
    public static final Mesh TURRET = turret();
    public static final Mesh BARREL = barrel();
    public static final Mesh CRANE_HEAD = craneHead();
    public static final Mesh BOOM = boom();
    public static final Mesh DRILL = drill();
    public static final Mesh ROLLER = roller();
    public static final Mesh BRIDGE = bridge();
    public static final Mesh LENS = lens();
    public static final Mesh NEEDLE = needle();
    public static final Mesh DRUM = drum();
    public static final Mesh HOOK = hook();

    private FleetModels() {
    }

    /**
     * For each kind, length and axles are chosen first, because chassis needs both. The body is
     * then drawn onto the same builder, and build() is called once to freeze it into the Model.
     * The turntable skips the chassis entirely.
     */
    private static Map<Kind, Model> build() {
        Map<Kind, Model> models = new EnumMap<>(Kind.class);
        for (Kind kind : Kind.values()) {
            // HEAVY, TANKER, MILITARY, ANIMALS and CRANE get the longer 3.7 frame and the
            // turntable gets 6.7; all others get 3.45. chassis derives its buffer, draw-bar and
            // bolt positions from this value.
            float length = switch (kind) {
                case HEAVY, TANKER, MILITARY, ANIMALS, CRANE -> 3.7f;
                case TURNTABLE -> 6.7f;
                default -> 3.45f;
            };
            // Axle z positions along the car. chassis places an axle box, spring slats and bolts
            // at each one, and the same array is stored in the Model. A new zero-length array for
            // TURNTABLE keeps the field non-null.
            float[] axles = switch (kind) {
                case IRON, EXPRESS -> new float[]{-1.12f, -0.15f, 0.96f};
                case MILITARY -> new float[]{-1.28f, 1.28f};
                case ELECTRIC -> new float[]{-1.25f, -0.55f, 0.55f, 1.25f};
                case HEAVY -> new float[]{-1.52f, -0.35f, 1.42f};
                case CRANE -> new float[]{-1.48f, 1.48f};
                case LAYER -> new float[]{-0.86f, 0.88f};
                case TURNTABLE -> new float[0];
                default -> new float[]{-1.13f, 1.13f};
            };
            Mesh.Builder b = new Mesh.Builder();
            // The turntable is a standalone platform without a chassis.
            if (kind == Kind.TURNTABLE) {
                turntable(b);
            } else {
                // The chassis is laid down first on the shared builder, so each body method works
                // in car coordinates above an underframe that is already there.
                chassis(b, length, axles, kind);
                switch (kind) {
                    case PASSENGER -> passenger(b);
                    case WOOD_CARGO -> woodCargo(b);
                    case IRON_CARGO -> ironCargo(b);
                    case TANKER -> tanker(b);
                    case ELECTRIC -> electric(b);
                    case HOPPER -> hopper(b);
                    case ANIMALS -> animals(b);
                    case BORER -> borer(b);
                    case LAYER -> layer(b);
                    case MILITARY -> military(b);
                    case CRANE -> crane(b);
                    case EXPRESS -> express(b);
                    // IRON and HEAVY share one builder method; the flag switches the boiler front,
                    // single versus twin stacks, and the cab position and seat height.
                    case IRON, HEAVY -> locomotive(b, kind == Kind.HEAVY);
                    // Each kind except TURNTABLE has a case above, so this branch is reached only
                    // when a Kind value is added without a body method.
                    default -> throw new AssertionError(kind);
                }
            }
            // The wheel x offset is 0.82 for CRANE and 0.78 for every other kind.
            models.put(kind, new Model(b.build(), axles,
                    kind == Kind.CRANE ? 0.82f : 0.78f, length,
                    kind == Kind.IRON || kind == Kind.HEAVY
                            || kind == Kind.EXPRESS));
        }
        // This is an unmodifiable view that iterates in Kind declaration order; any put or remove
        // on MODELS throws UnsupportedOperationException.
        return Collections.unmodifiableMap(models);
    }

    /**
     * Draws the underframe shared by every car: a dark base and wooden deck of the full length,
     * steel side sills, an axle box per axle, buffers near both ends, draw bars out to the
     * couplers, and a row of bolt heads. Only x mirroring by side and z values derived from length
     * and axles change between kinds.
     */
    private static void chassis(Mesh.Builder b, float length,
                                float[] axles, Kind kind) {
        // Half the length locates the ends. For length 3.45, half is 1.725.
        double half = length / 2.0;
        b.box(Mesh.Material.DARK, 0, 0.18, 0, 1.42, 0.2, length)
                .box(Mesh.Material.WOOD, 0, 0.35, 0, 1.30, 0.14,
                        length - 0.12);
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.STEEL, side * 0.69, 0.30, 0, 0.1, 0.18,
                    length - 0.1);
            for (float axle : axles) {
                // The axle box, springs and bolts all centre on the axle's z, so moving an axle in
                // build() moves its running gear with it.
                double z = axle;
                b.box(Mesh.Material.STEEL, side * 0.67, 0.26, z, 0.17, 0.24, 0.4);
                b.detail(1);
                // Four spring leaves, each 0.035 higher and 0.045 shorter than the one below:
                // 0.34, 0.295, 0.25 and 0.205.
                for (int slat = 0; slat < 4; slat++) {
                    b.box(Mesh.Material.EDGE, side * 0.73, 0.32 + slat * 0.035, z,
                            0.035, 0.018, 0.34 - slat * 0.045);
                }
                // Two small bolt heads, 0.14 before and after the axle centre.
                for (double offset : new double[]{-0.14, 0.14}) {
                    b.cylinder(Mesh.Material.DARK, 0, side * 0.765, 0.27, z + offset,
                            0.035, 0.03, 6);
                }
                b.detail(0);
            }
            // Buffers sit 0.17 in from each end, so length 3.45 gives z of plus or minus 1.555.
            // copySign pushes the buffer stock and its face outward toward their own end: at z
            // -1.555 they move to -1.635 and -1.725, and at +1.555 to 1.635 and 1.725.
            for (double z : new double[]{-half + 0.17, half - 0.17}) {
                b.box(Mesh.Material.STEEL, side * 0.51, 0.25, z, 0.26, 0.24, 0.18);
                b.cylinder(Mesh.Material.DARK, 2, side * 0.51, 0.25,
                        z + Math.copySign(0.08, z), 0.11, 0.19, 8);
                b.detail(1).cylinder(Mesh.Material.EDGE, 2, side * 0.51, 0.25,
                        z + Math.copySign(0.17, z), 0.075, 0.025, 8).detail(0);
            }
        }
        // The draw bar fills the gap from just inside the deck end to 1.95. For length 3.7 that is
        // from 1.76 to 1.95: centre 1.855, length 0.19. For length 3.45 it runs 1.635 to 1.95,
        // length 0.315.
        for (int side : new int[]{-1, 1}) {
            double from = half - 0.09;
            double to = 1.95;
            b.box(Mesh.Material.DARK, 0, 0.19, side * (from + to) / 2,
                    0.23, 0.16, to - from);
            b.box(Mesh.Material.STEEL, 0, 0.19, side * COUPLER_Z, 0.36, 0.21, 0.10);
            // The coupling ring at 1.975 sits inside the coupler head box, which spans 1.95 to
            // 2.05 around COUPLER_Z.
            b.detail(1).ring(Mesh.Material.DARK, 1, 0, 0.29,
                    side * 1.975, 0.032, 0.055, 0.04, 8).detail(0);
        }
        // Bolt heads run along both sills every 0.36, from 0.30 past the rear end until 0.20 short
        // of the front. Both lengths give nine per side; for 3.45 they run -1.425, -1.065 and so
        // on up to 1.455.
        b.detail(1);
        for (int side : new int[]{-1, 1}) {
            for (double z = -half + 0.30; z < half - 0.20; z += 0.36) {
                b.cylinder(Mesh.Material.EDGE, 0, side * 0.749, 0.30, z,
                        0.024, 0.022, 6);
            }
        }
        b.detail(0);
    }

    /**
     * Plain locomotives use an iron boiler with steel bands; express() calls the four-argument
     * form with its own materials.
     */
    private static void locomotive(Mesh.Builder b, boolean heavy) {
        locomotive(b, heavy, Mesh.Material.IRON, Mesh.Material.STEEL);
    }

    /**
     * Builds the boiler from front to back as one span of z, then the smokebox, stack, dome, front
     * lamp box and cab. Every position is taken from front, back or center, so changing
     * boilerFront moves all the parts together.
     */
    private static void locomotive(Mesh.Builder b, boolean heavy,
                                   Mesh.Material boiler, Mesh.Material trim) {
        // EXPRESS passes heavy = false and so gets the IRON front of -1.62, which is also what
        // boilerFront(EXPRESS) returns to express().
        double front = boilerFront(heavy ? Kind.HEAVY : Kind.IRON);
        double back = heavy ? 0.30 : 0.22;
        // Non-heavy: front -1.62 and back 0.22, giving a centre of -0.70 and a boiler length of
        // 1.84. Heavy: -1.72 and 0.30, giving -0.71 and 2.02.
        double center = (front + back) / 2.0;
        double y = 0.97;
        // Judging by the boiler, whose length back - front runs along z, the int after the
        // material picks the axis, and 2 means z. The smokebox pieces then step forward from the
        // boiler front: rim at -0.025, door at -0.10, ring at -0.155, and centre boss at -0.16.
        b.cylinder(boiler, 2, 0, y, center, 0.49, back - front, 12)
                .cylinder(Mesh.Material.DARK, 2, 0, y, front - 0.025,
                        0.50, 0.12, 12)
                .cylinder(Mesh.Material.STEEL, 2, 0, y, front - 0.10,
                        0.405, 0.09, 12)
                .ring(Mesh.Material.EDGE, 2, 0, y, front - 0.155,
                        0.30, 0.35, 0.035, 12)
                .cylinder(Mesh.Material.DARK, 2, 0, y, front - 0.16,
                        0.08, 0.04, 8);
        // On each side: a running board along the whole boiler plus 0.12, a copper pipe from front
        // + 0.18 to back - 0.06, and three stanchions with brass knobs at the front, middle and
        // rear.
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.STEEL, side * 0.62, 0.48, center, 0.2, 0.1,
                    back - front + 0.12);
            b.beam(Mesh.Material.COPPER, side * 0.49, 1.19, front + 0.18,
                    side * 0.49, 1.19, back - 0.06, 0.055);
            for (double z : new double[]{front + 0.20, center, back - 0.10}) {
                b.beam(Mesh.Material.STEEL, side * 0.49, 1.1625, z,
                        side * 0.49, 0.99, z, 0.045);
                b.detail(1).cylinder(Mesh.Material.BRASS, 0, side * 0.535, 1.19,
                        z, 0.036, 0.028, 8).detail(0);
            }
        }
        // The bands are kept in an array because the dark strips below are spaced as fractions
        // between them. Non-heavy values are -1.35, -0.56 and 0.04.
        double[] bands = {front + 0.27, center + 0.14, back - 0.18};
        for (double z : bands) {
            b.ring(trim, 2, 0, y, z, 0.488, 0.514, 0.055, 12);
        }
        // The stack stands 0.45 behind the boiler front, at -1.17 on the non-heavy engine.
        double stack = front + 0.45;
        // The heavy engine gets twin stacks at x plus or minus 0.24 instead of one central stack,
        // plus a cross beam just ahead of the boiler with two braces angling down toward the
        // chassis.
        if (heavy) {
            for (int side : new int[]{-1, 1}) {
                b.cylinder(Mesh.Material.STEEL, 1, side * 0.24, 1.55,
                        stack, 0.13, 0.72, 8)
                        .cylinder(Mesh.Material.DARK, 1, side * 0.24, 1.94,
                                stack, 0.18, 0.10, 8);
            }
            b.box(Mesh.Material.STEEL, 0, 0.45, front - 0.11, 1.27, 0.14, 0.25);
            for (int side : new int[]{-1, 1}) {
                b.beam(Mesh.Material.EDGE, side * 0.52, 0.49, front - 0.16,
                        side * 0.25, 0.23, front - 0.27, 0.065);
            }
        } else {
            b.cylinder(Mesh.Material.STEEL, 1, 0, 1.55, stack,
                    0.15, 0.72, 8)
                    .cylinder(Mesh.Material.DARK, 1, 0, 1.94, stack,
                            0.21, 0.10, 8);
        }
        // The dome sits 0.39 ahead of the boiler back, at -0.17 on the non-heavy engine.
        b.cylinder(Mesh.Material.IRON, 1, 0, 1.44, back - 0.39,
                0.19, 0.21, 10)
                .cylinder(Mesh.Material.BRASS, 1, 0, 1.58, back - 0.39,
                        0.13, 0.075, 10);
        // A box sits on top of the smokebox with a glass face 0.223 ahead of the boiler front,
        // which is 0.009 short of headlightZ.
        b.box(Mesh.Material.STEEL, 0, 1.46, front - 0.09, 0.37, 0.31, 0.24)
                .box(Mesh.Material.GLASS, 0, 1.46, front - 0.223, 0.27, 0.23, 0.018);
        // The heavy cab sits further back (z 1.12) with a lower seat (0.48) because its boiler
        // ends later. Cab front = z - 0.51 gives 0.61 against a boiler back of 0.30; non-heavy
        // gives 0.41 against 0.22.
        cab(b, heavy ? 1.12 : 0.92, heavy ? 0.48 : 0.72);
        b.detail(1);
        double firstBand = bands[0];
        double secondBand = bands[1];
        double thirdBand = bands[2];
        // Dark strips sit at 20, 50 and 80 percent between the first two bands and at 30 and 70
        // percent between the last two, so they stay between the bands for either boiler length.
        // Non-heavy, the first lands at -1.35 + 0.79 × 0.2 = -1.192.
        for (int side : new int[]{-1, 1}) {
            for (double z : new double[]{firstBand + (secondBand - firstBand) * 0.2,
                    firstBand + (secondBand - firstBand) * 0.5,
                    firstBand + (secondBand - firstBand) * 0.8,
                    secondBand + (thirdBand - secondBand) * 0.3,
                    secondBand + (thirdBand - secondBand) * 0.7}) {
                b.box(Mesh.Material.DARK, side * 0.494, 0.95, z, 0.025, 0.23, 0.075);
            }
        }
        // Eight brass rivets at 45-degree steps on a 0.37 radius around the boiler axis, on the
        // smokebox face at front - 0.214.
        for (int rivet = 0; rivet < 8; rivet++) {
            double angle = rivet * Math.PI / 4.0;
            b.cylinder(Mesh.Material.BRASS, 2,
                    Math.cos(angle) * 0.37, y + Math.sin(angle) * 0.37,
                    front - 0.214, 0.023, 0.02, 6);
        }
        b.detail(0);
    }

    /**
     * Reuses the non-heavy locomotive in lapis with brass bands, then adds side trim, front guard
     * beams and a plate on the stack.
     */
    private static void express(Mesh.Builder b) {
        locomotive(b, false, Mesh.Material.LAPIS, Mesh.Material.BRASS);
        double front = boilerFront(Kind.EXPRESS);
        // The brass side strip is centred at (front + 0.22) / 2 = -0.70 with length 0.22 - front =
        // 1.84, exactly the boiler span locomotive uses for a non-heavy engine.
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.BRASS, side * 0.725, 0.555,
                    (front + 0.22) / 2, 0.03, 0.045, 0.22 - front);
            b.beam(Mesh.Material.DARK, side * 0.62, 0.27, front - 0.05,
                    side * 0.12, 0.13, front - 0.36, 0.05);
        }
        // With the two side beams, this centre beam forms a three-bar guard from the buffer beam
        // down and forward to front - 0.38.
        b.beam(Mesh.Material.DARK, 0, 0.31, front - 0.05,
                0, 0.13, front - 0.38, 0.05);
        // The plate sits at y 1.94 and z front + 0.45, the height and z of the dark cap on the
        // single stack.
        b.box(Mesh.Material.BRASS, 0, 1.94, front + 0.45, 0.3, 0.035, 0.3);
    }

    /**
     * Builds an electric unit around a cab centred at z 0, with a hood at each end, side trim,
     * grilles and rooftop gear. Each hood spans from just outside the cab (plus or minus 0.57) to
     * the tip (plus or minus 1.6), and its parts are placed from the derived stop and stopL.
     */
    private static void electric(Mesh.Builder b) {
        cab(b, 0, 0.72);
        for (int end : new int[]{-1, 1}) {
            double near = end * 0.57;
            double tip = end * 1.6;
            double stop = (near + tip) / 2;
            // abs keeps the hood length positive for the rear end, where near and tip are
            // negative: stop is -1.085 or 1.085, and stopL is 1.03 at both ends.
            double stopL = Math.abs(tip - near);
            b.box(Mesh.Material.PAINT, 0, 0.90, stop, 1.00, 0.96, stopL)
                    .box(Mesh.Material.PAINT, 0, 1.405, stop, 0.86, 0.07,
                            stopL - 0.06)
                    .box(Mesh.Material.STEEL, 0, 1.455, stop, 0.60, 0.04,
                            stopL - 0.30)
                    .box(Mesh.Material.STEEL, 0, 0.90, tip + end * 0.012,
                            1.02, 0.98, 0.02)
                    .box(Mesh.Material.WHITE, 0, 0.62, tip + end * 0.026,
                            0.90, 0.07, 0.012);
            for (int side : new int[]{-1, 1}) {
                // The end at negative z gets LAMP lenses and the other gets RED_LAMP; both sit
                // 0.026 beyond the tip, just past the end plate.
                b.box(end < 0 ? Mesh.Material.LAMP : Mesh.Material.RED_LAMP,
                        side * 0.30, 1.18, tip + end * 0.026, 0.16, 0.10, 0.012)
                        .box(Mesh.Material.WHITE, side * 0.505, 0.62, stop,
                                0.012, 0.07, stopL - 0.02)
                        .beam(Mesh.Material.BRASS, side * 0.56, 1.12,
                                near + end * 0.06, side * 0.56, 1.12,
                                tip - end * 0.06, 0.025);
                // The brass rail stands on two posts, each 0.06 in from the hood's ends.
                for (double z : new double[]{near + end * 0.06, tip - end * 0.06}) {
                    b.beam(Mesh.Material.BRASS, side * 0.56, 1.12, z,
                            side * 0.56, 0.52, z, 0.022);
                }
            }
            b.detail(1);
            for (int side : new int[]{-1, 1}) {
                // Five grille slats per side, 0.17 apart, from 0.18 to 0.86 past the near end of
                // the hood.
                for (int slat = 0; slat < 5; slat++) {
                    b.box(Mesh.Material.DARK, side * 0.506, 1.02,
                            near + end * (0.18 + 0.17 * slat), 0.012, 0.40,
                            0.08);
                }
            }
            b.box(Mesh.Material.DARK, 0, 1.50, stop, 0.22, 0.05, 0.22);
            b.detail(0);
        }
        // Four insulators at x plus or minus 0.3 and z plus or minus 0.3 carry the roof frame at
        // 2.62. A steel A-frame rises from it to 2.96, topped by the copper bar at y 3.0.
        for (int side : new int[]{-1, 1}) {
            for (double z : new double[]{-0.3, 0.3}) {
                b.cylinder(Mesh.Material.DARK, 1, side * 0.3, 2.545, z,
                        0.045, 0.12, 6);
            }
        }
        b.box(Mesh.Material.STEEL, 0, 2.62, 0, 0.72, 0.04, 0.78)
                .beam(Mesh.Material.STEEL, 0, 2.64, -0.30, 0, 2.96, 0, 0.03)
                .beam(Mesh.Material.STEEL, 0, 2.96, 0, 0, 2.64, 0.28, 0.026)
                .beam(Mesh.Material.STEEL, -0.22, 2.96, 0, 0.22, 2.96, 0,
                        0.026)
                .box(Mesh.Material.COPPER, 0, 3.0, 0, 0.92, 0.035, 0.08);
    }

    /**
     * Builds an open hopper: an iron bin filled with coal near its top, a steel rim and six straps
     * on each side, and under the car two pairs of sloping plates, each pair around a discharge
     * box at z plus or minus 0.78.
     */
    private static void hopper(Mesh.Builder b) {
        b.box(Mesh.Material.IRON, 0, 1.5, 0, 1.29, 0.72, 3.05)
                .box(Mesh.Material.COAL, 0, 1.875, 0, 1.13, 0.03, 2.89);
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.STEEL, side * 0.66, 1.89, 0, 0.06, 0.06, 3.1);
            // Six straps, 0.6 apart, placed symmetrically from -1.5 to 1.5.
            for (double z : new double[]{-1.5, -0.9, -0.3, 0.3, 0.9, 1.5}) {
                b.box(Mesh.Material.STEEL, side * 0.664, 1.45, z,
                        0.047, 0.84, 0.075);
            }
        }
        for (int end : new int[]{-1, 1}) {
            b.box(Mesh.Material.STEEL, 0, 1.9, end * 1.53, 1.24, 0.06, 0.06);
        }
        // Within each pair the plates are tilted -42 and 42 degrees and offset 0.30 either side of
        // the chute, so they slope toward the discharge box between them.
        for (double z : new double[]{-0.78, 0.78}) {
            b.boxRot(Mesh.Material.STEEL, 0, 0.92, z - 0.30, 1.14, 0.06,
                    0.70, -42, 0, 0)
                    .boxRot(Mesh.Material.STEEL, 0, 0.92, z + 0.30, 1.14, 0.06,
                            0.70, 42, 0, 0);
            for (int side : new int[]{-1, 1}) {
                b.box(Mesh.Material.STEEL, side * 0.55, 0.95, z,
                        0.05, 0.62, 1.06);
            }
            b.box(Mesh.Material.DARK, 0, 0.56, z, 0.36, 0.16, 0.30)
                    .detail(1)
                    .box(Mesh.Material.BRASS, 0, 0.47, z, 0.40, 0.03, 0.05)
                    .detail(0);
        }
        // A central dark post at z 0 stands between the two chute pairs.
        b.box(Mesh.Material.DARK, 0, 0.98, 0, 0.24, 0.62, 0.24);
        for (int end : new int[]{-1, 1}) {
            b.box(Mesh.Material.WOOD, 0, 0.41, end * 1.67, 0.8, 0.08, 0.2);
        }
    }

    /**
     * Builds a cab centred at z, 1.02 long between its front and back pillars. seat sets the seat
     * height and the pedestal under it; callers pass (0.92, 0.72), (1.12, 0.48) or (0, 0.72). It
     * draws side walls, windows, steps, the front wall, the gauge panel, the rear wall and a roof.
     */
    private static void cab(Mesh.Builder b, double z, double seat) {
        double front = z - 0.51;
        double back = z + 0.51;
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.WOOD, side * 0.58, 0.73, z, 0.11, 0.63, 0.91);
            for (double pillar : new double[]{front, back}) {
                b.box(Mesh.Material.STEEL, side * 0.58, 1.38, pillar,
                        0.11, 1.96, 0.11);
            }
            b.box(Mesh.Material.GLASS, side * 0.581, 1.65, z,
                    0.018, 1.03, 0.89)
                    .box(Mesh.Material.STEEL, side * 0.58, 1.09, z,
                            0.1, 0.09, 1.02)
                    .box(Mesh.Material.STEEL, side * 0.58, 2.185, z,
                            0.1, 0.04, 1.02);
            b.box(Mesh.Material.STEEL, side * 0.58, 2.27, z, 0.13, 0.13, 1.17);
            b.box(Mesh.Material.BRASS, side * 0.65, 1.02, back - 0.02,
                    0.043, 0.47, 0.043)
                    .box(Mesh.Material.STEEL, side * 0.70, 0.36, back - 0.03,
                            0.25, 0.10, 0.31)
                    .box(Mesh.Material.DARK, side * 0.76, 0.18, back - 0.03,
                            0.29, 0.09, 0.31)
                    .detail(1).box(Mesh.Material.EDGE, side * 0.68, 0.42,
                            back - 0.03, 0.25, 0.024, 0.28).detail(0);
        }
        b.box(Mesh.Material.WOOD, 0, 0.78, front, 1.05, 0.64, 0.11)
                .box(Mesh.Material.GLASS, 0, 1.64, front, 1.01, 1.02, 0.018)
                .box(Mesh.Material.STEEL, 0, 1.115, front, 1.05, 0.03, 0.11)
                .box(Mesh.Material.STEEL, 0, 2.17, front, 1.05, 0.04, 0.11);
        b.box(Mesh.Material.STEEL, 0, 2.26, front, 1.03, 0.15, 0.13);
        // The pedestal spans from 0.42 up to just below the seat. With seat 0.72, top is 0.69,
        // giving a box centred at 0.555 and 0.27 tall; with seat 0.48 it is only 0.03 tall.
        double top = seat - 0.03;
        b.box(Mesh.Material.DARK, 0, (0.42 + top) / 2, z,
                0.47, top - 0.42, 0.39)
                .box(Mesh.Material.SEAT, 0, seat + 0.025, z, 0.48, 0.11, 0.39);
        b.box(Mesh.Material.WOOD, 0, seat + 0.25, z + 0.21,
                0.49, 0.48, 0.09)
                .box(Mesh.Material.SEAT, 0, seat + 0.27, z + 0.157,
                        0.39, 0.36, 0.025);
        b.box(Mesh.Material.STEEL, 0, 1.02, front + 0.20, 0.89, 0.22, 0.29);
        // Three gauges across the front panel; only the two outer ones at x plus or minus 0.25 get
        // a needle tilted by -28.
        for (double x : new double[]{-0.25, 0, 0.25}) {
            b.cylinder(Mesh.Material.DARK, 2, x, 1.17, front + 0.36,
                    0.085, 0.035, 10)
                    .cylinder(Mesh.Material.WHITE, 2, x, 1.17, front + 0.386,
                            0.064, 0.018, 10);
            if (x != 0) {
                b.detail(1).boxRot(Mesh.Material.BLACK, x + 0.01, 1.185,
                        front + 0.40, 0.014, 0.077, 0.009, 0, 0, -28)
                        .detail(0);
            }
        }
        // A brass lever rises from the panel at x 0.28, ending in a dark handle.
        b.beam(Mesh.Material.BRASS, 0.28, 1.16, front + 0.28,
                0.28, 1.37, front + 0.35, 0.035)
                .box(Mesh.Material.DARK, 0.28, 1.39, front + 0.36,
                        0.10, 0.045, 0.05);
        b.box(Mesh.Material.WOOD, 0, 0.65, back - 0.04, 1.05, 0.39, 0.1);
        // The cab roof is 1.4 wide and 1.34 long at level 2.43, the level passenger uses for its
        // longer roof.
        roof(b, z, 1.4, 1.34, 2.43);
        b.detail(1);
        // Each side gets a brass handle at mid-cab and three step rungs at heights 0.59, 0.94 and
        // 2.23, both at 0.12 in from the front pillar and at 0.12 in from the back pillar.
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.BRASS, side * 0.638, 1.1, z, 0.018, 0.045, 0.22);
            for (double step : new double[]{front + 0.12, back - 0.12}) {
                for (double rung : new double[]{0.59, 0.94, 2.23}) {
                    b.cylinder(Mesh.Material.BRASS, 0, side * 0.647, rung,
                            step, 0.022, 0.018, 6);
                }
            }
        }
        b.detail(0);
    }

    /**
     * Builds a curved roof from a five-point profile across x: eaves 0.08 below level, shoulders
     * 0.04 above, crown 0.065 above. Each of the four panels gets a dark top, a steel underside
     * 0.08 lower, and steel front and back edge faces. The two outer edges are then closed and
     * thin ribs are laid across the top.
     */
    private static void roof(Mesh.Builder b, double z, double width,
                             double length, double level) {
        double[] x = {-width / 2, -width * 0.34, 0, width * 0.34, width / 2};
        double[] y = {level - 0.08, level + 0.04, level + 0.065,
                level + 0.04, level - 0.08};
        double front = z - length / 2;
        double back = z + length / 2;
        double gutter = 0.08;
        for (int panel = 0; panel < x.length - 1; panel++) {
            // The top surface lists its corners back then front, and the underside lists them
            // front then back, so the two faces run in opposite order.
            b.surface(Mesh.Material.DARK,
                    new double[]{x[panel], y[panel], back},
                    new double[]{x[panel + 1], y[panel + 1], back},
                    new double[]{x[panel + 1], y[panel + 1], front},
                    new double[]{x[panel], y[panel], front});
            b.surface(Mesh.Material.STEEL,
                    new double[]{x[panel], y[panel] - gutter, front},
                    new double[]{x[panel + 1], y[panel + 1] - gutter, front},
                    new double[]{x[panel + 1], y[panel + 1] - gutter, back},
                    new double[]{x[panel], y[panel] - gutter, back});
            b.surface(Mesh.Material.STEEL,
                    new double[]{x[panel], y[panel] - gutter, front},
                    new double[]{x[panel], y[panel], front},
                    new double[]{x[panel + 1], y[panel + 1], front},
                    new double[]{x[panel + 1], y[panel + 1] - gutter, front});
            b.surface(Mesh.Material.STEEL,
                    new double[]{x[panel], y[panel], back},
                    new double[]{x[panel], y[panel] - gutter, back},
                    new double[]{x[panel + 1], y[panel + 1] - gutter, back},
                    new double[]{x[panel + 1], y[panel + 1], back});
        }
        // Caps at the first and last profile points close the open sides between top and underside
        // along the full length.
        b.surface(Mesh.Material.STEEL,
                new double[]{x[0], y[0] - gutter, back},
                new double[]{x[0], y[0], back},
                new double[]{x[0], y[0], front},
                new double[]{x[0], y[0] - gutter, front});
        int last = x.length - 1;
        b.surface(Mesh.Material.STEEL,
                new double[]{x[last], y[last] - gutter, front},
                new double[]{x[last], y[last], front},
                new double[]{x[last], y[last], back},
                new double[]{x[last], y[last] - gutter, back});
        b.detail(1);
        // Ribs start 0.12 from the front and repeat every 0.48 while short of back - 0.02. For the
        // passenger roof (length 3.48) that gives seven, from -1.62 to 1.26. For a cab roof at z
        // 0.92 it gives three: 0.37, 0.85 and 1.33.
        for (double plank = front + 0.12; plank < back - 0.02; plank += 0.48) {
            for (int panel = 0; panel < x.length - 1; panel++) {
                // Each rib is a strip 0.024 wide in z, raised 0.005 above each panel.
                b.surface(Mesh.Material.EDGE,
                        new double[]{x[panel], y[panel] + 0.005, plank + 0.012},
                        new double[]{x[panel + 1], y[panel + 1] + 0.005, plank + 0.012},
                        new double[]{x[panel + 1], y[panel + 1] + 0.005, plank - 0.012},
                        new double[]{x[panel], y[panel] + 0.005, plank - 0.012});
            }
        }
        b.detail(0);
    }

    /**
     * Builds a coach body on the chassis: floor, side walls with three windows between four posts,
     * roof luggage racks, end walls with doors, two facing benches with hanging lamps, and a roof.
     */
    private static void passenger(Mesh.Builder b) {
        b.box(Mesh.Material.WOOD, 0, 0.45, 0, 1.32, 0.14, 3.24);
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.WOOD, side * 0.64, 0.79, 0, 0.11, 0.55, 3.13)
                    .box(Mesh.Material.STEEL, side * 0.70, 0.52, 0, 0.04, 0.055, 3.18)
                    .box(Mesh.Material.WOOD, side * 0.64, 1.135, 0, 0.11, 0.14, 3.13)
                    .box(Mesh.Material.WOOD, side * 0.64, 2.165, 0, 0.11, 0.10, 3.13);
            // The posts at plus or minus 1.49 and plus or minus 0.50 frame the three windows,
            // centred at -1, 0 and 1.
            for (double divider : new double[]{-1.49, -0.50, 0.50, 1.49}) {
                b.box(Mesh.Material.WOOD, side * 0.63, 1.43, divider, 0.10, 1.86, 0.11);
            }
            for (double window : new double[]{-1.0, 0, 1.0}) {
                b.box(Mesh.Material.GLASS, side * 0.635, 1.66, window,
                        0.018, 0.91, 0.87);
                // Curtain strips sit 0.38 either side of each window centre, near the edges of its
                // 0.87-wide glass.
                b.detail(1)
                        .box(Mesh.Material.CREAM, side * 0.65, 1.66, window - 0.38,
                                0.032, 0.88, 0.07)
                        .box(Mesh.Material.CREAM, side * 0.65, 1.66, window + 0.38,
                                0.032, 0.88, 0.07)
                        .detail(0);
            }
            b.box(Mesh.Material.WOOD, side * 0.63, 2.28, 0, 0.11, 0.13, 3.15)
                    .box(Mesh.Material.STEEL, side * 0.49, 2.10, 0, 0.27, 0.055, 2.90);
            b.detail(1);
            for (double brass : new double[]{-1.15, 0, 1.15}) {
                b.beam(Mesh.Material.BRASS, side * 0.62, 2.03, brass,
                        side * 0.35, 2.12, brass, 0.027);
            }
            b.box(Mesh.Material.WOOD, side * 0.48, 2.22, -1.05, 0.22, 0.19, 0.36)
                    .box(Mesh.Material.DARK, side * 0.48, 2.20, 1.05, 0.24, 0.16, 0.32);
            b.detail(0);
        }
        // End walls at plus or minus 1.54 carry a lower panel, a sill, a header, door posts, a
        // handrail and a glass door; a dark step hangs at plus or minus 1.72 below them.
        for (int end : new int[]{-1, 1}) {
            b.box(Mesh.Material.WOOD, 0, 0.85, end * 1.54, 1.22, 0.72, 0.10)
                    .box(Mesh.Material.WOOD, 0, 1.2275, end * 1.54, 1.22, 0.035, 0.10)
                    .box(Mesh.Material.WOOD, 0, 2.26, end * 1.54, 1.22, 0.21, 0.10);
            for (int side : new int[]{-1, 1}) {
                b.box(Mesh.Material.STEEL, side * 0.54, 1.65, end * 1.55,
                        0.08, 1.02, 0.07)
                        .box(Mesh.Material.BRASS, side * 0.67, 1.01, end * 1.64,
                                0.04, 0.76, 0.04);
            }
            b.box(Mesh.Material.GLASS, 0, 1.70, end * 1.55, 0.98, 0.91, 0.018)
                    .box(Mesh.Material.DARK, 0, 0.31, end * 1.72, 0.91, 0.10, 0.25);
        }
        // Benches at plus or minus 0.72 face each other. copySign moves the backrest, its cushion
        // and the brass rail outward, so the backs face the car ends: for z = -0.72 the backrest
        // lands at -0.96.
        for (double z : new double[]{-0.72, 0.72}) {
            b.box(Mesh.Material.WOOD, 0, 0.56, z, 1.12, 0.22, 0.47)
                    .box(Mesh.Material.SEAT, 0, 0.69, z, 1.08, 0.10, 0.44)
                    .box(Mesh.Material.WOOD, 0, 0.94, z + Math.copySign(0.24, z),
                            1.12, 0.54, 0.09)
                    .box(Mesh.Material.SEAT, 0, 0.95, z + Math.copySign(0.182, z),
                            1.03, 0.37, 0.025)
                    .box(Mesh.Material.BRASS, 0, 0.76, z + Math.copySign(0.18, z),
                            1.02, 0.035, 0.025)
                    .box(Mesh.Material.DARK, 0, 2.225, z, 0.15, 0.04, 0.15)
                    .box(Mesh.Material.LAMP, 0, 2.14, z, 0.10, 0.13, 0.10);
            // Four thin posts, 0.065 off the lamp centre in x and z, frame each lamp.
            for (int x : new int[]{-1, 1}) {
                for (int y : new int[]{-1, 1}) {
                    b.box(Mesh.Material.DARK, x * 0.065, 2.14, z + y * 0.065,
                            0.018, 0.15, 0.018);
                }
            }
        }
        // The coach roof runs 3.48 long, just past the 3.24 floor, at the same level as the cab
        // roof.
        roof(b, 0, 1.54, 3.48, 2.43);
    }

    /**
     * Draws an oak box with slats on its four long faces. The slats sit 0.045 in from each face
     * and are slightly oversized, so they stand proud of it. A steel latch plate with a brass
     * catch goes on the face toward negative z.
     */
    private static void crate(Mesh.Builder b, double x, double y, double z,
                              double width, double height, double length) {
        b.box(Mesh.Material.OAK, x, y, z, width, height, length);
        for (int side : new int[]{-1, 1}) {
            // The two side slats add 0.022 to the height and 0.018 to the length; the top and
            // bottom slats add 0.018 to the width and 0.028 to the length.
            b.box(Mesh.Material.WOOD, x + side * (width / 2 - 0.045), y, z,
                    0.055, height + 0.022, length + 0.018);
            b.box(Mesh.Material.DARK, x, y + side * (height / 2 - 0.045), z,
                    width + 0.018, 0.042, length + 0.028);
        }
        // The latch plate sits 0.012 beyond the negative-z face at z - length / 2. For length 0.80
        // at z -0.68 that is -1.092.
        b.box(Mesh.Material.STEEL, x, y, z - length / 2 - 0.012, 0.11, 0.15, 0.032);
        b.detail(1)
                .box(Mesh.Material.BRASS, x, y + 0.018, z - length / 2 - 0.032,
                        0.046, 0.061, 0.012)
                .detail(0);
    }

    /**
     * Builds an open flat car: three stacked side boards per side, four stakes per side, end
     * boards, two crates of different sizes, and a cream tie-down line per side.
     */
    private static void woodCargo(Mesh.Builder b) {
        for (int side : new int[]{-1, 1}) {
            // Boards are 0.20 apart in y, starting at 0.58, each 0.18 tall.
            for (int log = 0; log < 3; log++) {
                b.box(Mesh.Material.WOOD, side * 0.64, 0.58 + log * 0.20, 0,
                        0.12, 0.18, 3.06);
            }
            for (double bolster : new double[]{-1.47, -0.48, 0.48, 1.47}) {
                b.box(Mesh.Material.STEEL, side * 0.71, 0.79, bolster, 0.07, 0.73, 0.08);
            }
        }
        for (int end : new int[]{-1, 1}) {
            b.box(Mesh.Material.WOOD, 0, 0.78, end * 1.48, 1.19, 0.61, 0.11);
        }
        crate(b, -0.21, 0.83, -0.68, 0.73, 0.64, 0.80);
        crate(b, 0.21, 0.74, 0.55, 0.64, 0.47, 0.88);
        b.detail(1);
        // Each line runs from the deck edge at z -1.16 up to z -0.68 and y 1.14. That is the z of
        // the first crate and about its top, since 0.83 + 0.64 / 2 = 1.15.
        for (int side : new int[]{-1, 1}) {
            b.beam(Mesh.Material.CREAM, side * 0.50, 0.47, -1.16,
                    side * 0.50, 1.14, -0.68, 0.026);
        }
        b.detail(0);
    }

    /**
     * Builds a closed box van: an iron body with five straps per side, top and bottom rails, a
     * sliding door panel with its handle and ribs, rivets, a roof, end posts and end steps.
     */
    private static void ironCargo(Mesh.Builder b) {
        b.box(Mesh.Material.IRON, 0, 1.08, 0, 1.29, 1.39, 3.08);
        for (int side : new int[]{-1, 1}) {
            for (double strap : new double[]{-1.50, -0.75, 0, 0.75, 1.50}) {
                b.box(Mesh.Material.STEEL, side * 0.664, 1.08, strap,
                        0.047, 1.44, 0.075);
            }
            // The door is layered outward from the body face: frame at x 0.695, panel at 0.718,
            // handle at 0.74, ribs at 0.734.
            b.box(Mesh.Material.STEEL, side * 0.67, 0.47, 0, 0.05, 0.075, 3.15)
                    .box(Mesh.Material.STEEL, side * 0.67, 1.73, 0, 0.05, 0.075, 3.15)
                    .box(Mesh.Material.STEEL, side * 0.695, 1.04, 0,
                            0.035, 1.13, 1.25)
                    .box(Mesh.Material.IRON, side * 0.718, 1.04, 0,
                            0.025, 0.99, 1.09)
                    .box(Mesh.Material.DARK, side * 0.74, 1.01, -0.37,
                            0.042, 0.23, 0.043)
                    .detail(1);
            // Six ribs, 0.17 apart, from -0.43 to 0.42, which fits within the door panel's 1.09
            // length.
            for (int rib = 0; rib < 6; rib++) {
                b.box(Mesh.Material.EDGE, side * 0.734, 1.04, -0.43 + rib * 0.17,
                        0.008, 0.95, 0.018);
            }
            for (double z : new double[]{-0.53, 0.53}) {
                for (double y : new double[]{0.60, 1.48}) {
                    b.cylinder(Mesh.Material.BRASS, 0, side * 0.739, y, z,
                            0.024, 0.018, 6);
                }
            }
            b.detail(0);
        }
        // The roof level of 1.83 sits just above the body top, which is 1.08 + 1.39 / 2 = 1.775.
        roof(b, 0, 1.47, 3.30, 1.83);
        for (int end : new int[]{-1, 1}) {
            b.box(Mesh.Material.STEEL, 0, 1.08, end * 1.565, 0.06, 1.27, 0.035);
            b.box(Mesh.Material.WOOD, 0, 0.41, end * 1.67, 0.8, 0.08, 0.2);
        }
    }

    /**
     * Builds a tank car: a 2.90-long iron barrel on its side at y 1.15, end caps, two saddle
     * bands, a top walkway with railings, a filler dome, a ladder, a valve with a handwheel, a
     * gauge, and rivet rings on both ends.
     */
    private static void tanker(Mesh.Builder b) {
        double y = 1.15;
        b.cylinder(Mesh.Material.IRON, 2, 0, y, 0, 0.655, 2.90, 16);
        // End caps at plus or minus 1.46 sit just inside the barrel ends at plus or minus 1.45 +
        // 0.0275, with the trim rings a little further out at plus or minus 1.50.
        for (int end : new int[]{-1, 1}) {
            b.cylinder(Mesh.Material.STEEL, 2, 0, y, end * 1.46,
                    0.59, 0.055, 16)
                    .ring(Mesh.Material.EDGE, 2, 0, y, end * 1.50,
                            0.47, 0.53, 0.035, 16);
        }
        // Saddles at plus or minus 0.98 pair a dark cradle under the barrel with a band just
        // outside the 0.655 barrel radius.
        for (double z : new double[]{-0.98, 0.98}) {
            b.box(Mesh.Material.DARK, 0, 0.55, z, 1.21, 0.21, 0.26)
                    .ring(Mesh.Material.STEEL, 2, 0, y, z,
                            0.652, 0.687, 0.075, 16);
        }
        b.box(Mesh.Material.DARK, 0, 1.84, 0, 0.43, 0.07, 2.55);
        for (int side : new int[]{-1, 1}) {
            for (double z : new double[]{-1.14, 0, 1.14}) {
                b.box(Mesh.Material.STEEL, side * 0.28, 2.01, z, 0.035, 0.36, 0.035);
            }
            b.box(Mesh.Material.STEEL, side * 0.28, 2.18, 0, 0.038, 0.038, 2.35);
        }
        // The dome stands on the walkway at z -0.25: body, rim, then a brass handle.
        b.cylinder(Mesh.Material.STEEL, 1, 0, 1.91, -0.25,
                0.23, 0.16, 12)
                .cylinder(Mesh.Material.EDGE, 1, 0, 2.015, -0.25,
                        0.26, 0.05, 12)
                .box(Mesh.Material.BRASS, 0, 2.065, -0.25, 0.16, 0.045, 0.045);
        // Ladder rails at z 0.49 and 0.86 on the +x side; the rungs are centred at 0.675, their
        // midpoint, and are 0.325 long, fitting the 0.37 gap.
        for (double z : new double[]{0.49, 0.86}) {
            b.box(Mesh.Material.STEEL, 0.73, 1.12, z, 0.045, 1.48, 0.045);
        }
        // Rungs start at y 0.49 and step 0.22 while below 1.83, giving seven, up to 1.81.
        for (double laddering = 0.49; laddering < 1.83; laddering += 0.22) {
            b.box(Mesh.Material.EDGE, 0.73, laddering, 0.675,
                    0.045, 0.035, 0.325);
        }
        // On the -x side a pipe runs out to a brass valve body with a ring-shaped handwheel and a
        // hub at x -0.89.
        b.beam(Mesh.Material.STEEL, -0.65, 0.87, 0.50, -0.83, 0.87, 0.50, 0.100)
                .cylinder(Mesh.Material.BRASS, 0, -0.86, 0.87, 0.50, 0.12, 0.04, 10)
                .ring(Mesh.Material.DARK, 0, -0.89, 0.87, 0.50,
                        0.074, 0.105, 0.035, 12)
                .cylinder(Mesh.Material.DARK, 0, -0.89, 0.87, 0.50,
                        0.035, 0.043, 8);
        // Four spokes at 90-degree steps join the hub (radius 0.030) to just inside the wheel
        // ring, whose inner radius is 0.074, reaching out to 0.085.
        for (int spoke = 0; spoke < 4; spoke++) {
            double angle = spoke * Math.PI / 2;
            b.beam(Mesh.Material.DARK, -0.89, 0.87 + Math.cos(angle) * 0.030, 0.50 + Math.sin(angle) * 0.030,
                    -0.89, 0.87 + Math.cos(angle) * 0.085, 0.50 + Math.sin(angle) * 0.085, 0.020);
        }
        b.cylinder(Mesh.Material.STEEL, 0, -0.69, 1.17, -0.36,
                0.12, 0.08, 12)
                .cylinder(Mesh.Material.WHITE, 0, -0.74, 1.17, -0.36,
                        0.093, 0.022, 12)
                .ring(Mesh.Material.DARK, 0, -0.759, 1.17, -0.36,
                        0.089, 0.105, 0.012, 12);
        b.detail(1);
        // Eight rivets at 45-degree steps on a 0.53 radius, on each end face at plus or minus
        // 1.54.
        for (int end : new int[]{-1, 1}) {
            for (int rivet = 0; rivet < 8; rivet++) {
                double angle = rivet * Math.PI / 4;
                b.cylinder(Mesh.Material.BRASS, 2, Math.cos(angle) * 0.53,
                        y + Math.sin(angle) * 0.53, end * 1.54,
                        0.022, 0.018, 6);
            }
        }
        b.detail(0);
    }

    /**
     * Builds a stock car: an oak floor, five posts and four rails per side, three rails and a
     * diagonal brace on each end, a hay trough and a water trough near the +z end, and brass studs
     * on the posts.
     */
    private static void animals(Mesh.Builder b) {
        b.box(Mesh.Material.OAK, 0, 0.46, 0, 1.25, 0.10, 3.35);
        for (int side : new int[]{-1, 1}) {
            for (double post : new double[]{-1.52, -0.75, 0, 0.75, 1.52}) {
                b.box(Mesh.Material.WOOD, side * 0.63, 1.16, post, 0.11, 1.48, 0.11)
                        .box(Mesh.Material.STEEL, side * 0.63, 0.52, post, 0.16, 0.13, 0.16);
            }
            for (double rail : new double[]{0.74, 1.13, 1.52, 1.89}) {
                b.box(Mesh.Material.WOOD, side * 0.63, rail, 0, 0.095, 0.085, 3.14);
            }
        }
        // The brace runs corner to corner across each end, from (-0.52, 0.64) to (0.52, 1.64).
        for (int end : new int[]{-1, 1}) {
            for (double rail : new double[]{0.74, 1.13, 1.52}) {
                b.box(Mesh.Material.OAK, 0, rail, end * 1.52, 1.15, 0.085, 0.09);
            }
            b.box(Mesh.Material.STEEL, 0, 1.30, end * 1.58, 0.08, 0.23, 0.04)
                    .beam(Mesh.Material.WOOD, -0.52, 0.64, end * 1.52,
                            0.52, 1.64, end * 1.52, 0.055);
        }
        // Both troughs sit at z 1.20, on opposite sides of the centre line.
        b.box(Mesh.Material.WOOD, -0.38, 0.59, 1.20, 0.40, 0.19, 0.40)
                .box(Mesh.Material.HAY, -0.38, 0.73, 1.20, 0.34, 0.17, 0.34)
                .box(Mesh.Material.STEEL, 0.37, 0.57, 1.20, 0.39, 0.15, 0.43)
                .box(Mesh.Material.SEAT, 0.37, 0.655, 1.20, 0.30, 0.016, 0.34);
        b.detail(1);
        for (int side : new int[]{-1, 1}) {
            for (double brass : new double[]{-1.52, 0, 1.52}) {
                for (double y : new double[]{0.73, 1.51}) {
                    b.cylinder(Mesh.Material.BRASS, 0, side * 0.695, y, brass,
                            0.024, 0.018, 6);
                }
            }
        }
        b.detail(0);
    }

    /**
     * Draws an engine house centred at the given z: an iron block, a steel top plate, a side
     * grille on each side, and an exhaust stack offset to x 0.33.
     */
    private static void engine(Mesh.Builder b, double center) {
        b.box(Mesh.Material.IRON, 0, 0.90, center, 1.12, 0.78, 1.30)
                .box(Mesh.Material.STEEL, 0, 1.32, center, 1.19, 0.10, 1.35);
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.DARK, side * 0.574, 0.93, center, 0.035, 0.45, 0.91);
            b.detail(1);
            // Seven slats every 0.12, from center - 0.37 to center + 0.35, within the 0.91-long
            // grille panel.
            for (int slat = 0; slat < 7; slat++) {
                b.box(Mesh.Material.EDGE, side * 0.60, 0.93, center - 0.37 + slat * 0.12,
                        0.024, 0.39, 0.024);
            }
            b.detail(0);
        }
        b.cylinder(Mesh.Material.DARK, 1, 0.33, 1.69, center + 0.17, 0.11, 0.7, 8)
                .cylinder(Mesh.Material.STEEL, 1, 0.33, 2.065, center + 0.17, 0.16, 0.08, 8);
    }

    /**
     * Builds the boring car: the engine house toward the rear at z 0.70, and at the front a steel
     * shield at -1.49 with a ring and a boss ahead of it. Copper-lined side rails and a lamp box
     * on each top corner complete the body.
     */
    private static void borer(Mesh.Builder b) {
        engine(b, 0.70);
        b.box(Mesh.Material.STEEL, 0, 1.12, -1.49, 1.54, 1.52, 0.17)
                .ring(Mesh.Material.DARK, 2, 0, 1.12, -1.60, 0.54, 0.68, 0.08, 12)
                .cylinder(Mesh.Material.DARK, 2, 0, 1.12, -1.63, 0.20, 0.24, 12);
        // Each lamp lens at -1.601 sits just ahead of its 0.20-deep housing, whose front face is
        // at -1.59.
        for (int side : new int[]{-1, 1}) {
            b.beam(Mesh.Material.STEEL, side * 0.53, 0.70, -1.42, side * 0.53, 0.70, 0.10, 0.12)
                    .beam(Mesh.Material.COPPER, side * 0.50, 0.77, -1.445, side * 0.50, 0.77, 0.12, 0.05)
                    .box(Mesh.Material.STEEL, side * 0.52, 1.85, -1.49, 0.27, 0.20, 0.20)
                    .box(Mesh.Material.LAMP, side * 0.52, 1.85, -1.601, 0.18, 0.13, 0.018);
        }
        b.detail(1);
        for (int side : new int[]{-1, 1}) {
            for (double brass : new double[]{0.52, 1.73}) {
                b.cylinder(Mesh.Material.BRASS, 2, side * 0.64, brass, -1.595,
                        0.035, 0.024, 8);
            }
        }
        b.detail(0);
    }

    /**
     * Builds the layer car: a wooden rear deck, a steel control box toward the front, side frames
     * that run back past the end with the two guide rings, a stair-stepped rack on the deck, and a
     * dark bar across the far end at -2.12.
     */
    private static void layer(Mesh.Builder b) {
        b.box(Mesh.Material.WOOD, 0, 0.50, 0.43, 1.29, 0.17, 1.85)
                .box(Mesh.Material.STEEL, 0, 0.91, -0.56, 1.00, 0.68, 0.63)
                .box(Mesh.Material.DARK, 0, 1.29, -0.56, 0.88, 0.08, 0.70);
        for (int side : new int[]{-1, 1}) {
            b.beam(Mesh.Material.STEEL, side * 0.45, 0.82, -0.80, side * 0.64, 0.82, -0.94, 0.10)
                    .beam(Mesh.Material.STEEL, side * 0.64, 0.82, -0.94, side * 0.64, 0.61, -2.13, 0.10)
                    .ring(Mesh.Material.STEEL, 0, side * 0.625, LAYER_FIRST_Y, -1.80, 0.057, 0.095, 0.10, 10)
                    .ring(Mesh.Material.STEEL, 0, side * 0.625, LAYER_SECOND_Y, -2.08, 0.057, 0.095, 0.10, 10)
                    .box(Mesh.Material.STEEL, side * 0.53, 1.40, -0.56, 0.20, 0.18, 0.17)
                    .box(Mesh.Material.GLASS, side * 0.53, 1.40, -0.656, 0.14, 0.11, 0.018);
        }
        // Four tiers, each 0.18 higher. Each has two edge rails and three wooden cross boards at z
        // -0.07, 0.38 and 0.83, placed 0.05 below the rails.
        for (int step = 0; step < 4; step++) {
            double y = 0.66 + step * 0.18;
            for (int side : new int[]{-1, 1}) {
                b.box(Mesh.Material.EDGE, side * 0.39, y, 0.48, 0.07, 0.06, 1.43);
            }
            for (double z : new double[]{-0.07, 0.38, 0.83}) {
                b.box(Mesh.Material.WOOD, 0, y - 0.05, z, 1.03, 0.08, 0.12);
            }
        }
        b.box(Mesh.Material.DARK, 0, 0.70, -2.12, 1.40, 0.08, 0.17);
    }

    /**
     * Builds the armoured car: an iron hull, side rails, a pair of crates at the rear on each
     * side, a steel turret base disc at the top centre, and brass studs.
     */
    private static void military(Mesh.Builder b) {
        b.box(Mesh.Material.IRON, 0, 0.81, 0, 1.45, 0.60, 3.05);
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.STEEL, side * 0.71, 1.13, 0, 0.09, 0.16, 2.90)
                    .box(Mesh.Material.DARK, side * 0.73, 0.78, 0, 0.055, 0.08, 2.78);
            crate(b, side * 0.45, 1.285, -1.10, 0.35, 0.35, 0.43);
        }
        b.cylinder(Mesh.Material.STEEL, 1, 0, 1.13, 0, 0.54, 0.10, 12);
        b.detail(1);
        for (int side : new int[]{-1, 1}) {
            for (double brass : new double[]{-0.72, 0.72}) {
                b.cylinder(Mesh.Material.BRASS, 0, side * 0.76, 0.81, brass,
                        0.025, 0.025, 6);
            }
        }
        b.detail(0);
    }

    /**
     * Builds the crane car's base: a dark round plinth with a steel cap at z -0.08, and four
     * outrigger feet at plus or minus 0.78 on each side, stepping outward and down to y 0.16.
     */
    private static void crane(Mesh.Builder b) {
        b.cylinder(Mesh.Material.DARK, 1, 0, 0.64, -0.08,
                0.61, 0.37, 12)
                .cylinder(Mesh.Material.STEEL, 1, 0, 0.86, -0.08,
                        0.64, 0.10, 12);
        for (int side : new int[]{-1, 1}) {
            for (double z : new double[]{-0.78, 0.78}) {
                b.box(Mesh.Material.STEEL, side * 0.86, 0.40, z, 0.30, 0.15, 0.19)
                        .box(Mesh.Material.DARK, side * 0.97, 0.28, z, 0.11, 0.26, 0.16)
                        .box(Mesh.Material.EDGE, side * 0.97, 0.16, z, 0.25, 0.06, 0.27);
            }
        }
    }

    /**
     * Builds a wheel around the x axis at the origin: tyre, rim, hub and axle stub, eight spokes,
     * and a detail ring; a drive wheel also gets the crank.
     */
    private static Mesh wheel(boolean drive) {
        Mesh.Builder b = new Mesh.Builder();
        b.ring(Mesh.Material.DARK, 0, 0, 0, 0, 0.275, 0.382, 0.16, 12)
                .ring(Mesh.Material.STEEL, 0, 0, 0, 0, 0.281, 0.346, 0.177, 12)
                .cylinder(Mesh.Material.DARK, 0, 0, 0, 0, 0.105, 0.22, 10)
                .cylinder(Mesh.Material.EDGE, 0, 0, 0, 0, 0.067, 0.255, 8);
        // Eight spokes at 45-degree steps run from radius 0.090 near the hub to 0.290, just inside
        // the 0.275 to 0.382 tyre.
        for (int spoke = 0; spoke < 8; spoke++) {
            double angle = Math.PI * spoke / 4;
            b.beam(Mesh.Material.STEEL, 0, Math.cos(angle) * 0.090, Math.sin(angle) * 0.090,
                    0, Math.cos(angle) * 0.290, Math.sin(angle) * 0.290, 0.046);
        }
        b.detail(1).ring(Mesh.Material.EDGE, 0, 0, 0, 0,
                0.35, 0.367, 0.17, 12).detail(0);
        // The crank arm is centred at CRANK / 2 with length CRANK, so it reaches from the hub to
        // the pin at z = CRANK.
        if (drive) {
            b.box(Mesh.Material.STEEL, 0, 0, CRANK / 2, 0.24, 0.10, CRANK)
                    .cylinder(Mesh.Material.STEEL, 0, 0, 0, CRANK, 0.07, 0.26, 8);
        }
        return b.build();
    }

    /**
     * A small pin: a brass collar and a longer steel shaft, both along x.
     */
    private static Mesh pin() {
        return new Mesh.Builder()
                .cylinder(Mesh.Material.BRASS, 0, 0, 0, 0, 0.052, 0.06, 8)
                .cylinder(Mesh.Material.STEEL, 0, 0, 0, 0, 0.029, 0.10, 8)
                .build();
    }

    /**
     * Builds a bar centred on the origin whose length along z is to - from; for from -1.12 and to
     * -0.15 that is 0.97.
     */
    public static Mesh rod(float from, float to) {
        return new Mesh.Builder().box(Mesh.Material.EDGE, 0, 0, 0,
                0.045, 0.075, to - from).build();
    }

    /**
     * Builds the turret at its own origin: a round base, a breech block, side cheeks with brass
     * trunnions at x plus or minus 0.31, a sight with a glass front on the +x side, a gunner's
     * seat behind, and brass rivets.
     */
    private static Mesh turret() {
        Mesh.Builder b = new Mesh.Builder();
        b.cylinder(Mesh.Material.STEEL, 1, 0, 0.09, 0, 0.40, 0.16, 12)
                .box(Mesh.Material.IRON, 0, 0.235, -0.05, 0.38, 0.13, 0.40);
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.IRON, side * 0.26, 0.35, 0, 0.14, 0.34, 0.66)
                    .box(Mesh.Material.STEEL, side * 0.37, 0.58, 0.12, 0.38, 0.72, 0.12)
                    .box(Mesh.Material.IRON, side * 0.37, 0.58, 0.197, 0.30, 0.60, 0.035);
        }
        b.box(Mesh.Material.STEEL, 0, 0.245, 0.12, 0.36, 0.05, 0.12)
                .box(Mesh.Material.STEEL, 0, 0.88, 0.12, 0.36, 0.12, 0.12)
                .box(Mesh.Material.IRON, 0, 0.25, 0.197, 0.34, 0.035, 0.035)
                .box(Mesh.Material.IRON, 0, 0.88, 0.197, 0.34, 0.08, 0.035);
        for (int side : new int[]{-1, 1}) {
            b.cylinder(Mesh.Material.BRASS, 0, side * 0.31, 0.55, 0.15, 0.11, 0.10, 10);
        }
        // The sight tube runs from z 0.08 to 0.60, and its glass sits at 0.62, just past the end.
        b.box(Mesh.Material.DARK, 0.36, 0.72, 0.34, 0.14, 0.14, 0.52)
                .box(Mesh.Material.GLASS, 0.36, 0.72, 0.62, 0.12, 0.12, 0.018)
                .box(Mesh.Material.WOOD, 0, 0.22, -0.44, 0.43, 0.13, 0.35)
                .box(Mesh.Material.SEAT, 0, 0.30, -0.44, 0.42, 0.07, 0.32)
                .detail(1);
        for (int side : new int[]{-1, 1}) {
            for (double y : new double[]{0.34, 0.82}) {
                b.cylinder(Mesh.Material.BRASS, 2, side * 0.44, y, 0.224, 0.024, 0.014, 6);
            }
        }
        return b.build();
    }

    /**
     * Builds the gun barrel along +z: a 1.20-long tube centred at 0.61, a thicker breech sleeve, a
     * muzzle collar at 1.24, a black bore disc at 1.315 just past the collar's face at 1.305, and
     * a foresight blade.
     */
    private static Mesh barrel() {
        Mesh.Builder b = new Mesh.Builder();
        b.cylinder(Mesh.Material.DARK, 2, 0, 0, 0.61, 0.085, 1.20, 10)
                .cylinder(Mesh.Material.STEEL, 2, 0, 0, 0.28, 0.12, 0.38, 10)
                .cylinder(Mesh.Material.DARK, 2, 0, 0, 1.24, 0.13, 0.13, 10)
                .cylinder(Mesh.Material.BLACK, 2, 0, 0, 1.315, 0.072, 0.018, 10)
                .box(Mesh.Material.STEEL, 0, 0.115, 0.84, 0.025, 0.14, 0.035);
        return b.build();
    }

    /**
     * Builds the rotating crane head: a deck, an engine box, a glazed operator cabin at x -0.58,
     * drum bearings, a two-beam mast with diagonal rungs, the hoist cable, and the pivot cylinder
     * at CRANE_PIVOT.
     */
    private static Mesh craneHead() {
        Mesh.Builder b = new Mesh.Builder();
        double seatZ = -0.02;
        b.box(Mesh.Material.STEEL, 0, 0.10, 0.18, 1.64, 0.20, 1.65)
                .box(Mesh.Material.DARK, 0, 0.55, 0.57, 1.18, 0.72, 0.54);
        b.box(Mesh.Material.WOOD, -0.58, 0.35, seatZ, 0.43, 0.30, 0.67)
                .box(Mesh.Material.STEEL, -0.58, 1.15, seatZ, 0.51, 0.10, 0.76);
        for (int side : new int[]{-1, 1}) {
            for (int tip : new int[]{-1, 1}) {
                // Four corner posts, 0.19 either side of the cabin centre in x and 0.31 either
                // side of seatZ in z; the rails below then link their tops at y 1.065.
                b.box(Mesh.Material.WOOD, -0.58 + side * 0.19, 0.80, seatZ + tip * 0.31,
                        0.05, 0.60, 0.05);
            }
        }
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.WOOD, -0.58 + side * 0.19, 1.065, seatZ,
                    0.05, 0.07, 0.57);
        }
        for (int tip : new int[]{-1, 1}) {
            b.box(Mesh.Material.WOOD, -0.58, 1.065, seatZ + tip * 0.31, 0.33, 0.07, 0.05);
        }
        b.box(Mesh.Material.GLASS, -0.778, 0.795, seatZ, 0.012, 0.49, 0.56)
                .box(Mesh.Material.GLASS, -0.58, 0.795, -0.338, 0.32, 0.49, 0.012)
                .box(Mesh.Material.GLASS, -0.382, 0.795, seatZ, 0.012, 0.49, 0.56)
                .box(Mesh.Material.GLASS, -0.58, 0.795, 0.298, 0.32, 0.49, 0.012)
                .box(Mesh.Material.DARK, -0.58, 0.550, 0.10, 0.31, 0.10, 0.27)
                .box(Mesh.Material.SEAT, -0.58, 0.630, 0.10, 0.31, 0.06, 0.27)
                .box(Mesh.Material.WOOD, -0.58, 0.760, 0.220, 0.32, 0.26, 0.07)
                .box(Mesh.Material.STEEL, -0.58, 0.580, -0.230, 0.32, 0.14, 0.15)
                .box(Mesh.Material.DARK, -0.58, 0.700, -0.250, 0.11, 0.08, 0.08);
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.STEEL, CRANE_DRUM_X + side * 0.23, 0.315, CRANE_DRUM_Z,
                    0.07, 0.23, 0.16);
        }
        // The two mast beams rise from y 0.20 to 3.98. Seven copper rungs cross between them, each
        // climbing 0.44 over 0.52 steps, so the top rung ends at 3.47 + 0.44 = 3.91. Slightly
        // different z values on the two sides keep the two sets of rungs apart.
        for (int side : new int[]{-1, 1}) {
            b.beam(Mesh.Material.STEEL, side * 0.25, 0.20, -0.07, side * 0.25, 3.98, -0.07, 0.12);
            for (int rung = 0; rung < 7; rung++) {
                double y = 0.35 + rung * 0.52;
                double z = side < 0 ? -0.10 : -0.04;
                b.beam(Mesh.Material.COPPER, side * 0.25, y, z, -side * 0.25, y + 0.44, z, 0.045);
            }
        }
        // The cable leaves the drum at (CRANE_DRUM_X, 0.58, CRANE_DRUM_Z) and runs up and forward
        // to z -0.07, the z of the mast.
        b.beam(Mesh.Material.DARK, CRANE_DRUM_X, 0.58, CRANE_DRUM_Z,
                CRANE_DRUM_X, 4.22, -0.07, 0.019);
        b.cylinder(Mesh.Material.STEEL, 0, 0, CRANE_PIVOT, -0.07, 0.16, 0.86, 12)
                .box(Mesh.Material.BRASS, 0.60, 1.07, 0.55, 0.15, 0.12, 0.15);
        return b.build();
    }

    /**
     * Builds the boom, extending from its origin toward -z: a hinge at x 0.48, upper and lower
     * chords from z 0 to -2.90, lattice bracing, cross bars, a sheave at -2.97, and the cable down
     * its length.
     */
    private static Mesh boom() {
        Mesh.Builder b = new Mesh.Builder();
        b.cylinder(Mesh.Material.STEEL, 0, 0.405, 0.14, -0.07, 0.035, 0.21, 8)
                .cylinder(Mesh.Material.DARK, 0, 0.48, 0.14, -0.07, 0.08, 0.07, 10);
        b.beam(Mesh.Material.DARK, 0.48, 0.22, -0.07, 0.20, 0.54, -2.97, 0.019);
        for (int side : new int[]{-1, 1}) {
            // The upper chord rises from y 0 to 0.38 over 2.90 (a slope of about 0.13); the lower
            // chord starts at y -0.31 and rises to 0.13.
            b.beam(Mesh.Material.IRON, side * 0.25, 0, 0, side * 0.19, 0.38, -2.90, 0.11)
                    .beam(Mesh.Material.STEEL, side * 0.25, -0.31, 0, side * 0.19, 0.13, -2.90, 0.09);
            for (int rail = 0; rail < 6; rail++) {
                double z = -rail * 0.46;
                double end = z - 0.46;
                // Six diagonals per side, 0.46 apart. Each starts at y = -z × 0.13, which follows
                // the upper chord, and drops 0.29 below that line at the next station: the first
                // runs from (0, 0) to (-0.46, -0.2302).
                b.beam(Mesh.Material.COPPER, side * 0.22, -z * 0.13, z, side * 0.22,
                        -end * 0.13 - 0.29, end, 0.037);
            }
        }
        // Cross bars at the same six stations as the diagonals, 0.05 below the upper-chord line.
        for (int rail = 0; rail < 6; rail++) {
            double z = -rail * 0.46;
            double y = -z * 0.13;
            b.beam(Mesh.Material.STEEL, -0.22, y - 0.05, z, 0.22, y - 0.05, z, 0.055);
        }
        b.cylinder(Mesh.Material.DARK, 0, 0, 0.37, -2.97,
                0.18, 0.55, 12)
                .cylinder(Mesh.Material.BRASS, 0, 0, 0.37, -2.97,
                        0.10, 0.58, 10);
        return b.build();
    }

    /**
     * Builds the winch drum along x: a dark core 0.35 long, steel flanges at x plus or minus 0.20,
     * and six rope turns just above the core radius.
     */
    private static Mesh drum() {
        Mesh.Builder b = new Mesh.Builder()
                .cylinder(Mesh.Material.DARK, 0, 0, 0, 0, 0.15, 0.35, 12);
        for (int side : new int[]{-1, 1}) {
            b.cylinder(Mesh.Material.STEEL, 0, side * 0.20, 0, 0,
                    0.21, 0.045, 12);
        }
        b.detail(1);
        // The rope turns step 0.055 from x -0.14 to 0.135, filling the gap between the flanges.
        for (int rope = 0; rope < 6; rope++) {
            b.ring(Mesh.Material.COPPER, 0, -0.14 + rope * 0.055, 0, 0,
                    0.148, 0.163, 0.025, 12);
        }
        return b.build();
    }

    /**
     * Builds the hook: a dark block with a steel shank above the origin, and a curved steel arc
     * below it.
     */
    private static Mesh hook() {
        return new Mesh.Builder()
                .box(Mesh.Material.DARK, 0, 0.06, 0.02, 0.10, 0.12, 0.10)
                .box(Mesh.Material.STEEL, 0, 0.04, 0.022, 0.065, 0.10, 0.06)
                .arc(Mesh.Material.STEEL, 0, 0, -0.10, -0.02,
                        0.055, 0.115, 0.06, 10, 35, 300)
                .build();
    }

    /**
     * Builds the cutter head pointing to -z: a frustum body with twelve blade angles, 30 degrees
     * apart, over three tiers. Tier 0 keeps six blades and tiers 1 and 2 twelve each, 30 blocks in
     * all.
     */
    private static Mesh drill() {
        Mesh.Builder b = new Mesh.Builder()
                .frustum(Mesh.Material.STEEL, 2, 0, 0, -0.28,
                        0.075, 0.51, 0.56, 12);
        for (int blade = 0; blade < 12; blade++) {
            double angle = blade * Math.PI / 6;
            for (int tier = 0; tier < 3; tier++) {
                // The innermost tier only carries every other blade.
                if (tier == 0 && (blade & 1) != 0) {
                    continue;
                }
                // Tiers step outward and back: radius 0.16, 0.29, 0.42; z -0.51, -0.33, -0.15.
                // Each tier is also twisted by another 0.25 radians, which gives the blades a
                // spiral. Inner blocks are 0.095 on a side and outer ones 0.12.
                double radius = 0.16 + tier * 0.13;
                double z = -0.51 + tier * 0.18;
                double tangent = angle + tier * 0.25;
                double edge = tier == 0 ? 0.095 : 0.12;
                b.boxRot(Mesh.Material.EDGE, Math.cos(tangent) * radius,
                        Math.sin(tangent) * radius, z, edge, edge, edge, 0,
                        0, Math.toDegrees(tangent));
            }
        }
        return b.build();
    }

    /**
     * Builds a roller along x: a dark drum 1.10 long, a steel axle 1.19 long, and six blades at
     * 60-degree steps, set 0.123 out from the axis and rotated to match their angle.
     */
    private static Mesh roller() {
        Mesh.Builder b = new Mesh.Builder()
                .cylinder(Mesh.Material.DARK, 0, 0, 0, 0, 0.12, 1.10, 12)
                .cylinder(Mesh.Material.STEEL, 0, 0, 0, 0, 0.055,
                        1.19, 8);
        for (int blade = 0; blade < 6; blade++) {
            double angle = blade * Math.PI / 3;
            b.boxRot(Mesh.Material.EDGE, 0, 0.123 * Math.cos(angle),
                    0.123 * Math.sin(angle), 1.07, 0.035, 0.035,
                    Math.toDegrees(angle), 0f, 0f);
        }
        return b.build();
    }

    /**
     * Builds the turntable pit on its own, without a chassis: a stone base of radius 3.35, an
     * outer dark ring, a dark pit floor, a central pivot, sixteen posts, a control stand on one
     * corner, and a small railing.
     */
    private static void turntable(Mesh.Builder b) {
        b.cylinder(Mesh.Material.STONE, 1, 0, 0.04, 0, 3.35, 0.16, 24)
                .ring(Mesh.Material.DARK, 1, 0, 0.15, 0, 3.06, 3.32, 0.15, 24)
                .cylinder(Mesh.Material.DARK, 1, 0, 0.13, 0, 2.98, 0.05, 24)
                .cylinder(Mesh.Material.STEEL, 1, 0, 0.28, 0, 0.44, 0.29, 12);
        // Sixteen posts at 22.5-degree steps on a 2.89 radius. Using sin for x and cos for z puts
        // post 0 at +z.
        for (int spoke = 0; spoke < 16; spoke++) {
            double angle = spoke * Math.PI / 8;
            double x = Math.sin(angle) * 2.89;
            double z = Math.cos(angle) * 2.89;
            b.cylinder(Mesh.Material.STEEL, 1, x, 0.27, z, 0.100, 0.100, 8);
        }
        // The control stand sits near the (2.6, 2.32) corner: a stone footing, a dark cabinet, a
        // steel top with a brass knob, and a white plate on the side facing the centre.
        b.box(Mesh.Material.STONE, 2.6, 0.14, 2.32, 0.9, 0.26, 0.92)
                .box(Mesh.Material.DARK, 2.62, 0.48, 2.35, 0.54, 0.78, 0.54)
                .box(Mesh.Material.STEEL, 2.62, 0.88, 2.35, 0.6, 0.12, 0.6)
                .box(Mesh.Material.BRASS, 2.62, 0.99, 2.26, 0.18, 0.10, 0.12)
                .box(Mesh.Material.WHITE, 2.62, 0.72, 2.07, 0.36, 0.14, 0.018);
        b.detail(1);
        for (int side : new int[]{-1, 1}) {
            for (int railing = 0; railing < 3; railing++) {
                b.box(Mesh.Material.BRASS, 2.40 + railing * 0.16, 0.30,
                        2.84 + side * 0.05, 0.08, 0.023, 0.08);
            }
        }
        b.detail(0);
    }

    /**
     * Builds a bridge deck about 6.5 long along z: a dark girder, a wooden deck, oak ties, two
     * rails, side girders, posts with a handrail on each side, a lamp at two opposite corners, and
     * brass rail studs.
     */
    private static Mesh bridge() {
        Mesh.Builder b = new Mesh.Builder()
                .box(Mesh.Material.DARK, 0, 0.28, 0, 1.82, 0.28, 6.55)
                .box(Mesh.Material.WOOD, 0, 0.48, 0, 1.55, 0.12, 6.34);
        // Ties start at -2.9 and step 0.46. The bound of 2.91 rather than 2.9 allows for rounding
        // in the repeated sum, and yields thirteen ties up to 2.62.
        for (double tie = -2.9; tie <= 2.91; tie += 0.46) {
            b.box(Mesh.Material.OAK, 0, 0.57, tie, 1.40, 0.08, 0.16);
        }
        for (int side : new int[]{-1, 1}) {
            b.box(Mesh.Material.EDGE, side * 0.5, 0.64, 0, 0.1, 0.12, 6.18)
                    .box(Mesh.Material.STEEL, side * 0.88, 0.32, 0, 0.12, 0.30, 6.42);
            for (double post : new double[]{-2.82, -1.4, 0, 1.4, 2.82}) {
                b.box(Mesh.Material.STEEL, side * 1.03, 0.79, post, 0.045, 0.68, 0.045);
            }
            b.box(Mesh.Material.STEEL, side * 1.03, 1.10, 0, 0.05, 0.05, 5.72)
                    .box(Mesh.Material.STEEL, side * 0.93, 0.48, 0, 0.24, 0.08, 6.18);
        }
        // The brass lamp sits at the -x, -z corner and the red lamp at the +x, +z corner, 3.04
        // from the centre at each end.
        b.box(Mesh.Material.BRASS, -0.72, 0.74, -3.04, 0.14, 0.14, 0.14)
                .box(Mesh.Material.RED_LAMP, 0.72, 0.74, 3.04, 0.14, 0.14, 0.14)
                .detail(1);
        for (int side : new int[]{-1, 1}) {
            // Studs on each rail, every 0.46 from -2.82 while below 2.90: thirteen per rail, up to
            // 2.70.
            for (double slat = -2.82; slat < 2.90; slat += 0.46) {
                b.cylinder(Mesh.Material.BRASS, 1, side * 0.5, 0.711, slat,
                        0.025, 0.015, 6);
            }
        }
        return b.build();
    }

    /**
     * A single thin lamp pane, 0.25 by 0.21, centred on the origin.
     */
    private static Mesh lens() {
        return new Mesh.Builder()
                .box(Mesh.Material.LAMP, 0, 0, 0, 0.25, 0.21, 0.014)
                .build();
    }

    /**
     * The needle is centred at y 0.027 and is 0.07 tall, so it spans -0.008 to 0.062 and turns
     * about a point near its base.
     */
    private static Mesh needle() {
        return new Mesh.Builder()
                .box(Mesh.Material.BRASS, 0, 0.027, 0, 0.012, 0.07, 0.012)
                .build();
    }
}
