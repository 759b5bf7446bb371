// Stand-in for Bukkit's PlayerTextures: the skin URL of a profile.
package org.bukkit.profile;

import java.net.URL;

public class PlayerTextures {
    private URL skin;

    public void setSkin(URL skin) { this.skin = skin; }
}
