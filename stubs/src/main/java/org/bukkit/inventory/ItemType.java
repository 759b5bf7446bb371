// Stand-in for Paper's ItemType: the type argument of item registries, tags and key sets.
package org.bukkit.inventory;

public interface ItemType {}
