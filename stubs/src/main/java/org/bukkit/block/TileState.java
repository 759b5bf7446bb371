// Stand-in for Bukkit's TileState: a block state with persistent data, written back to the block by update().
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class TileState extends BlockState {
    private final PersistentDataContainer container;

    TileState(Block block) { this(block, new PersistentDataContainer()); }

    private TileState(Block block, PersistentDataContainer container) {
        super(block);
        this.container = container;
    }

    TileState snapshot() { return new TileState(block, container.copy()); }

    public PersistentDataContainer getPersistentDataContainer() { return container; }

    @Override
    public boolean update() {
        if (block.getState() instanceof TileState) block.applyState(snapshot());
        return true;
    }
}
