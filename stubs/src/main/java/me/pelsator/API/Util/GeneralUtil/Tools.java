// Stand-in for PointsCore's Tools: the kinds of tool that points are kept for.
package me.pelsator.API.Util.GeneralUtil;

import org.bukkit.Material;

public enum Tools {
    PICKAXE, SHOVEL, AXE, HOE, MELEE_WEAPON, RANGED_WEAPON, FISH_ROD, ARMOR, NONE;

    /** The kind of a tool or armor piece; NONE for anything else. */
    public static Tools of(Material material) {
        String name = material.name();
        if (name.endsWith("_PICKAXE")) return PICKAXE;
        if (name.endsWith("_SHOVEL")) return SHOVEL;
        if (name.endsWith("_AXE")) return AXE;
        if (name.endsWith("_HOE")) return HOE;
        if (name.endsWith("_SWORD")) return MELEE_WEAPON;
        if (name.matches("BOW|CROSSBOW|TRIDENT")) return RANGED_WEAPON;
        if (name.equals("FISHING_ROD")) return FISH_ROD;
        if (name.matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)|ELYTRA")) return ARMOR;
        return NONE;
    }
}
