// Stand-in for Sable's ServerSubLevel: a physics object's plot and the pose the host sets for it.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.UUID;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

public class ServerSubLevel {

    private final UUID uniqueId = UUID.randomUUID();
    private final LevelPlot plot;
    private final Pose3d pose;

    public ServerSubLevel(LevelPlot plot, Pose3d pose) {
        this.plot = plot;
        this.pose = pose;
    }

    // This host never removes a sub-level.
    public boolean isRemoved() {
        return false;
    }

    public Pose3dc logicalPose() {
        return pose;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** The box around the plot's non-air blocks, its corners taken through the pose to the world. */
    public BoundingBox3dc boundingBox() {
        int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) continue;
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                if (sections[i].hasOnlyAir()) continue;
                for (int index = 0; index < 4096; index++) {
                    if (sections[i].getBlockState(index & 15, index >> 8, (index >> 4) & 15).isAir()) continue;
                    int[] block = {
                        chunk.getPos().getMinBlockX() + (index & 15),
                        (chunk.getSectionYFromSectionIndex(i) << 4) + (index >> 8),
                        chunk.getPos().getMinBlockZ() + ((index >> 4) & 15)
                    };
                    for (int axis = 0; axis < 3; axis++) {
                        min[axis] = Math.min(min[axis], block[axis]);
                        max[axis] = Math.max(max[axis], block[axis] + 1);
                    }
                }
            }
        }
        double[] low = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] high = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int corner = 0; corner < 8; corner++) {
            Vec3 world = pose.transformPosition(new Vec3(
                (corner & 1) == 0 ? min[0] : max[0],
                (corner & 2) == 0 ? min[1] : max[1],
                (corner & 4) == 0 ? min[2] : max[2]));
            double[] point = {world.x, world.y, world.z};
            for (int axis = 0; axis < 3; axis++) {
                low[axis] = Math.min(low[axis], point[axis]);
                high[axis] = Math.max(high[axis], point[axis]);
            }
        }
        return new BoundingBox3d(low[0], low[1], low[2], high[0], high[1], high[2]);
    }
}
