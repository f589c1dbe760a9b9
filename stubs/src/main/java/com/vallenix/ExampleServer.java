// Example that does the Hytale server's part, on the stand-in: loads gameplay configs, then starts
// and stops the plugin. Arguments: the plugin's data folder, then the ids of the configs to load.
package com.vallenix;

import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;

import java.nio.file.Path;

public final class ExampleServer {

    public static void main(String[] args) {
        for (int i = 1; i < args.length; i++) {
            GameplayConfig.getAssetMap().getAssetMap().put(args[i], new GameplayConfig());
        }
        ValleNixPlugin plugin = new ValleNixPlugin(new JavaPluginInit(Path.of(args[0])));
        plugin.start();
        plugin.shutdown();
    }
}
