/*
 * Runs the whole mod through the static NeoForge event bus: loadMod registers it once before any
 * test, one server level tick both catches world water into a plot and moves unsupported plot
 * water out, and LogThrottle gates warnings by config. restoreConfig turns warnings off and puts
 * the window back to 30 seconds after each test, which the off-by-default check relies on.
 */
package net.renvozo.sableflow;

import static net.renvozo.sableflow.Scene.plot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SableFlowCompatTest {

    @BeforeAll
    static void loadMod() {
        Scene.loadMod();
    }

    @AfterEach
    void restoreConfig() {
        SableFlowCompatConfig.WARN_LOGGING_ENABLED.set(false);
        SableFlowCompatConfig.WARN_THROTTLE_SECONDS.set(30);
    }

    @Test
    void oneServerTickDetachesThenAttaches() {
        Scene scene = new Scene();
        scene.block(plot(1, 64, 1), Blocks.STONE);
        scene.water(new BlockPos(1, 65, 1), 2);
        // Water 2 over the deck is caught into the plot, and the 6 at plot (5, 70, 5), with no
        // floor, leaves for world (5, 70, 5), both in tick 0.
        scene.water(plot(5, 70, 5), 6);

        scene.tick(0);

        assertEquals(2, scene.amount(plot(1, 65, 1)));
        assertEquals(0, scene.amount(new BlockPos(1, 65, 1)));
        assertEquals(6, scene.amount(new BlockPos(5, 70, 5)));
        assertEquals(0, scene.amount(plot(5, 70, 5)));

        // A client level is passed over, not cast.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(new Level()));
    }

    @Test
    void configValuesSitAtTheirFilePathsWithTheirDefaults() {
        assertEquals(List.of("sable_flowing_fluids_compat", "detach", "enabled"),
            SableFlowCompatConfig.DETACH_ENABLED.getPath());
        assertEquals(List.of("sable_flowing_fluids_compat", "attach", "enabled"),
            SableFlowCompatConfig.ATTACH_ENABLED.getPath());
        assertEquals(List.of("sable_flowing_fluids_compat", "logging", "warnThrottleSeconds"),
            SableFlowCompatConfig.WARN_THROTTLE_SECONDS.getPath());
        assertTrue(SableFlowCompatConfig.DETACH_ENABLED.get());
        assertTrue(SableFlowCompatConfig.ATTACH_ENABLED.get());
        assertEquals(30, SableFlowCompatConfig.WARN_THROTTLE_SECONDS.get());
    }

    @Test
    void warningsAreOffByDefaultThenOncePerKeyPerWindow() {
        // Before logging is switched on, no key logs.
        assertFalse(LogThrottle.shouldLog("test:off"));

        SableFlowCompatConfig.WARN_LOGGING_ENABLED.set(true);
        // The first call for a key logs and the next within the window does not; a new key counts
        // on its own.
        assertTrue(LogThrottle.shouldLog("test:a"));
        assertFalse(LogThrottle.shouldLog("test:a"));
        assertTrue(LogThrottle.shouldLog("test:b"));

        // A window of 0 logs every time.
        SableFlowCompatConfig.WARN_THROTTLE_SECONDS.set(0);
        assertTrue(LogThrottle.shouldLog("test:a"));
        assertTrue(LogThrottle.shouldLog("test:a"));
    }
}
