// Stand-in for NeoForge, which no reachable registry serves.
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The server registers the class on the bus that its handlers' events belong to. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    String modid();
}
