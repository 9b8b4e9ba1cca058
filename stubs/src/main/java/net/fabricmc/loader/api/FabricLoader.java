// Stand-in for Fabric Loader: the game directory is run/ under the working directory, and
// entrypoints come from the fabric.mod.json files on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each getInstance call returns a new lambda on run/.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of("run");
    }

    Path getGameDir();

    default Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** Creates the classes that the mods name under this entrypoint key. */
    default <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(key)) continue;
                    for (var name : entrypoints.getAsJsonArray(key)) {
                        // Only class names with a no-argument constructor load here. Fabric Loader
                        // also accepts object entries and "::" member references.
                        out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("cannot load entrypoint " + key, e);
        }
        return out;
    }
}
