// Stand-in for Bukkit's BlockData: a block's material, and which tool breaks it best.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class BlockData implements Cloneable {
    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }

    /** True when the item is a tool of the kind the block prefers (a pickaxe for stone and ores, and so on). */
    public boolean isPreferredTool(ItemStack tool) {
        return switch (material.kind) {
            case PICKAXE, SHOVEL, AXE, HOE -> tool.getType().name().endsWith("_" + material.kind.name());
            default -> false;
        };
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
