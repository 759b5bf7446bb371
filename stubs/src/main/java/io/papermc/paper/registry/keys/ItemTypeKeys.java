// Stand-in for Paper's ItemTypeKeys: keys of the item types the plugin names.
package io.papermc.paper.registry.keys;

import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;

import net.kyori.adventure.key.Key;

import org.bukkit.inventory.ItemType;

public final class ItemTypeKeys {
    public static final TypedKey<ItemType> BOW = new TypedKey<>(RegistryKey.ITEM, Key.key("bow"));
    public static final TypedKey<ItemType> CROSSBOW = new TypedKey<>(RegistryKey.ITEM, Key.key("crossbow"));

    private ItemTypeKeys() {}
}
