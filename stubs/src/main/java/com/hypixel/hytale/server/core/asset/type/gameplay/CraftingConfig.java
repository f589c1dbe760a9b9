// Stand-in for the Hytale server, which can't be had here: the fields ValleNixPlugin sets by reflection.
package com.hypixel.hytale.server.core.asset.type.gameplay;

public class CraftingConfig {

    private int benchMaterialHorizontalChestSearchRadius = 7;
    private int benchMaterialVerticalChestSearchRadius = 3;
    private int benchMaterialChestLimit = 100;
}
