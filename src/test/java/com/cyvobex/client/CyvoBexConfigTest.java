/*
 * Runs the mod's entrypoints against three states of the config file on disk, then checks both the
 * loaded config and what the file holds afterwards. The three runs share that one file, so their
 * order matters. The first run also creates the config directory, and the third writes into that
 * directory directly. Each run starts from whatever the previous one left behind.
 */
package com.cyvobex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order annotations keep the runs in a fixed sequence, because they share one file and one
 * directory.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CyvoBexConfigTest {

    /**
     * Parses the file as saved, so assertions see what was persisted rather than only the config
     * held in memory.
     */
    private static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(TestHost.CONFIG)).getAsJsonObject();
    }

    @Test
    @Order(1)
    void aFileThatIsNotJsonLeavesTheDefaultsAndKeepsTheFile() throws Exception {
        Files.createDirectories(TestHost.CONFIG.getParent());
        Files.writeString(TestHost.CONFIG, "scalePercent = 90 (not json");
        TestHost.runEntrypoints();
        // 65 is the default scale, so unreadable JSON leaves the defaults in place.
        assertEquals(65, CyvoBexConfig.get().scalePercent);
        // The broken text must survive byte for byte, so the loader does not overwrite a file it
        // could not parse.
        assertEquals("scalePercent = 90 (not json", Files.readString(TestHost.CONFIG));
    }

    @Test
    @Order(2)
    void firstStartWritesTheDefaults() throws Exception {
        Files.deleteIfExists(TestHost.CONFIG);
        TestHost.runEntrypoints();
        JsonObject f = file();
        assertEquals(65, f.get("scalePercent").getAsInt());
        assertEquals(20, f.get("mobDistance").getAsInt());
        assertEquals(-1, f.get("activeSlot").getAsInt());
        // A fresh file carries one entry per view slot.
        assertEquals(CyvoBexConfig.VIEW_SLOTS, f.getAsJsonArray("viewSlots").size());
        JsonObject group = f.getAsJsonArray("commandGroups").get(0).getAsJsonObject();
        assertEquals("Principal", group.get("name").getAsString());
        assertEquals("home", group.getAsJsonArray("commands").get(0).getAsJsonObject().get("command").getAsString());
    }

    @Test
    @Order(3)
    void aHandEditedFileIsClampedMigratedAndWrittenBack() throws Exception {
        Files.writeString(TestHost.CONFIG, """
                {"scalePercent": 500, "mobDistance": 1, "popupSeconds": 0,
                 "quickCommands": [{"label": "Spawn", "command": "/spawn", "send": false}]}
                """);
        TestHost.runEntrypoints();
        CyvoBexConfig c = CyvoBexConfig.get();
        // Out-of-range values are pulled into range: scalePercent 500 goes down to 150,
        // mobDistance 1 goes up to 4, and popupSeconds 0 goes up to 1.
        assertEquals(150, c.scalePercent);
        assertEquals(4, c.mobDistance);
        assertEquals(1, c.popupSeconds);
        // The legacy quickCommands list is moved into a single command group and then cleared.
        assertNull(c.quickCommands);
        assertEquals(1, c.commandGroups.size());
        assertEquals("/spawn", c.commands().get(0).command);
        JsonObject f = file();
        assertEquals(150, f.get("scalePercent").getAsInt());
        // The rewritten file keeps the migrated command under commandGroups and no longer has the
        // old key.
        assertTrue(!f.has("quickCommands"));
        assertEquals("Spawn", f.getAsJsonArray("commandGroups").get(0).getAsJsonObject()
                .getAsJsonArray("commands").get(0).getAsJsonObject().get("label").getAsString());
    }
}
