// Stand-in for Sable's SubLevelContainer: finds the sub-level container of a level.
package dev.ryanhcode.sable.api.sublevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public abstract class SubLevelContainer {

    static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    /** The container made for this level, or null for a level without one. */
    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.get(level);
    }
}
