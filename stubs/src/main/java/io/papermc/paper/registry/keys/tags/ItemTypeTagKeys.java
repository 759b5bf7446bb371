// Stand-in for Paper's ItemTypeTagKeys: the vanilla item tags the plugin names.
package io.papermc.paper.registry.keys.tags;

import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.tag.TagKey;

import net.kyori.adventure.key.Key;

import org.bukkit.inventory.ItemType;

/**
 * Only the tags named here exist; Paper's class covers every vanilla item tag.
 */
public final class ItemTypeTagKeys {
    public static final TagKey<ItemType> AXES = create(Key.key("axes"));
    public static final TagKey<ItemType> HOES = create(Key.key("hoes"));
    public static final TagKey<ItemType> PICKAXES = create(Key.key("pickaxes"));
    public static final TagKey<ItemType> SHOVELS = create(Key.key("shovels"));
    public static final TagKey<ItemType> SWORDS = create(Key.key("swords"));
    public static final TagKey<ItemType> ENCHANTABLE_ARMOR = create(Key.key("enchantable/armor"));
    public static final TagKey<ItemType> ENCHANTABLE_BOW = create(Key.key("enchantable/bow"));
    public static final TagKey<ItemType> ENCHANTABLE_FISHING = create(Key.key("enchantable/fishing"));
    public static final TagKey<ItemType> ENCHANTABLE_FOOT_ARMOR = create(Key.key("enchantable/foot_armor"));
    public static final TagKey<ItemType> ENCHANTABLE_HEAD_ARMOR = create(Key.key("enchantable/head_armor"));
    public static final TagKey<ItemType> ENCHANTABLE_WEAPON = create(Key.key("enchantable/weapon"));

    private ItemTypeTagKeys() {}

    public static TagKey<ItemType> create(Key key) { return TagKey.create(RegistryKey.ITEM, key); }
}
