package net.renvozo.sableflow;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

import traben.flowing_fluids.api.FlowingFluidsAPI;

/**
 * A ServerLevel with the world chunks around the origin loaded and one sub-level whose plot is
 * chunk (100, 100), joined to the mod as the example's host joins them. Upright, plot block
 * (1600 + x, y, 1600 + z) is seen at world block (x, y, z).
 */
final class Scene {

    static final FlowingFluidsAPI FLUIDS = FlowingFluidsAPI.getInstance("test");
    private static boolean modLoaded;

    final ServerLevel level = new ServerLevel();

    Scene() {
        this(new Quaterniond());
    }

    Scene(Quaterniondc orientation) {
        loadMod();
        for (int x = -1; x <= 0; x++) {
            for (int z = -1; z <= 0; z++) {
                level.loadChunk(new ChunkPos(x, z));
            }
        }
        ChunkPos plotChunk = level.loadChunk(new ChunkPos(100, 100)).getPos();
        new ServerSubLevelContainer(level).addSubLevel(new LevelPlot(level, plotChunk),
            new Pose3d(new Vector3d(0, 64, 0), orientation, new Vector3d(1600, 64, 1600)));
    }

    // Once only: every construction subscribes another listener to the static bus.
    static void loadMod() {
        if (!modLoaded) {
            new SableFlowCompat(BusBuilder.builder().build(), new ModContainer());
            modLoaded = true;
        }
    }

    static BlockPos plot(int x, int y, int z) {
        return new BlockPos(1600 + x, y, 1600 + z);
    }

    void block(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState());
    }

    void water(BlockPos pos, int amount) {
        FLUIDS.modifyFluidAmountAtPos(level, pos, Fluids.WATER, amount);
    }

    int amount(BlockPos pos) {
        return level.getFluidState(pos).getAmount();
    }

    void tick(long gameTime) {
        level.setGameTime(gameTime);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
    }
}
