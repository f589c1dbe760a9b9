// Stand-in for the Hytale server, which can't be had here: only what ValleNixPlugin calls.
package com.hypixel.hytale.server.core.asset.type.gameplay;

import com.hypixel.hytale.assetstore.map.DefaultAssetMap;

public class GameplayConfig {

    public static final GameplayConfig DEFAULT = new GameplayConfig();

    private static final DefaultAssetMap<String, GameplayConfig> ASSET_MAP = new DefaultAssetMap<>();

    private final CraftingConfig craftingConfig = new CraftingConfig();

    public static DefaultAssetMap<String, GameplayConfig> getAssetMap() {
        return ASSET_MAP;
    }

    public CraftingConfig getCraftingConfig() {
        return craftingConfig;
    }
}
