// Stand-in for Bukkit's Damageable meta: how worn an item is.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();

    void setDamage(int damage);
}
