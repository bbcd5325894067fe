package net.renvozo.sableflow;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import traben.flowing_fluids.api.FlowingFluidsAPI;

/**
 * Entry point for the compat mod.
 *
 * <p>Moves fluid between FlowingFluids' world simulation and Sable sub-level plots,
 * in both directions, at the end of every server level tick:
 *
 * <ul>
 *   <li><b>Attach</b> ({@link FluidAttachHandler}): world liquid just above a sub-level's
 *       deck is moved into the plot.</li>
 *   <li><b>Detach</b> ({@link FluidDetachHandler}): plot fluid with no solid support below
 *       it is moved out into the world.</li>
 * </ul>
 */
@Mod("sable_flowing_fluids_compat")
public final class SableFlowCompat {

    public static final String MOD_ID = "sable_flowing_fluids_compat";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static FlowingFluidsAPI ffApi;

    /**
     * Looked up on the first call and reused after that.
     */
    static FlowingFluidsAPI api() {
        if (ffApi == null) {
            ffApi = FlowingFluidsAPI.getInstance(MOD_ID);
        }
        return ffApi;
    }

    public SableFlowCompat(IEventBus modEventBus, ModContainer modContainer) {
        // One COMMON config spec holds every setting read by the handlers.
        modContainer.registerConfig(ModConfig.Type.COMMON, SableFlowCompatConfig.SPEC);
        NeoForge.EVENT_BUS.register(this);
    }

    // Runs after the level has finished ticking; detach first, then attach.
    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are ignored; fluid moves only on the server.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Detach runs before attach, so fluid attached in this tick is not scanned for
            // detaching until a later tick.
            FluidDetachHandler.tick(serverLevel);
            FluidAttachHandler.tick(serverLevel);
        }
    }
}
