// Stand-in for Minecraft's dedicated server and NeoForge's mod loader, which no reachable registry
// serves: it loads the mod found on the classpath, then reads console commands, one a line.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final IEventBus modBus = BusBuilder.builder().build();
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final PrintStream console;
    private final ModContainer mod;

    /** Loads the mod that META-INF/neoforge.mods.toml names, with its config files in runDir/config. */
    public MinecraftServer(Path runDir, PrintStream console) throws Exception {
        this.console = console;
        levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(Level.NETHER));
        URL modsToml = MinecraftServer.class.getResource("/META-INF/neoforge.mods.toml");
        String modId = new TomlParser().parse(modsToml).<List<Config>>get("mods").get(0).get("modId");
        mod = new ModContainer(modId, modBus, Files.createDirectories(runDir.resolve("config")));

        // The classes that stand beside the mods.toml.
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, getClass().getClassLoader()));
            }
        }
        // Handlers first, so that they hear the events that the mod's constructor causes.
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) {
                boolean modEvents = Arrays.stream(c.getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(SubscribeEvent.class)
                        && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
                (modEvents ? modBus : gameBus).register(c);
            }
        }
        for (Class<?> c : classes) {
            Mod annotation = c.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) {
                c.getConstructor(ModContainer.class).newInstance(mod);
            }
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Reloads changed configs, advances each level's time by the normal tick, then posts ServerTickEvent.Post. */
    public void tickServer() {
        mod.reloadChangedConfigs();
        for (ServerLevel level : levels.values()) {
            // Every level gains one tick unconditionally, unlike Minecraft, where the
            // doDaylightCycle game rule can stop the clock.
            level.setDayTime(level.getDayTime() + 1);
        }
        // Only the Post event is posted, while NeoForge's server also posts ServerTickEvent.Pre
        // before the tick.
        gameBus.post(new ServerTickEvent.Post(this));
    }

    public void runCommand(String line) {
        String[] words = line.trim().split("\\s+");
        if (!String.join(" ", words).matches("(join|sleep|wake|nether|overworld) \\S+|time set -?\\d{1,18}|tick \\d{1,9}")) {
            console.println("Unknown command: " + line);
            return;
        }
        ServerLevel overworld = getLevel(Level.OVERWORLD);
        switch (words[0]) {
            case "join" -> playerList.getPlayers().add(new ServerPlayer(words[1], overworld, console));
            // Only the overworld's time is set, whereas Minecraft's time set command sets it in
            // every level.
            case "time" -> overworld.setDayTime(Long.parseLong(words[2]));
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    tickServer();
                }
                console.println("Overworld day time: " + overworld.getDayTime());
            }
            default -> {
                ServerPlayer player = playerList.getPlayers().stream().filter(p -> p.name.equals(words[1])).findFirst().orElse(null);
                if (player == null) {
                    console.println("No player named " + words[1]);
                } else if (words[0].equals("sleep") || words[0].equals("wake")) {
                    player.sleeping = words[0].equals("sleep");
                } else {
                    player.level = getLevel(words[0].equals("nether") ? Level.NETHER : Level.OVERWORLD);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of("run"), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.runCommand(line);
        }
    }
}
