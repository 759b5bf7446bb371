// Stand-in for the server's item meta: one plain class serves every item (name, lore, enchantments,
// flags, damage and a head's owner). Names and lore are stored as Components.
package standin.server;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class StandInItemMeta implements Damageable, SkullMeta {
    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private int damage;
    private String owner;

    @Override
    public Component displayName() { return displayName; }

    @Override
    public void displayName(Component name) { displayName = name; }

    @Override
    public String getDisplayName() { return displayName == null ? "" : ChatColor.toLegacy(displayName); }

    @Override
    public void setDisplayName(String name) { displayName = name == null ? null : ChatColor.toComponent(name); }

    @Override
    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void lore(List<Component> lines) { lore = lines == null ? null : new ArrayList<>(lines); }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore.stream().map(ChatColor::toLegacy).toList()); }

    @Override
    public void setLore(List<String> lines) { lore = lines == null ? null : new ArrayList<>(lines.stream().map(ChatColor::toComponent).toList()); }

    @Override
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override
    public boolean hasEnchant(Enchantment enchantment) { return enchants.containsKey(enchantment); }

    @Override
    public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel())) return false;
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public boolean removeEnchant(Enchantment enchantment) { return enchants.remove(enchantment) != null; }

    @Override
    public void removeItemFlags(ItemFlag... remove) { flags.removeAll(List.of(remove)); }

    @Override
    public int getDamage() { return damage; }

    @Override
    public void setDamage(int damage) { this.damage = damage; }

    @Override
    public void setOwnerProfile(PlayerProfile profile) { owner = profile == null ? null : profile.getUniqueId().toString(); }

    @Override
    public boolean setOwningPlayer(Player player) {
        owner = player.getName();
        return true;
    }

    @Override
    public String getOwnerName() { return owner; }

    public boolean isEmpty() { return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && damage == 0 && owner == null; }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && flags.equals(m.flags) && damage == m.damage && Objects.equals(owner, m.owner);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants, damage, owner); }

    /** The meta as plain YAML values: names and lore as MiniMessage text, enchantments by key. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("name", MiniMessage.miniMessage().serialize(displayName));
        if (lore != null) map.put("lore", lore.stream().map(MiniMessage.miniMessage()::serialize).toList());
        if (!enchants.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<>();
            enchants.forEach((e, level) -> levels.put(e.getKey().asString(), level));
            map.put("enchants", levels);
        }
        if (damage != 0) map.put("damage", damage);
        if (owner != null) map.put("owner", owner);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static StandInItemMeta deserialize(Map<String, Object> map) {
        StandInItemMeta meta = new StandInItemMeta();
        if (map.get("name") instanceof String name) meta.displayName = MiniMessage.miniMessage().deserialize(name);
        if (map.get("lore") instanceof List<?> lines) meta.lore = new ArrayList<>(lines.stream().map(l -> MiniMessage.miniMessage().deserialize((String) l)).toList());
        if (map.get("enchants") instanceof Map<?, ?> levels) {
            ((Map<String, Object>) levels).forEach((key, level) -> {
                Enchantment enchantment = StandInServer.get().enchantments.get(net.kyori.adventure.key.Key.key(key));
                if (enchantment != null) meta.enchants.put(enchantment, ((Number) level).intValue());
            });
        }
        if (map.get("damage") instanceof Number d) meta.damage = d.intValue();
        if (map.get("owner") instanceof String o) meta.owner = o;
        return meta;
    }
}
