// Stand-in for NeoForge, which no reachable registry serves.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON }

    private final ModConfigSpec spec;
    private final Path file;
    private String lastRead;

    public ModConfig(ModConfigSpec spec, Path file) {
        this.spec = spec;
        this.file = file;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    /** Reads the file into the spec unless it is unchanged since the last read; tells whether it did. */
    public boolean load() {
        try {
            if (Files.exists(file) && Files.readString(file).equals(lastRead)) {
                return false;
            }
            spec.load(file);
            lastRead = Files.readString(file);
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
