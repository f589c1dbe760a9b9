// Stand-in for the Hytale server, which can't be had here: only what ValleNixPlugin calls.
package com.hypixel.hytale.server.core.plugin;

import com.google.common.flogger.FluentLogger;

import java.nio.file.Path;

public abstract class JavaPlugin {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private final Path dataDirectory;

    protected JavaPlugin(JavaPluginInit init) {
        this.dataDirectory = init.getDataDirectory();
    }

    protected void start() {
    }

    protected void shutdown() {
    }

    public Path getDataDirectory() {
        return dataDirectory;
    }

    public FluentLogger getLogger() {
        return LOGGER;
    }
}
