/*
 * Declares the mod's settings as a single NeoForge ModConfigSpec, grouped into detach, attach and
 * logging sections under one root section. A static initializer runs every definition in order on
 * one builder, assigns each returned handle to a public final field, and then builds SPEC from
 * that builder. Definitions are nested by matched push and pop calls, so the full path of a
 * setting comes from the sections open when it is defined. Callers read current values through the
 * handles rather than the defaults written here.
 */
package net.renvozo.sableflow;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static members: the finished spec and one typed handle per setting.
 */
public final class SableFlowCompatConfig {

    /**
     * Assigned last in the static block. This is because build() captures only the definitions
     * already made on the builder.
     */
    public static final ModConfigSpec SPEC;

    /**
     * The three detach handles are defined inside the detach section, so their keys resolve as
     * sable_flowing_fluids_compat.detach.enabled, .scanIntervalTicks and .maxScanDepth.
     */
    public static final ModConfigSpec.BooleanValue DETACH_ENABLED;
    public static final ModConfigSpec.IntValue DETACH_SCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue MAX_SCAN_DEPTH;

    /**
     * The attach handles share the attach section. Its boolean key is also named enabled, which
     * stays distinct from the detach toggle only because each sits under its own pushed section.
     */
    public static final ModConfigSpec.BooleanValue ATTACH_ENABLED;
    public static final ModConfigSpec.IntValue ATTACH_STRUCTURE_RESCAN_TICKS;
    public static final ModConfigSpec.IntValue MAX_ATTACH_CATCH_POINTS;
    public static final ModConfigSpec.IntValue ATTACH_MAX_TILT_DEGREES;
    public static final ModConfigSpec.IntValue ATTACH_MAX_OCCLUSION_HEIGHT;
    public static final ModConfigSpec.IntValue ATTACH_MAX_CONTAINMENT_SEARCH_DISTANCE;
    public static final ModConfigSpec.IntValue ATTACH_MAX_AMBIENT_WATER_DEPTH;

    /**
     * The logging handles live in a third section. Its key names are prefixed, unlike the plain
     * enabled used in the other two sections.
     */
    public static final ModConfigSpec.BooleanValue WARN_LOGGING_ENABLED;
    public static final ModConfigSpec.IntValue WARN_THROTTLE_SECONDS;

    static {
        // One builder serves every section. It tracks the current path as a stack, so the order of
        // push, define and pop calls here determines each key's location.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The outer root section stays open until the final pop, so every later definition nests
        // beneath it.
        builder.push("sable_flowing_fluids_compat");

        // Opens the first subsection. It must be popped before attach is pushed, or attach would
        // nest inside detach.
        builder.push("detach");

        DETACH_ENABLED = builder
                .comment("Toggle for fluid flowing off a physics object becoming ordinary, disconnected world fluid.")
                .define("enabled", true);

        // With a default of 5 ticks and 20 ticks per second, a scan runs four times a second. The
        // allowed range runs from every tick (1) to once every 10 seconds (200).
        DETACH_SCAN_INTERVAL_TICKS = builder
                .comment(
                        "How often (in ticks) each loaded Sable sub-level is scanned for fluid",
                        "that has flowed off the physics object and needs to be detached.",
                        "Lower = fixes leaks faster but costs more performance. 20 ticks = 1 second."
                )
                .defineInRange("scanIntervalTicks", 5, 1, 200);

        // The lower bound of 4 keeps the walk from being configured to almost nothing. The upper
        // bound of 384 caps a single column walk at that many blocks.
        MAX_SCAN_DEPTH = builder
                .comment(
                        "Maximum number of stacked fluid blocks walked downward in a single",
                        "column when checking whether it is resting on something solid.",
                        "Raise this if you build very tall physics objects with deep interior",
                        "flooding that you want to keep as part of the object."
                )
                .defineInRange("maxScanDepth", 64, 4, 384);

        // Closes detach, so the path returns to the root section before the next subsection opens.
        builder.pop();

        builder.push("attach");

        // A plain boolean with no range, defaulting to enabled like the detach toggle.
        ATTACH_ENABLED = builder
                .comment(
                        "Toggle for ordinary world fluid landing on TOP of a physics object",
                        "becoming part of it (e.g. rain pooling on a deck, a waterfall spilling",
                        "onto a ship). Fluid merely touching the hull from the side or below",
                        "while the object floats or sails through it is deliberately NOT",
                        "absorbed - only fluid landing on an open deck-like surface is."
                )
                .define("enabled", true);

        // The default of 20 ticks gives one rediscovery per second. The bounds match the detach
        // scan interval, 1 to 200 ticks.
        ATTACH_STRUCTURE_RESCAN_TICKS = builder
                .comment(
                        "How often (in ticks) each sub-level's open-deck surfaces are",
                        "re-discovered by walking its actual blocks. This is cheap and doesn't",
                        "need to be frequent, since the object's structure rarely changes tick",
                        "to tick - it's the check against those cached surfaces for incoming",
                        "fluid that runs every tick regardless of this setting, since that part",
                        "needs to be responsive: real-world fluid poured 'onto' an object has",
                        "nothing solid to actually rest on in the real world (Sable doesn't",
                        "place real blocks at an object's visual position), so it free-falls",
                        "straight through, lining up with a deck surface for as little as a",
                        "single tick."
                )
                .defineInRange("structureRescanTicks", 20, 1, 200);

        // The default cap is 4096 points. The range allows as few as 16 and as many as 200000 per
        // sub-level.
        MAX_ATTACH_CATCH_POINTS = builder
                .comment(
                        "Safety cap on the number of open-deck surface points cached per",
                        "sub-level. Prevents a single very large physics object from checking",
                        "an enormous number of points every tick; discovery is truncated (with",
                        "a warning) past this count. Raise it for legitimately huge objects."
                )
                .defineInRange("maxAttachCatchPoints", 4096, 16, 200000);

        // Stored as whole degrees. With the default of 60, an object tilted 61 degrees from
        // upright falls outside the limit, while both 0 and 180 are accepted as the extremes.
        ATTACH_MAX_TILT_DEGREES = builder
                .comment(
                        "Maximum tilt, in degrees from fully upright, at which a physics",
                        "object will still absorb incoming fluid. Deck points are found in the",
                        "object's own built frame (which face structurally 'up'), but that",
                        "frame rotates with the object - past this tilt, absorption is skipped",
                        "entirely for that object rather than treating whatever now faces",
                        "upward-ish (or a capsized deck now facing down, into the water",
                        "beneath it) as still catching rain. 0 = only when perfectly level,",
                        "180 = never skip regardless of tilt."
                )
                .defineInRange("maxTiltDegrees", 60, 0, 180);

        // The 384 upper bound equals the maximum of maxScanDepth, so both vertical walks share the
        // same ceiling. The default is 32.
        ATTACH_MAX_OCCLUSION_HEIGHT = builder
                .comment(
                        "How far (in blocks) a candidate deck point's local air space is",
                        "walked upward, looking for a solid ceiling, before treating it as",
                        "genuinely open to the exterior. A candidate that hits a solid block",
                        "within this height is an enclosed interior space (a sealed hold, a",
                        "closed container, ...) and is rejected as a catch point entirely -",
                        "without this check, an enclosed interior floor would still register",
                        "as an open deck (only the single block directly above it was ever",
                        "checked), silently absorbing whatever real-world fluid happened to",
                        "be at its transformed position even with no actual opening for water",
                        "to get in - including ambient water around/under a fully submerged",
                        "object. Raise this for very tall enclosed builds if a sealed room is",
                        "incorrectly being treated as open (rare - most rooms are far shorter",
                        "than the default)."
                )
                .defineInRange("maxOcclusionHeight", 32, 1, 384);

        // The search is bounded per direction. With the default of 16, a wall up to 16 blocks away
        // in each of the four directions can be found, covering a room roughly 33 blocks across at
        // most.
        ATTACH_MAX_CONTAINMENT_SEARCH_DISTANCE = builder
                .comment(
                        "How far (in blocks) each of the four horizontal directions is",
                        "searched for a solid wall when checking whether a catch point is",
                        "horizontally contained (required for absorption while submerged -",
                        "see the class doc on FluidAttachHandler). Checking only the",
                        "immediate neighbor would only ever recognize a 1-block-wide shaft as",
                        "contained, since any wider room's immediate neighbors are just more",
                        "interior space, not walls - this searches outward in each direction",
                        "instead, so a room of reasonable size is still correctly recognized",
                        "as enclosed. Raise this for very large enclosed rooms if one is",
                        "incorrectly treated as open (unbounded)."
                )
                .defineInRange("maxContainmentSearchDistance", 16, 1, 128);

        // The default of 3 means three continuous fluid blocks beneath a point count as a body of
        // water. The range goes from 1 to 64.
        ATTACH_MAX_AMBIENT_WATER_DEPTH = builder
                .comment(
                        "How many blocks of continuous fluid below a catch point's real-world",
                        "position are enough to treat it as a genuine body of water (the sea",
                        "an object is floating in) rather than a shallow puddle or pour that",
                        "landed there. An object riding low enough that its interior floor",
                        "sits below the true sea level will find real ocean water resting",
                        "right there - indistinguishable from settled rain by depth-1 checks",
                        "alone, since both are just 'fluid with open air above' once at rest.",
                        "The ocean, unlike a puddle, keeps going for many more blocks beneath",
                        "that point; this checks for exactly that. Lower this if legitimately",
                        "deep intentional fills (a large cistern under a waterfall, well past",
                        "this depth) stop absorbing further - though note the depth checked is",
                        "on the REAL-WORLD side of the transform, not the container's own",
                        "local depth, so this should rarely need lowering for that reason -",
                        "raise it if shallow ambient water (a puddle, a shallow pond) is still",
                        "getting sucked in."
                )
                .defineInRange("maxAmbientWaterDepth", 3, 1, 64);

        // Closes attach. All seven attach handles above were defined while it was open.
        builder.pop();

        builder.push("logging");

        // Defaults to false, unlike the two feature toggles. This way a fresh config file starts
        // with warnings silent.
        WARN_LOGGING_ENABLED = builder
                .comment(
                        "Toggle for the diagnostic WARN log messages this mod emits when it",
                        "can't place fluid somewhere (target occupied, merge/placement",
                        "failed, too many deck points found, ...). Off by default: a",
                        "persistently blocked spot logs one every time it's checked - which",
                        "for the inbound direction is every tick - so left on by default this",
                        "would spam normal server logs. Turn it on temporarily while setting",
                        "up or diagnosing a problem, then back off. DEBUG-level success",
                        "messages (attached/detached) are unaffected by this and controlled by",
                        "your logging framework's own level instead, since they're off by",
                        "default there already."
                )
                .define("warnLoggingEnabled", false);

        // A value of 0 is within range and, per the comment text, disables throttling. The upper
        // bound of 3600 seconds allows at most one repeat per hour.
        WARN_THROTTLE_SECONDS = builder
                .comment(
                        "Minimum seconds between repeated identical warnings for the same",
                        "position/reason, so a persistently blocked spot logs once per this",
                        "window instead of every single check. 0 disables throttling (logs",
                        "every time, if warnLoggingEnabled is also true)."
                )
                .defineInRange("warnThrottleSeconds", 30, 0, 3600);

        // Closes logging. The path is left at the root section only.
        builder.pop();

        // Closes the root section. This leaves the builder's path empty, matching the single push
        // made before any definition.
        builder.pop();

        // Built only after every section is closed. Any definition placed after this line would
        // not be part of SPEC.
        SPEC = builder.build();
    }

    /**
     * The private constructor blocks instantiation, since all state is static and set up once by
     * the initializer.
     */
    private SableFlowCompatConfig() {
    }
}
