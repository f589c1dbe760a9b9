// Stand-in for the Hytale server, which can't be had here: loaded assets by id, filled by the host.
package com.hypixel.hytale.assetstore.map;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultAssetMap<K, V> {

    private final Map<K, V> assets = new LinkedHashMap<>();

    public Map<K, V> getAssetMap() {
        return assets;
    }
}
