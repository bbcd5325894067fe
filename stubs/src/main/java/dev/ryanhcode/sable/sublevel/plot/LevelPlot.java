// Stand-in for Sable's LevelPlot: the chunks of the level that hold one sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelPlot {

    private final List<PlotChunkHolder> chunks = new ArrayList<>();

    public LevelPlot(Level level, ChunkPos... positions) {
        for (ChunkPos pos : positions) {
            chunks.add(new PlotChunkHolder(level, pos));
        }
    }

    public List<PlotChunkHolder> getLoadedChunks() {
        return chunks;
    }
}
