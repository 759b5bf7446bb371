// Stand-in for Bukkit's BlockState: a snapshot of a block; update() writes it back.
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    public boolean update() { return true; }
}
