// Stand-in for Sable's Pose3dc: maps plot space to world space.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

public interface Pose3dc {

    /** Plot point to world point. */
    Vec3 transformPosition(Vec3 position);

    /** Rotation only: a direction has no origin. */
    Vec3 transformNormal(Vec3 normal);
}
