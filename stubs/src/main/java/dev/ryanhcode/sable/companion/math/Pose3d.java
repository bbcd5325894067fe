// Stand-in for Sable's Pose3d: world = orientation * (plot point - rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public record Pose3d(Vector3dc position, Quaterniondc orientation, Vector3dc rotationPoint) implements Pose3dc {

    @Override
    public Vec3 transformPosition(Vec3 point) {
        Vector3d world = orientation.transform(new Vector3d(point.x, point.y, point.z).sub(rotationPoint)).add(position);
        return new Vec3(world.x, world.y, world.z);
    }

    @Override
    public Vec3 transformNormal(Vec3 normal) {
        Vector3d world = orientation.transform(new Vector3d(normal.x, normal.y, normal.z));
        return new Vec3(world.x, world.y, world.z);
    }
}
