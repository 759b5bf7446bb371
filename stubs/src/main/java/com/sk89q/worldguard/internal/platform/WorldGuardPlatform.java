// Stand-in for WorldGuard's platform: its session manager and region container.
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

/**
 * A concrete class in this stub, while WorldGuard declares it an interface.
 */
public class WorldGuardPlatform {
    private final SessionManager sessionManager = new SessionManager();
    private final RegionContainer regionContainer = new RegionContainer();

    public SessionManager getSessionManager() { return sessionManager; }

    public RegionContainer getRegionContainer() { return regionContainer; }
}
