package net.renvozo.sableflow;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Orientation helpers for sub-level poses: how upright an object is, and which of its
 * local directions currently points closest to world down.
 */
final class OrientationUtil {

    private static final Vec3 WORLD_UP = new Vec3(0.0, 1.0, 0.0);
    private static final Vec3 WORLD_DOWN = new Vec3(0.0, -1.0, 0.0);

    private OrientationUtil() {}

    /** World-up component of the object's local up direction (1 = fully upright). */
    static double uprightness(Pose3dc pose) {
        // Both vectors are unit length, so this is the cosine of the tilt: 1 upright, 0 on its
        // side, -1 upside down.
        return worldDirectionOf(pose, Direction.UP).dot(WORLD_UP);
    }

    /** The local direction whose world-space direction is closest to world down. */
    static Direction localDownEquivalent(Pose3dc pose) {
        Direction best = Direction.DOWN;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : Direction.values()) {
            double dot = worldDirectionOf(pose, direction).dot(WORLD_DOWN);
            // Strictly greater, so on a tie (such as a 45 degree tilt) the earlier direction in
            // Direction.values() order wins.
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    private static Vec3 worldDirectionOf(Pose3dc pose, Direction localDirection) {
        // Unit step vector of the direction, for example (0, 1, 0) for UP.
        Vec3 vector = new Vec3(
            localDirection.getStepX(),
            localDirection.getStepY(),
            localDirection.getStepZ()
        );
        // Rotate only: a direction has no origin, so the pose's translation must not apply.
        return pose.transformNormal(vector).normalize();
    }
}
