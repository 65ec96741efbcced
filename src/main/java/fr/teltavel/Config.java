/*
 * Declares the mod's settings with NeoForge's ModConfigSpec builder in three named sections, then
 * copies every value into plain static fields that the tick handler reads. Static initializers and
 * static blocks run in textual order, so each value is defined inside whichever section the
 * nearest preceding block pushed, and SPEC is built only after the final pop. The two event
 * handlers refresh the copied fields whenever this spec is loaded or reloaded; before the first
 * load those fields hold Java defaults such as 0, false and null.
 */
package fr.teltavel;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "solosleeper")
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // --- GÉNÉRAL ---
    static {
        // Opens the first section; every define below lands in it until the next pop.
        BUILDER.push("SoloSleeper Config");
    }

    public static final ModConfigSpec.IntValue MIN_PLAYER_PERCENTAGE = BUILDER
            .comment("Minimum percentage of players (0-100) that must be sleeping for acceleration to start.",
                    "Default: 0 (activates with just 1 player)")
            .defineInRange("minPlayerPercentage", 0, 0, 100);

    /**
     * The tick handler multiplies this by the sleeper count and truncates to whole ticks. With the
     * defaults, 3 sleepers give 15 extra ticks, which is 16x. 4 sleepers give 20, which is capped
     * to maxAcceleration - 1 = 19, so 20x.
     */
    public static final ModConfigSpec.DoubleValue MULTIPLIER_PER_PLAYER = BUILDER
            .comment("Number of additional 'ticks' to add PER sleeping player.",
                    "Ex: 1.0 = 1 player adds 1 tick (x2 speed), 2 players add 2 ticks (x3 speed), etc.",
                    "Default: 5.0")
            .defineInRange("multiplierPerPlayer", 5.0, 0.0, 100.0);

    /**
     * The lower bound of 1 keeps maxAcceleration - 1 at zero or above, so a value of 1 disables
     * acceleration entirely.
     */
    public static final ModConfigSpec.IntValue MAX_ACCELERATION = BUILDER
            .comment("MAXIMUM speed multiplier (e.g., 10 = 10x), regardless of the number of players.",
                    "Default: 20")
            .defineInRange("maxAcceleration", 20, 1, 200);

    // --- NOTIFICATION (Titres) ---
    static {
        // Pops the previous section before pushing the next, so the sections sit side by side
        // rather than nested.
        BUILDER.pop().push("Title Notification Config");
    }

    public static final ModConfigSpec.BooleanValue DISPLAY_SLEEP_TITLE = BUILDER
            .comment("Set to true to display a title/subtitle notification when a player starts sleeping.",
                    "Default: false")
            .define("displaySleepTitle", false);

    /**
     * Placeholders are filled with plain String.replace. A placeholder left out of the template is
     * simply not shown, and {speed} gets an "x" appended.
     */
    public static final ModConfigSpec.ConfigValue<String> TITLE_MESSAGE_TEMPLATE = BUILDER
            .comment("Message template for the title notification. Use placeholders:",
                    "- {sleeping}: number of players sleeping",
                    "- {total}: total number of players in the overworld",
                    "- {speed}: current night acceleration multiplier (e.g., 5x)",
                    "Color codes (e.g., §c) are supported. Example: '§6{sleeping} / {total} §fplayers sleeping. Speed: §b{speed}'")
            .define("titleMessageTemplate", "§6{sleeping} / {total} §fplayers sleeping. Speed: §b{speed}");

    /**
     * The three tick values go unchanged into the title animation packet sent with each
     * notification.
     */
    public static final ModConfigSpec.IntValue TITLE_FADE_IN_TICKS = BUILDER
            .comment("Duration (in ticks) for the title to fade in (20 ticks = 1 second).",
                    "Default: 10 (0.5s)")
            .defineInRange("titleFadeInTicks", 10, 0, 600);

    public static final ModConfigSpec.IntValue TITLE_STAY_TICKS = BUILDER
            .comment("Duration (in ticks) for the title to stay visible.",
                    "Default: 70 (3.5s)")
            .defineInRange("titleStayTicks", 70, 0, 600);

    public static final ModConfigSpec.IntValue TITLE_FADE_OUT_TICKS = BUILDER
            .comment("Duration (in ticks) for the title to fade out.",
                    "Default: 20 (1.0s)")
            .defineInRange("titleFadeOutTicks", 20, 0, 600);

    /**
     * When false, every player in the Overworld receives the title, not just the sleepers.
     */
    public static final ModConfigSpec.BooleanValue TITLE_ONLY_FOR_SLEEPERS = BUILDER
            .comment("If true, the title notification is only sent to players who are currently sleeping.",
                    "Default: false (sent to all players in the Overworld)")
            .define("titleOnlyForSleepers", false);


    // --- SAUT DE NUIT (Options vanilles) ---
    static {
        BUILDER.pop().push("Vanilla Skip Config");
    }

    public static final ModConfigSpec.BooleanValue ALLOW_VANILLA_SKIP = BUILDER
            .comment("If true, the night will be skipped instantly when the 'skipPercentage' threshold is met (Vanilla behavior). If false, night acceleration is always used.",
                    "Default: false")
            .define("allowVanillaSkip", false);

    /**
     * Compared with >= against the percentage of sleeping Overworld players. At 0, any single
     * sleeper hands the night over to the vanilla skip.
     */
    public static final ModConfigSpec.IntValue SKIP_PERCENTAGE = BUILDER
            .comment("The percentage of players (0-100) required to skip the night if 'allowVanillaSkip' is true.",
                    "Default: 50 (Vanilla default)")
            .defineInRange("skipPercentage", 50, 0, 100);

    static {
        // Closes the last section so the builder is back at the root before build.
        BUILDER.pop();
    }

    /**
     * The load handlers compare against this exact instance to recognise their own config.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Copied values read every server tick; they change only through cacheConfig.
     */
    public static int minPlayerPercentage;
    public static double multiplierPerPlayer;
    public static int maxAcceleration;

    public static boolean displaySleepTitle;
    public static String titleMessageTemplate;
    public static int titleFadeInTicks;
    public static int titleStayTicks;
    public static int titleFadeOutTicks;
    public static boolean titleOnlyForSleepers;

    public static boolean allowVanillaSkip;
    public static int skipPercentage;


    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event) {
        // Loading events also fire for other mods' configs, so only this spec triggers a refresh.
        if (event.getConfig().getSpec() == SPEC) {
            cacheConfig();
        }
    }

    @SubscribeEvent
    static void onReload(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            cacheConfig();
        }
    }

    /**
     * Copies all eleven values in one pass, so the tick handler reads plain fields instead of
     * calling get each tick.
     */
    private static void cacheConfig() {
        minPlayerPercentage = MIN_PLAYER_PERCENTAGE.get();
        multiplierPerPlayer = MULTIPLIER_PER_PLAYER.get();
        maxAcceleration = MAX_ACCELERATION.get();

        displaySleepTitle = DISPLAY_SLEEP_TITLE.get();
        titleMessageTemplate = TITLE_MESSAGE_TEMPLATE.get();
        titleFadeInTicks = TITLE_FADE_IN_TICKS.get();
        titleStayTicks = TITLE_STAY_TICKS.get();
        titleFadeOutTicks = TITLE_FADE_OUT_TICKS.get();
        titleOnlyForSleepers = TITLE_ONLY_FOR_SLEEPERS.get();

        allowVanillaSkip = ALLOW_VANILLA_SKIP.get();
        skipPercentage = SKIP_PERCENTAGE.get();
    }

}
