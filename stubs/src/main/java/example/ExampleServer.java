// Stand-in for the NeoForge server: loads the mod and ticks a level with one Sable sub-level.
package example;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.renvozo.sableflow.SableFlowCompat;

import org.joml.Quaterniond;
import org.joml.Vector3d;

import traben.flowing_fluids.api.FlowingFluidsAPI;

public final class ExampleServer {

    private ExampleServer() {}

    public static void main(String[] args) {
        // Set before any logger exists, so the mod's attached/detached DEBUG lines show.
        System.setProperty("org.slf4j.simpleLogger.log." + SableFlowCompat.MOD_ID, "debug");

        ServerLevel level = new ServerLevel();
        for (int x = -1; x <= 0; x++) {
            for (int z = -1; z <= 0; z++) {
                level.loadChunk(new ChunkPos(x, z));
            }
        }
        ChunkPos plotChunk = level.loadChunk(new ChunkPos(100, 100)).getPos();
        // The pose shows plot block (1600 + a, y, 1600 + b) at world block (a, y + 6, b).
        new ServerSubLevelContainer(level).addSubLevel(new LevelPlot(level, plotChunk),
            new Pose3d(new Vector3d(0, 70, 0), new Quaterniond(), new Vector3d(1600, 64, 1600)));

        // A 4 by 4 stone deck whose east side is open over air.
        for (int x = 1600; x < 1604; x++) {
            for (int z = 1600; z < 1604; z++) {
                level.setBlock(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState());
            }
        }
        FlowingFluidsAPI fluids = FlowingFluidsAPI.getInstance("example");
        // On the deck: stays. Past the open side, over air: detaches to world (5, 71, 1).
        fluids.modifyFluidAmountAtPos(level, new BlockPos(1601, 65, 1601), Fluids.WATER, 8);
        fluids.modifyFluidAmountAtPos(level, new BlockPos(1605, 65, 1601), Fluids.WATER, 8);
        // A thin world layer where plot slot (1601, 65, 1602) above the deck is seen: attaches.
        fluids.modifyFluidAmountAtPos(level, new BlockPos(1, 71, 2), Fluids.WATER, 3);

        new SableFlowCompat(BusBuilder.builder().build(), new ModContainer());

        printFluids(level, "before");
        for (long time = 0; time < 20; time++) {
            level.setGameTime(time);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        printFluids(level, "after 20 ticks");
    }

    private static void printFluids(ServerLevel level, String when) {
        System.out.println("Fluid " + when + ":");
        // The world chunks around the origin, then the plot chunk.
        for (int base : new int[] {-16, 1600}) {
            for (int x = base; x < base + 32; x++) {
                for (int y = 60; y < 80; y++) {
                    for (int z = base; z < base + 32; z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        FluidState fluid = level.getFluidState(pos);
                        if (!fluid.isEmpty()) {
                            System.out.println("  " + (base < 0 ? "world " : "plot  ") + pos + " amount " + fluid.getAmount());
                        }
                    }
                }
            }
        }
    }
}
