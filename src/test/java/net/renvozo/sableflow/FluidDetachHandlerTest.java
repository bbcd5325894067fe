/*
 * Checks detach: fluid in a plot slot with no floor under it, in the sub-level's own down
 * direction, moves out to the world block where that slot is seen, carrying its amount. Each test
 * places plot fluid, posts a tick and compares plot and world amounts; restoreConfig resets the
 * detach switch, the scan depth and the Flowing Fluids mod switch after each one.
 */
package net.renvozo.sableflow;

import static net.renvozo.sableflow.Scene.plot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.joml.Quaterniond;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FluidDetachHandlerTest {

    @AfterEach
    void restoreConfig() {
        SableFlowCompatConfig.DETACH_ENABLED.set(true);
        SableFlowCompatConfig.MAX_SCAN_DEPTH.set(64);
        Scene.FLUIDS.setModEnabled(true);
    }

    @Test
    void waterOnStoneStaysAndWaterOnShortGrassMoves() {
        Scene scene = new Scene();
        scene.block(plot(1, 64, 1), Blocks.STONE);
        scene.water(plot(1, 65, 1), 8);
        // Short grass, unlike stone, does not hold up the 5 above it, which moves to world (3, 65,
        // 1).
        scene.block(plot(3, 64, 1), Blocks.SHORT_GRASS);
        scene.water(plot(3, 65, 1), 5);

        scene.tick(0);

        assertEquals(8, scene.amount(plot(1, 65, 1)));
        assertEquals(0, scene.amount(plot(3, 65, 1)));
        assertEquals(5, scene.amount(new BlockPos(3, 65, 1)));
    }

    @Test
    void waterOnLavaMovesAsWaterAndLeavesTheLava() {
        Scene scene = new Scene();
        scene.water(plot(1, 65, 1), 8);
        // Lava under the water is no floor: the water leaves as water, and the lava stays in the
        // plot with none put in the world.
        Scene.FLUIDS.modifyFluidAmountAtPos(scene.level, plot(1, 64, 1), Fluids.LAVA, 8);

        scene.tick(0);

        assertEquals(8, scene.amount(new BlockPos(1, 65, 1)));
        assertEquals(0, scene.amount(new BlockPos(1, 64, 1)));
        assertEquals(Fluids.LAVA, scene.level.getFluidState(plot(1, 64, 1)).getType());
    }

    @Test
    void columnDeeperThanMaxScanDepthMovesDespiteItsFloor() {
        // Five full blocks stand from y 65 to 69 on the stone at y 64; a depth of 4 ends the walk
        // down from y 69 before that floor.
        SableFlowCompatConfig.MAX_SCAN_DEPTH.set(4);
        Scene scene = new Scene();
        scene.block(plot(1, 64, 1), Blocks.STONE);
        for (int y = 65; y < 70; y++) {
            scene.water(plot(1, y, 1), 8);
        }

        scene.tick(0);

        // The top four blocks move; the one the walk never reached stays.
        assertEquals(8, scene.amount(new BlockPos(1, 66, 1)));
        assertEquals(0, scene.amount(plot(1, 66, 1)));
        assertEquals(8, scene.amount(plot(1, 65, 1)));
    }

    @Test
    void upsideDownSubLevelTreatsLocalUpAsDown() {
        Scene scene = new Scene(new Quaterniond().rotateX(Math.PI));
        scene.block(plot(0, 64, 0), Blocks.STONE);
        // Locally on the stone, in the world under it: moves. Locally under it: rests on it.
        scene.water(plot(0, 65, 0), 4);
        scene.water(plot(0, 63, 0), 6);

        scene.tick(0);

        assertEquals(0, scene.amount(plot(0, 65, 0)));
        // The slot centre (1600.5, 65.5, 1600.5) flips about the rotation point to world (0.5,
        // 62.5, -0.5), inside block (0, 62, -1).
        assertEquals(4, scene.amount(new BlockPos(0, 62, -1)));
        assertEquals(6, scene.amount(plot(0, 63, 0)));
    }

    @Test
    void detachWaitsForItsIntervalItsSwitchAndFlowingFluids() {
        Scene scene = new Scene();
        scene.water(plot(1, 65, 1), 8);

        // Game time 1 is skipped, then time 0 is skipped twice, once with detach off and once with
        // Flowing Fluids off; with both on, time 5 moves the water.
        scene.tick(1);
        SableFlowCompatConfig.DETACH_ENABLED.set(false);
        scene.tick(0);
        SableFlowCompatConfig.DETACH_ENABLED.set(true);
        Scene.FLUIDS.setModEnabled(false);
        scene.tick(0);
        assertEquals(8, scene.amount(plot(1, 65, 1)));

        Scene.FLUIDS.setModEnabled(true);
        scene.tick(5);
        assertEquals(0, scene.amount(plot(1, 65, 1)));
    }

    @Test
    void occupiedTargetKeepsThePlotWater() {
        Scene scene = new Scene();
        scene.water(plot(1, 65, 1), 8);
        // Stone at the world target leaves the water nowhere to go.
        scene.block(new BlockPos(1, 65, 1), Blocks.STONE);
        scene.tick(0);
        assertEquals(8, scene.amount(plot(1, 65, 1)));
    }

    @Test
    void sameFluidAtTheTargetMergesUpToAFullBlock() {
        Scene scene = new Scene();
        scene.water(plot(1, 65, 1), 5);
        scene.water(new BlockPos(1, 65, 1), 6);

        // 5 + 6 = 11 is capped at a full 8 in the world, and the plot slot still ends empty.
        scene.tick(0);

        assertEquals(8, scene.amount(new BlockPos(1, 65, 1)));
        assertEquals(0, scene.amount(plot(1, 65, 1)));
    }
}
