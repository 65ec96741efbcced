package fr.teltavel;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("solosleeper")
public class SoloSleeper {
    public SoloSleeper(ModContainer container) {
        // Loading the file posts ModConfigEvent.Loading, which Config.onLoad handles.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
