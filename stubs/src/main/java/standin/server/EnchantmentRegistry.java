// Stand-in for the server's enchantment registry: the vanilla enchantments and those plugins register at
// its freeze, looked up by key; item tags are resolved here, vanilla ones from the item names.
package standin.server;

import io.papermc.paper.registry.TypedKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.WritableRegistry;
import io.papermc.paper.registry.tag.Tag;
import io.papermc.paper.registry.tag.TagKey;
import io.papermc.paper.tag.TagEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.kyori.adventure.key.Key;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;

public class EnchantmentRegistry implements Registry<Enchantment>, WritableRegistry<Enchantment, EnchantmentRegistryEntry.Builder> {
    /** The Enchantment constants. */
    public static final List<Enchantment> VANILLA = new ArrayList<>();

    static {
        for (Field field : Enchantment.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Enchantment.class) {
                try {
                    VANILLA.add((Enchantment) field.get(null));
                } catch (IllegalAccessException e) {
                    throw new ExceptionInInitializerError(e);
                }
            }
        }
    }

    private final Map<String, Enchantment> entries = new LinkedHashMap<>();
    /** Tags defined by plugins before flattening, by key. */
    final Map<String, Collection<TagEntry<?>>> customTags = new HashMap<>();

    @Override
    public Enchantment get(Key key) { return entries.get(key.asString()); }

    public Collection<Enchantment> values() { return entries.values(); }

    void put(Enchantment enchantment) { entries.put(enchantment.getKey().asString(), enchantment); }

    @Override
    public void register(TypedKey<Enchantment> key, Consumer<? super EnchantmentRegistryEntry.Builder> value) {
        EnchantmentRegistryEntry.Builder builder = new EnchantmentRegistryEntry.Builder();
        value.accept(builder);
        Enchantment enchantment = new Enchantment(NamespacedKey.of(key.key()), builder.description, builder.maxLevel);
        enchantment.supportedItems = builder.supportedItems;
        put(enchantment);
    }

    @Override
    public <V> Tag<V> tag(TagKey<V> key) { return new Tag<>(resolve(key.key())); }

    /** A plugin's tag is the union of its entries; a vanilla tag holds the items whose names fit it. */
    private Set<String> resolve(Key key) {
        Set<String> items = new HashSet<>();
        if (customTags.containsKey(key.asString())) {
            for (TagEntry<?> entry : customTags.get(key.asString())) items.addAll(resolve(entry.tag().key()));
            return items;
        }
        // Vanilla tags are guessed from material names, where the server reads its tags from data;
        // a tag name not listed here matches no material and so comes out empty.
        String pattern = switch (key.value()) {
            case "pickaxes", "axes", "shovels", "hoes", "swords" -> ".*_" + key.value().substring(0, key.value().length() - 1).toUpperCase(Locale.ROOT);
            case "enchantable/armor" -> ".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)";
            case "enchantable/head_armor" -> ".*_HELMET";
            case "enchantable/foot_armor" -> ".*_BOOTS";
            case "enchantable/weapon" -> ".*_(SWORD|AXE)";
            case "enchantable/bow" -> "BOW";
            case "enchantable/fishing" -> "FISHING_ROD";
            default -> "";
        };
        for (Material material : Material.values()) {
            if (material.name().matches(pattern)) items.add(material.getKey().value());
        }
        return items;
    }
}
