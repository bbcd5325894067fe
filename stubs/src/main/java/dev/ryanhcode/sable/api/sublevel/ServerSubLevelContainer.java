// Stand-in for Sable's ServerSubLevelContainer: the sub-levels of one server level.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {

    private final List<ServerSubLevel> subLevels = new ArrayList<>();

    /** Made by the host; getContainer finds it for this level from then on. */
    public ServerSubLevelContainer(ServerLevel level) {
        CONTAINERS.put(level, this);
    }

    public ServerSubLevel addSubLevel(LevelPlot plot, Pose3d pose) {
        ServerSubLevel subLevel = new ServerSubLevel(plot, pose);
        subLevels.add(subLevel);
        return subLevel;
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return subLevels;
    }
}
