// Stand-in for Bukkit's Block: one position of a stand-in world with its type, block data and tile state.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;
    private BlockData data = Material.AIR.createBlockData();
    private TileState tile;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return data.getMaterial(); }

    public void setType(Material type) {
        if (type != getType()) {
            data = type.createBlockData();
            tile = null;
        }
    }

    public BlockData getBlockData() { return data.clone(); }

    public void setBlockData(BlockData blockData) {
        if (blockData.getMaterial() != getType()) tile = null;
        data = blockData.clone();
    }

    /** Enchanting tables are tile entities that keep persistent data; other blocks give a plain state. */
    public BlockState getState() {
        // Only enchanting tables get a TileState here, where Bukkit gives one for every block
        // entity, such as chests, furnaces and signs.
        if (getType() != Material.ENCHANTING_TABLE) return new BlockState(this);
        if (tile == null) tile = new TileState(this);
        return tile.snapshot();
    }

    void applyState(TileState state) { tile = state; }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public boolean isLiquid() { return getType().kind == Material.Kind.LIQUID; }

    /** Ripe wheat gives wheat and seeds, unripe wheat seeds; with Silk Touch a block itself; other blocks their material's drop. */
    public Collection<ItemStack> getDrops(ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        if (getType() == Material.WHEAT) {
            Ageable crop = (Ageable) data;
            if (crop.getAge() == crop.getMaximumAge()) drops.add(new ItemStack(Material.WHEAT));
            drops.add(new ItemStack(Material.WHEAT_SEEDS));
        } else if (getType().getDrop() != Material.AIR) {
            // Drops come with any tool or none; Bukkit gives nothing for blocks such as stone
            // broken without a fitting tool, and also applies Fortune, which is ignored here.
            drops.add(new ItemStack(tool != null && tool.containsEnchantment(Enchantment.SILK_TOUCH) ? getType() : getType().getDrop()));
        }
        return drops;
    }

    public boolean breakNaturally(ItemStack tool) {
        if (getType().kind == Material.Kind.AIR) return false;
        for (ItemStack drop : getDrops(tool)) {
            world.dropItemNaturally(getLocation(), drop);
        }
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }
}
