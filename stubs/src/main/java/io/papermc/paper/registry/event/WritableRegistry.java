// Stand-in for Paper's WritableRegistry, for enchantments: register a new entry from a builder.
package io.papermc.paper.registry.event;

import io.papermc.paper.registry.TypedKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.tag.Tag;
import io.papermc.paper.registry.tag.TagKey;

import java.util.function.Consumer;

import org.bukkit.enchantments.Enchantment;

public interface WritableRegistry {
    void register(TypedKey<Enchantment> key, Consumer<EnchantmentRegistryEntry.Builder> value);

    /** The tag's items, resolved by the server. */
    <V> Tag<V> tag(TagKey<V> key);
}
