/*
 * Drives the mod end to end through the stub server. Each test starts a fresh server at night on a
 * given config file, joins players and puts them to sleep by console commands. It then ticks and
 * checks how far the overworld clock moved and which title packets were printed. The stub adds 1
 * to the clock per tick, so any larger step comes from the mod. start must run first in each test,
 * and calling it again begins anew in the same run directory.
 */
package fr.teltavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoloSleeperTest {
    private static final String TITLES = "[\"Title Notification Config\"]\ndisplaySleepTitle = true\n"
            + "titleFadeInTicks = 5\ntitleStayTicks = 40\ntitleFadeOutTicks = 15\n";

    @TempDir
    Path runDir;
    /**
     * Collects everything the stub server prints, including packets sent to players, so assertions
     * compare plain text.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private MinecraftServer server;

    /** Starts the server at night with everybody awake, on this config file (null: none). */
    private void start(String configFile, String... players) throws Exception {
        // A null config leaves in place any file an earlier start in the same test wrote, since
        // runDir is shared; with no file at all, loading writes one with defaults.
        if (configFile != null) {
            Files.createDirectories(runDir.resolve("config"));
            Files.writeString(runDir.resolve("config/solosleeper-common.toml"), configFile);
        }
        server = new MinecraftServer(runDir, new PrintStream(console, true, StandardCharsets.UTF_8));
        run("time set 13000");
        for (String player : players) {
            run("join " + player);
        }
        // A night tick with nobody asleep resets ModEvents' sleeper count, which is static.
        tick();
        // Discards the setup's output, so a test's first printed() sees only what follows.
        printed();
    }

    private void run(String... commands) {
        for (String command : commands) {
            server.runCommand(command);
        }
    }

    /** Runs one server tick and returns how far the overworld's time moved. */
    private long tick() {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        long before = overworld.getDayTime();
        server.tickServer();
        return overworld.getDayTime() - before;
    }

    private String printed() {
        String text = console.toString(StandardCharsets.UTF_8);
        // Each call returns only what was printed since the previous call.
        console.reset();
        return text;
    }

    /**
     * The three packets each titled player gets, in this order: an empty title carries the message
     * as its subtitle.
     */
    private static String title(String player, String subtitle) {
        return player + " <- ClientboundSetTitlesAnimationPacket[fadeIn=5, stay=40, fadeOut=15]\n"
                + player + " <- ClientboundSetTitleTextPacket[text=\"\"]\n"
                + player + " <- ClientboundSetSubtitleTextPacket[text=\"" + subtitle + "\"]\n";
    }

    @Test
    void overworldSleepersSpeedUpTheNightUpToTheCap() throws Exception {
        start(null, "a", "b", "c");
        run("sleep a", "sleep b");
        // The expected steps fit 1 + 5.0 per sleeper: two sleepers give 11, and five would give
        // 26, which the cap holds at 20.
        assertEquals(11, tick());
        run("join d", "join e", "sleep c", "sleep d", "sleep e");
        assertEquals(20, tick());
        run("time set 1000");
        assertEquals(1, tick());

        // Counted, the nether players would make 2 sleepers of 3 and stop acceleration.
        start("[\"SoloSleeper Config\"]\nminPlayerPercentage = 100\n", "a", "n1", "n2");
        run("nether n1", "nether n2", "sleep n1", "sleep a");
        assertEquals(6, tick());
    }

    @Test
    void accelerationStepsAsideBelowTheMinimumShareAndForTheVanillaSkip() throws Exception {
        start("[\"SoloSleeper Config\"]\nminPlayerPercentage = 51\n", "a", "b");
        run("sleep a");
        // One sleeper of two is 50%, under the 51% minimum, so only the normal tick of 1 remains.
        assertEquals(1, tick());

        start("[\"Vanilla Skip Config\"]\nallowVanillaSkip = true\nskipPercentage = 50\n", "a", "b");
        run("sleep a");
        // One of two reaches skipPercentage 50, so acceleration steps aside; a third player lowers
        // the share to 33% and the step of 6 returns.
        assertEquals(1, tick());
        run("join c");
        assertEquals(6, tick());
    }

    @Test
    void titleGoesToOverworldPlayersEachTimeTheSleeperCountRises() throws Exception {
        start(TITLES + "titleMessageTemplate = \"{sleeping} of {total}, {speed}\"\n", "a", "b", "n");
        run("nether n", "sleep a");
        tick();
        assertEquals(title("a", "1 of 2, 6x") + title("b", "1 of 2, 6x"), printed());
        tick();
        // An unchanged count sends no title.
        assertEquals("", printed());
        run("sleep b");
        tick();
        assertEquals(title("a", "2 of 2, 11x") + title("b", "2 of 2, 11x"), printed());

        start(TITLES + "titleOnlyForSleepers = true\n", "a", "b");
        run("sleep a");
        tick();
        // Only the sleeper gets the title, worded by the mod's default template.
        assertEquals(title("a", "§61 / 2 §fplayers sleeping. Speed: §b6x"), printed());

        start(TITLES.replace("true", "false"), "a");
        run("sleep a");
        tick();
        // Replacing true turns displaySleepTitle off, so nothing is sent.
        assertEquals("", printed());
    }

    @Test
    void configFileIsWrittenWithDefaultsReadAndReadAgainWhenItChanges() throws Exception {
        start(null, "a");
        Path file = runDir.resolve("config/solosleeper-common.toml");
        String written = Files.readString(file);
        // The written defaults hold the section header and each value, tab-indented, under its
        // #Default comment.
        assertTrue(written.contains("[\"Vanilla Skip Config\"]") && written.contains("#Default: 5.0\n\tmultiplierPerPlayer = 5.0\n"), written);
        run("sleep a");
        assertEquals(6, tick());
        Files.writeString(file, written.replace("multiplierPerPlayer = 5.0", "multiplierPerPlayer = 2.0"));
        // The next tickServer reloads the edited file before ticking, so the step becomes 1 + 2.0
        // = 3.
        assertEquals(3, tick());

        // The wrong type and a value out of range read as 5.0 and 20.
        start("[\"SoloSleeper Config\"]\nmultiplierPerPlayer = \"fast\"\nmaxAcceleration = 500\n", "a", "b", "c", "d", "e");
        run("sleep a", "sleep b", "sleep c", "sleep d", "sleep e");
        // Had 500 been taken as the cap, five sleepers would give 26.
        assertEquals(20, tick());
    }
}
