/*
 * Tests drive ValleNixPlugin the way a host would: each test puts GameplayConfig objects into the
 * shared static asset map, may write a config.json into a JUnit temporary folder, then builds the
 * plugin on that folder and calls start or shutdown. Results are read back by reflection from
 * three private CraftingConfig fields, always in the order horizontal radius, vertical radius,
 * chest limit.
 */
package com.vallenix;

import com.hypixel.hytale.server.core.asset.type.gameplay.CraftingConfig;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValleNixPluginTest {

    @TempDir
    Path dataDir;

    @AfterEach
    void unloadConfigs() {
        // The asset map is static, so without clearing it, configs loaded by one test would stay
        // in it and be changed by the next test's start.
        GameplayConfig.getAssetMap().getAssetMap().clear();
    }

    // Jobs

    @Test
    void firstStartWritesDefaultConfigAndAppliesItToEveryConfig() throws Exception {
        // This folder is never created here, so the test needs start to create it along with
        // config.json.
        Path folder = dataDir.resolve("mods/ValleNix");
        GameplayConfig first = load("Default");
        GameplayConfig second = load("Creative");
        start(folder);
        String json = Files.readString(folder.resolve("config.json"));
        // These matches need the exact layout of key, colon, one space, value.
        assertTrue(json.contains("\"horizontalRadius\": 20") && json.contains("\"verticalRadius\": 10")
                && json.contains("\"chestLimit\": 200"), json);
        // Both loaded configs must get 20, 10 and 200, not only the one named Default.
        assertArrayEquals(new int[] {20, 10, 200}, values(first));
        assertArrayEquals(new int[] {20, 10, 200}, values(second));
    }

    @Test
    void userConfigIsApplied() throws Exception {
        GameplayConfig config = load("Default");
        writeConfig("{\"horizontalRadius\": 32, \"verticalRadius\": 16, \"chestLimit\": 500}");
        start(dataDir);
        assertArrayEquals(new int[] {32, 16, 500}, values(config));
    }

    @Test
    void withNoConfigLoadedDefaultGetsTheValues() throws Exception {
        writeConfig("{\"horizontalRadius\": 41, \"verticalRadius\": 17, \"chestLimit\": 601}");
        start(dataDir);
        // With the map empty the values land on the static DEFAULT instance, which unloadConfigs
        // does not reset.
        assertArrayEquals(new int[] {41, 17, 601}, values(GameplayConfig.DEFAULT));
    }

    @Test
    void shutdownLogsThatItStops() {
        List<String> messages = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The plugin's FluentLogger is made for JavaPlugin, so its records reach the
        // java.util.logging logger of that class name.
        Logger logger = Logger.getLogger(JavaPlugin.class.getName());
        logger.addHandler(handler);
        try {
            new ValleNixPlugin(new JavaPluginInit(dataDir)).shutdown();
        } finally {
            // Removed in finally so the handler stops collecting even if shutdown throws.
            logger.removeHandler(handler);
        }
        assertTrue(messages.contains("ValleNixMod shutting down."), messages.toString());
    }

    // Rules the jobs rest on

    @Test
    void parsingIgnoresUnknownKeysAndSkipsANonNumber() throws Exception {
        GameplayConfig config = load("Default");
        writeConfig("{\"colour\": 5, \"horizontalRadius\": 33, \"verticalRadius\": \"lots\", \"chestLimit\": 501}");
        start(dataDir);
        // The unknown key colour is ignored and "lots" is skipped, so vertical keeps its default
        // 10 while 33 and 501 apply.
        assertArrayEquals(new int[] {33, 10, 501}, values(config));
    }

    @Test
    void withNoDataFolderNothingIsWrittenAndDefaultsApply() throws Exception {
        GameplayConfig config = load("Default");
        start(null);
        // With a null folder a relative config.json would resolve against the working directory,
        // so that is where its absence is checked.
        assertFalse(Files.exists(Path.of("config.json")));
        assertArrayEquals(new int[] {20, 10, 200}, values(config));
    }

    private static GameplayConfig load(String id) {
        GameplayConfig config = new GameplayConfig();
        // Ids are map keys, so loading the same id twice replaces the first config.
        GameplayConfig.getAssetMap().getAssetMap().put(id, config);
        return config;
    }

    private void writeConfig(String json) throws Exception {
        Files.writeString(dataDir.resolve("config.json"), json);
    }

    private static void start(Path dataFolder) {
        new ValleNixPlugin(new JavaPluginInit(dataFolder)).start();
    }

    private static int[] values(GameplayConfig config) throws Exception {
        String[] names = {"benchMaterialHorizontalChestSearchRadius", "benchMaterialVerticalChestSearchRadius",
                "benchMaterialChestLimit"};
        int[] values = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            Field field = CraftingConfig.class.getDeclaredField(names[i]);
            // Needed because all three fields are private.
            field.setAccessible(true);
            values[i] = field.getInt(config.getCraftingConfig());
        }
        return values;
    }
}
