package fr.teltavel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "solosleeper")
public class ModEvents {

    /**
     * Sleeper count from the last tick that got past the early checks. An increase triggers the
     * title. It is reset to 0 when nobody sleeps, but it is left unchanged during the day.
     */
    private static long lastSleepingPlayersCount = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Only overworld time is advanced.
        ServerLevel overworld = event.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) return;

        // Outside the night, nothing is counted and no time is added.
        if (!overworld.isNight()) {
            return;
        }

        long sleepingPlayers = 0;
        long totalPlayersInOverworld = 0;
        List<ServerPlayer> playersToNotify = new ArrayList<>();

        // 1. Déterminer l'état actuel et les joueurs à notifier
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Players in other dimensions count toward neither the sleepers nor the total.
            if (player.level().dimension() == Level.OVERWORLD) {
                totalPlayersInOverworld++;
                if (player.isSleeping()) {
                    sleepingPlayers++;
                    // Si titleOnlyForSleepers est TRUE, la liste de notification ne contient que les dormeurs.
                    if (Config.titleOnlyForSleepers) {
                        playersToNotify.add(player);
                    }
                } else {
                    // Si titleOnlyForSleepers est FALSE, tous les joueurs sont notifiés.
                    if(!Config.titleOnlyForSleepers) {
                        playersToNotify.add(player);
                    }
                }
            }
        }

        // S'assurer que tous les joueurs sont notifiés si l'option n'est pas activée
        if(!Config.titleOnlyForSleepers) {
            // When titles go to everyone, the list is rebuilt to hold every overworld player,
            // sleepers included.
            playersToNotify.clear(); // Vider la liste avant de la reconstruire
            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                if (player.level().dimension() == Level.OVERWORLD) {
                    playersToNotify.add(player);
                }
            }
        }

        // Guards the division below against a zero total.
        if (totalPlayersInOverworld == 0 || sleepingPlayers == 0) {
            lastSleepingPlayersCount = 0; // Réinitialiser si aucun joueur ou tout le monde s'est réveillé
            return;
        }

        // For example, 1 sleeper out of 4 gives 25.0.
        double percentSleeping = ((double) sleepingPlayers / totalPlayersInOverworld) * 100;

        // When the vanilla skip applies, it takes precedence over acceleration. The count is still
        // updated so these sleepers do not fire a title later.
        if (Config.allowVanillaSkip && percentSleeping >= Config.skipPercentage) {
            // La logique de saut de nuit vanille prend le relais. On arrête notre intervention.
            lastSleepingPlayersCount = sleepingPlayers;
            return;
        }

        // The default of 0 lets a single sleeper pass.
        if (percentSleeping < Config.minPlayerPercentage) {
            lastSleepingPlayersCount = sleepingPlayers;
            return;
        }

        // --- Notification de Titre ---
        if (Config.displaySleepTitle) {
            // Déclencher si le nombre de dormeurs a augmenté (ex: un joueur vient de dormir)
            if (sleepingPlayers > lastSleepingPlayersCount && sleepingPlayers > 0) {

                // Calcul du multiplicateur pour l'affichage (basé sur la logique de l'accélération)
                long extraTicksTitle = (long) (sleepingPlayers * Config.multiplierPerPlayer);
                // Mirrors the acceleration math below so that the displayed speed matches. With 3
                // sleepers: 15 extra ticks, so 16x. With 5 sleepers: 25 is capped at 19, so 20x.
                long maxExtraTicksTitle = Config.maxAcceleration - 1;
                if (extraTicksTitle > maxExtraTicksTitle) {
                    extraTicksTitle = maxExtraTicksTitle;
                }
                long speedMultiplier = extraTicksTitle + 1;

                // replace() substitutes every occurrence of each placeholder literally.
                String rawMessage = Config.titleMessageTemplate
                        .replace("{sleeping}", String.valueOf(sleepingPlayers))
                        .replace("{total}", String.valueOf(totalPlayersInOverworld))
                        .replace("{speed}", speedMultiplier + "x");

                // Construction des composantes Title (vide) et Subtitle (contient tout le message)
                MutableComponent emptyTitle = Component.literal("");
                // The whole message goes in the subtitle. An empty title is sent with it because
                // the client shows a subtitle only when a title is sent.
                MutableComponent subtitleText = Component.literal(rawMessage);

                // Paquet d'animation (applique les FadeIn/Stay/FadeOut configurés)
                ClientboundSetTitlesAnimationPacket animationPacket = new ClientboundSetTitlesAnimationPacket(
                        Config.titleFadeInTicks,
                        Config.titleStayTicks,
                        Config.titleFadeOutTicks
                );

                for (ServerPlayer player : playersToNotify) {
                    // Vérification finale de la dimension avant l'envoi
                    if (player.level().dimension() == Level.OVERWORLD) {

                        // Timings are sent before the text so that they apply to this display.
                        player.connection.send(animationPacket);

                        // Envoi des paquets de texte : Titre (vide) et Subtitle (message)
                        player.connection.send(new ClientboundSetTitleTextPacket(emptyTitle));
                        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitleText));
                    }
                }
            }
        }

        // Mettre à jour après l'affichage du titre
        lastSleepingPlayersCount = sleepingPlayers;

        // --- LOGIQUE D'ACCÉLÉRATION NOCTURNE ---
        // Note: cette logique s'exécute si l'activation est satisfaite et que le saut vanille n'a pas pris le relais

        long extraTicks = (long) (sleepingPlayers * Config.multiplierPerPlayer);

        // Caps the extra ticks so the total speed, including the normal tick, never exceeds
        // maxAcceleration.
        long maxExtraTicks = Config.maxAcceleration - 1;
        if (extraTicks > maxExtraTicks) {
            extraTicks = maxExtraTicks;
        }

        // This is zero when multiplierPerPlayer is 0 or maxAcceleration is 1. The long cast also
        // truncates, so 1 sleeper at 0.5 adds nothing.
        if (extraTicks > 0) {
            long currentTime = overworld.getDayTime();
            // Added on top of the normal advance on each server tick. With 10 extra ticks, time
            // moves 11 ticks per tick.
            overworld.setDayTime(currentTime + extraTicks);
        }
    }
}
