// Stand-in for Bukkit's SkullMeta: whose head an item is.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;
import org.bukkit.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {
    void setOwnerProfile(PlayerProfile profile);

    boolean setOwningPlayer(Player owner);

    String getOwnerName();
}
