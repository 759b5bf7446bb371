// Stand-in for WorldGuard's StateFlag: a flag that allows or denies.
package com.sk89q.worldguard.protection.flags;

public record StateFlag(String name) {}
