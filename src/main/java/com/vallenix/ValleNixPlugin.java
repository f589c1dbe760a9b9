/*
 * At server start, reads three whole numbers from a flat JSON file in the plugin's data directory,
 * writing a default file if there is none, and writes them by reflection into private chest-search
 * fields of the crafting settings. Those settings come from every GameplayConfig in the loaded
 * asset map, or from the static DEFAULT one if that map is null or empty. The fields below carry
 * the values between the two steps, so the file must be read before the settings are changed.
 * Failures in the second step are logged and never stop the plugin from starting.
 */
package com.vallenix;

import com.hypixel.hytale.assetstore.map.DefaultAssetMap;
import com.hypixel.hytale.server.core.asset.type.gameplay.CraftingConfig;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Level;

public class ValleNixPlugin extends JavaPlugin {

    // Chest search settings
    private int horizontalRadius = 20;
    /**
     * These defaults match the text that createDefaultConfig writes, so the first run with no file
     * applies 20, 10 and 200.
     */
    private int verticalRadius = 10;
    private int chestLimit = 200;

    public ValleNixPlugin(JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void start() {
        getLogger().at(Level.INFO).log("ValleNixMod starting...");

        // Any exception from the reflective writes stops the loop at that point. Configs already
        // handled keep their new values, and the error is only logged here.
        try {
            // 1. Load configuration
            loadConfig();

            getLogger().at(Level.INFO).log("Configuring chest search radius: H=%d, V=%d, Limit=%d",
                    horizontalRadius, verticalRadius, chestLimit);

            // 2. Modify CraftingConfig in GameplayConfig
            modifyCraftingConfig();

            getLogger().at(Level.INFO).log("ValleNixMod: Successfully modified chest search radius!");
        } catch (Exception e) {
            getLogger().at(Level.SEVERE).withCause(e).log("ValleNixMod: Failed to modify config!");
        }
    }

    /**
     * The path stays null if there is no data directory or it cannot be created. In that case
     * nothing is read or written, and the field defaults apply.
     */
    private void loadConfig() {
        Path path = null;
        try {
            Path dataDir = getDataDirectory();
            if (dataDir != null) {
                if (!Files.exists(dataDir)) {
                    Files.createDirectories(dataDir);
                }
                path = dataDir.resolve("config.json");
            }
        } catch (Exception e) {
            getLogger().at(Level.WARNING).log("Could not determine data folder, using defaults");
        }

        if (path != null && Files.exists(path)) {
            try {
                String json = Files.readString(path);
                parseConfig(json);
                getLogger().at(Level.INFO).log("Loaded config from: %s", path);
            } catch (Exception e) {
                getLogger().at(Level.WARNING).withCause(e).log("Failed to read config, using defaults");
            }
        } else {
            getLogger().at(Level.INFO).log("Config file not found, creating default config...");
            createDefaultConfig(path);
        }
    }

    private void createDefaultConfig(Path path) {
        if (path == null) {
            return;
        }

        // Create example config in plain text with same keys as parseConfig expects
        String defaultContent = "{\n" +
                "  \"horizontalRadius\": 20,\n" +
                "  \"verticalRadius\": 10,\n" +
                "  \"chestLimit\": 200\n" +
                "}\n";
        try {
            Files.writeString(path, defaultContent);
            getLogger().at(Level.INFO).log("Created default config at: %s", path);
        } catch (Exception e) {
            getLogger().at(Level.WARNING).log("Could not create config file: %s", e.getMessage());
        }
    }

    /**
     * Example: { "horizontalRadius": 30, "chestLimit": 50 } loses its braces and splits on commas.
     * The part "horizontalRadius": 30 splits on the colon into key horizontalRadius and value 30.
     * Any part that does not split into exactly two pieces on a colon is skipped without a
     * warning, and verticalRadius keeps 10.
     */
    private void parseConfig(String json) {
        // Simple split parsing of flat key/value pairs
        // Format expected: { "horizontalRadius": 20, ... }
        try {
            String cleaned = json.trim();
            if (cleaned.startsWith("{"))
                cleaned = cleaned.substring(1);
            if (cleaned.endsWith("}"))
                cleaned = cleaned.substring(0, cleaned.length() - 1);

            String[] entries = cleaned.split(",");
            for (String entry : entries) {
                String trimmed = entry.trim();
                if (trimmed.isEmpty())
                    continue;

                String[] kv = trimmed.split(":");
                if (kv.length == 2) {
                    String key = kv[0].trim().replace("\"", "");
                    String value = kv[1].trim().replace("\"", "");

                    // Unknown keys are ignored, and so is a value that is not a whole number: its key
                    // keeps its default and the entries after it are still read. There is no range
                    // check, so a value such as -5 is applied as written.
                    try {
                        switch (key) {
                            case "horizontalRadius" ->
                                horizontalRadius = Integer.parseInt(value);
                            case "verticalRadius" ->
                                verticalRadius = Integer.parseInt(value);
                            case "chestLimit" ->
                                chestLimit = Integer.parseInt(value);
                        }
                    } catch (NumberFormatException e) {
                        getLogger().at(Level.WARNING).log("Error parsing config: %s", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            getLogger().at(Level.WARNING).log("Error parsing config: %s", e.getMessage());
        }
    }

    private void modifyCraftingConfig() throws Exception {
        // The cast is unchecked. It assumes the map's keys are strings.
        DefaultAssetMap<String, GameplayConfig> assetMap = (DefaultAssetMap<String, GameplayConfig>) GameplayConfig
                .getAssetMap();

        if (assetMap == null) {
            getLogger().at(Level.WARNING).log("GameplayConfig asset map is null, trying alternative method...");
            modifyDefaultConfig();
            return;
        }

        Map<String, GameplayConfig> configs = assetMap.getAssetMap();
        if (configs == null || configs.isEmpty()) {
            getLogger().at(Level.WARNING).log("Asset map is empty, trying default config...");
            modifyDefaultConfig();
            return;
        }

        // Iterate all configs and modify CraftingConfig values
        for (Map.Entry<String, GameplayConfig> entry : configs.entrySet()) {
            String configId = String.valueOf(entry.getKey());
            GameplayConfig gameplayConfig = entry.getValue();

            if (gameplayConfig == null)
                continue;

            CraftingConfig craftingConfig = gameplayConfig.getCraftingConfig();
            if (craftingConfig == null) {
                getLogger().at(Level.WARNING).log("CraftingConfig is null for: %s", configId);
                continue;
            }

            modifyCraftingConfigInstance(craftingConfig, configId);
        }
    }

    private void modifyDefaultConfig() throws Exception {
        // The field must be static, since it is read with a null receiver. If the field does not
        // exist, the exception reaches start and is logged there.
        Field defaultField = GameplayConfig.class.getDeclaredField("DEFAULT");
        defaultField.setAccessible(true);

        GameplayConfig defaultConfig = (GameplayConfig) defaultField.get(null);
        if (defaultConfig != null) {
            CraftingConfig craftingConfig = defaultConfig.getCraftingConfig();
            if (craftingConfig != null) {
                modifyCraftingConfigInstance(craftingConfig, "DEFAULT");
            }
        }
    }

    /**
     * All three field lookups happen before any write. If one name is missing, this instance is
     * left unchanged.
     */
    private void modifyCraftingConfigInstance(CraftingConfig config, String configId) throws Exception {
        Class<?> configClass = CraftingConfig.class;

        // Get fields
        Field hField = configClass.getDeclaredField("benchMaterialHorizontalChestSearchRadius");
        Field vField = configClass.getDeclaredField("benchMaterialVerticalChestSearchRadius");
        Field limitField = configClass.getDeclaredField("benchMaterialChestLimit");

        hField.setAccessible(true);
        vField.setAccessible(true);
        limitField.setAccessible(true);

        // Get old values
        int oldH = hField.getInt(config);
        int oldV = vField.getInt(config);
        int oldLimit = limitField.getInt(config);

        getLogger().at(Level.INFO).log("Config '%s' old values: H=%d, V=%d, Limit=%d",
                configId, oldH, oldV, oldLimit);

        // Set new values
        hField.setInt(config, horizontalRadius);
        vField.setInt(config, verticalRadius);
        limitField.setInt(config, chestLimit);

        // Verify new values
        int newH = hField.getInt(config);
        int newV = vField.getInt(config);
        int newLimit = limitField.getInt(config);

        getLogger().at(Level.INFO).log("Config '%s' new values: H=%d, V=%d, Limit=%d",
                configId, newH, newV, newLimit);
    }

    @Override
    protected void shutdown() {
        getLogger().at(Level.INFO).log("ValleNixMod shutting down.");
    }
}
