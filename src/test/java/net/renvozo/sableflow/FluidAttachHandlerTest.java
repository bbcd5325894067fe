/*
 * Drives attach through Scene: each test lays stone decks and water in a plot and in the world,
 * posts level ticks at chosen game times, then reads amounts on both sides. Caught water leaves
 * the world block and shows up in the plot slot seen there.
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

// Each scene keeps world fluid off the points isSubmerged samples (the centre and corners of the
// box top), except where a test wants the sub-level submerged.
class FluidAttachHandlerTest {

    /**
     * Config is static and shared by every test, so the tilt and catch-point limits a test lowers
     * go back to 60 and 4096 after each one.
     */
    @AfterEach
    void restoreConfig() {
        SableFlowCompatConfig.ATTACH_MAX_TILT_DEGREES.set(60);
        SableFlowCompatConfig.MAX_ATTACH_CATCH_POINTS.set(4096);
    }

    @Test
    void fluidWithFluidAboveOrInADeepBodyStays() {
        Scene scene = new Scene();
        for (int x = 0; x < 5; x++) {
            scene.block(plot(x, 64, 0), Blocks.STONE);
        }
        // A layer of 2 with 2 more stacked on it, and at x 3 a column of three full blocks from y
        // 63 to 65; the asserts show neither is caught.
        scene.water(new BlockPos(1, 65, 0), 2);
        scene.water(new BlockPos(1, 66, 0), 2);
        for (int y = 63; y <= 65; y++) {
            scene.water(new BlockPos(3, y, 0), 8);
        }

        scene.tick(0);

        assertEquals(0, scene.amount(plot(1, 65, 0)));
        assertEquals(0, scene.amount(plot(3, 65, 0)));
    }

    @Test
    void roofedDeckCatchesNothing() {
        Scene scene = new Scene();
        scene.block(plot(1, 64, 1), Blocks.STONE);
        // A stone at y 70 over the same deck point roofs it, so the world water under it stays at
        // 2.
        scene.block(plot(1, 70, 1), Blocks.STONE);
        scene.water(new BlockPos(1, 65, 1), 2);

        scene.tick(0);

        assertEquals(2, scene.amount(new BlockPos(1, 65, 1)));
    }

    @Test
    void subLevelTiltedPastMaxTiltCatchesNothing() {
        Scene scene = new Scene(new Quaterniond().rotateX(Math.toRadians(20)));
        scene.block(plot(1, 64, 0), Blocks.STONE);
        // Tilted 20 degrees, the slot above that deck point is seen at world (1, 65, 0).
        scene.water(new BlockPos(1, 65, 0), 2);

        // A limit of 10 is under the 20-degree tilt, so nothing is caught; tick 1 comes before the
        // tick-20 rescan, so the raised limit of 30 acts without one.
        SableFlowCompatConfig.ATTACH_MAX_TILT_DEGREES.set(10);
        scene.tick(0);
        assertEquals(2, scene.amount(new BlockPos(1, 65, 0)));

        SableFlowCompatConfig.ATTACH_MAX_TILT_DEGREES.set(30);
        scene.tick(1);
        assertEquals(2, scene.amount(plot(1, 65, 0)));
    }

    @Test
    void submergedSubLevelFillsOnlyWalledInDeckPoints() {
        Scene scene = new Scene();
        for (int x = 0; x < 5; x++) {
            scene.block(plot(x, 64, 1), Blocks.STONE);
        }
        // Four stones wall slot (3, 65, 1) on its four sides, while slot (0, 65, 1) at the deck's
        // end is open.
        scene.block(plot(2, 65, 1), Blocks.STONE);
        scene.block(plot(4, 65, 1), Blocks.STONE);
        scene.block(plot(3, 65, 0), Blocks.STONE);
        scene.block(plot(3, 65, 2), Blocks.STONE);
        // At a corner of the box top: the sub-level is submerged.
        scene.water(new BlockPos(0, 65, 0), 8);
        scene.water(new BlockPos(0, 65, 1), 8);
        scene.water(new BlockPos(3, 65, 1), 8);

        scene.tick(0);

        // Submerged, the open slot takes none of the full block above it and the walled-in one
        // takes all 8.
        assertEquals(0, scene.amount(plot(0, 65, 1)));
        assertEquals(8, scene.amount(plot(3, 65, 1)));
    }

    @Test
    void fillClimbsPastFullWaterAndStopsAtAnotherFluid() {
        Scene scene = new Scene();
        scene.block(plot(1, 64, 1), Blocks.STONE);
        scene.water(plot(1, 65, 1), 8);
        scene.water(plot(1, 66, 1), 4);
        scene.block(plot(3, 64, 1), Blocks.STONE);
        Scene.FLUIDS.modifyFluidAmountAtPos(scene.level, plot(3, 65, 1), Fluids.LAVA, 8);
        scene.water(new BlockPos(1, 65, 1), 2);
        scene.water(new BlockPos(3, 65, 1), 2);

        scene.tick(0);

        // The 2 caught at x 1 pass the full block and join the 4 above it, 4 + 2 = 6; the lava
        // slot at x 3 keeps its world water out.
        assertEquals(6, scene.amount(plot(1, 66, 1)));
        assertEquals(0, scene.amount(new BlockPos(1, 65, 1)));
        assertEquals(2, scene.amount(new BlockPos(3, 65, 1)));
    }

    @Test
    void deckBuiltAfterTheSurveyWaitsForTheRescan() {
        Scene scene = new Scene();
        scene.tick(0);
        scene.block(plot(1, 64, 1), Blocks.STONE);
        scene.water(new BlockPos(1, 65, 1), 2);

        scene.tick(19);
        // The survey from tick 0 saw an empty plot and holds through tick 19; tick 20 renews it
        // and finds the new deck.
        assertEquals(2, scene.amount(new BlockPos(1, 65, 1)));

        scene.tick(20);
        assertEquals(2, scene.amount(plot(1, 65, 1)));
    }

    @Test
    void deckPointsPastMaxAttachCatchPointsAreNotSurveyed() {
        // The sixteen stones along z 1 fill all 16 survey slots, leaving none for the stone at z
        // 2.
        SableFlowCompatConfig.MAX_ATTACH_CATCH_POINTS.set(16);
        Scene scene = new Scene();
        for (int x = 0; x < 16; x++) {
            scene.block(plot(x, 64, 1), Blocks.STONE);
        }
        // Seventeenth in scan order (x, then y, then z).
        scene.block(plot(15, 64, 2), Blocks.STONE);
        scene.water(new BlockPos(15, 65, 1), 2);
        scene.water(new BlockPos(15, 65, 2), 2);

        scene.tick(0);

        assertEquals(2, scene.amount(plot(15, 65, 1)));
        assertEquals(2, scene.amount(new BlockPos(15, 65, 2)));
    }
}
