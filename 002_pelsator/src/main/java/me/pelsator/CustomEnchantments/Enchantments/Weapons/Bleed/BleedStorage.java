/*
 * Holds one bleed's damage per second (level) and the seconds it has left (timer), which the Bleed
 * timer counts down.
 */
package me.pelsator.CustomEnchantments.Enchantments.Weapons.Bleed;

public class BleedStorage {

    private int level = -1;
    private int timer = -1;

    public BleedStorage(int level, int timer) {
        this.level = level;
        this.timer = timer;
    }

    public int getLevel() {
        return level;
    }

    public int getTimer() {
        return timer;
    }
    public void setTimer(int timer) {
        this.timer = timer;
    }
}
