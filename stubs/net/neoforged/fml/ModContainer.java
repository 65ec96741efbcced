// Stand-in for NeoForge, which no reachable registry serves.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus modBus;
    private final Path configDir;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus modBus, Path configDir) {
        this.modId = modId;
        this.modBus = modBus;
        this.configDir = configDir;
    }

    /** Loads configDir/<modid>-<type>.toml, then posts ModConfigEvent.Loading on the mod bus. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(spec, configDir.resolve(modId + "-" + type.name().toLowerCase() + ".toml"));
        config.load();
        configs.add(config);
        modBus.post(new ModConfigEvent.Loading(config));
    }

    /** Reads again each config whose file has changed, and posts ModConfigEvent.Reloading for it. */
    public void reloadChangedConfigs() {
        for (ModConfig config : configs) {
            if (config.load()) {
                modBus.post(new ModConfigEvent.Reloading(config));
            }
        }
    }
}
