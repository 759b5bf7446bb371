// Stand-in for WorldGuard's Flags: the build flag.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag BUILD = new StateFlag("build");

    private Flags() {}
}
