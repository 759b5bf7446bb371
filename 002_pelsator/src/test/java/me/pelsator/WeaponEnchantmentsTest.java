/*
 * Checks the plugin's weapon enchantments on a simulated server. Each test arms a joined player
 * with a sword or bow carrying custom enchantments at chosen levels, makes it attack or shoot,
 * then reads health, potion effects, AI, chat messages, dropped items and the world's log of
 * lightning and explosion strings. The server is started and restarted once before all tests and
 * stopped after them, so every test shares one world and one counter of places. Tick counts are
 * written as 20 × seconds.
 */
package me.pelsator;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.key.Key;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sword and bow enchantments on hits, as the upgrade menu puts them on the item. */
class WeaponEnchantmentsTest {
    /**
     * Shared by every test; set in start and read through test.server everywhere else.
     */
    static TestServer test;
    /**
     * Last x handed out by at(); it only grows, so no two places coincide within one run.
     */
    static int x;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        test = TestServer.start(dir);
        test.restart();
    }

    @AfterAll
    static void stop() { test.stop(); }

    /** A player at a place of its own, holding the material with the enchantment. */
    static Player armed(String name, Material material, String key, int level) {
        Player player = test.server.join(name);
        player.teleport(at());
        ItemStack item = new ItemStack(material);
        // The key is looked up in the utools namespace. addUnsafeEnchantment skips Bukkit's level
        // checks, which lets tests use levels such as 10.
        item.addUnsafeEnchantment(test.server.enchantments.get(Key.key("utools:" + key)), level);
        player.getInventory().setItemInMainHand(item);
        return player;
    }

    /**
     * The first call raises x from 0 to 1000 and gives (1000.5, 64, 0.5), the middle of block
     * 1000; the next gives 2000.5. Event strings in the tests use the block x, as "1000 64 0".
     */
    static Location at() { return new Location(test.server.world, (x += 1000) + 0.5, 64, 0.5); }

    static LivingEntity zombie(Location at) { return test.server.spawn(EntityType.ZOMBIE, at); }

    static List<Material> drops() {
        // Scans every Item entity in the whole world, not only near one place, so items left by
        // earlier hits are counted too.
        return test.server.world.entities.stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack().getType()).toList();
    }

    /** Decapitation: level 10 always drops; a hit that does not kill drops nothing. */
    @Test
    void killingHitDropsTheHead() {
        Player p = armed("Decap", DIAMOND_SWORD, "decapitation", 10);
        // Zombies here start at 20 health, as the bleed test shows (one damage leaves 19), so 5
        // damage leaves the zombie alive and the later 20 kills it.
        test.server.attack(p, zombie(p.getLocation()), 5);
        assertFalse(drops().contains(ZOMBIE_HEAD));
        test.server.attack(p, zombie(p.getLocation()), 20);
        assertTrue(drops().contains(ZOMBIE_HEAD));
        Player victim = test.server.join("Headless");
        test.server.attack(p, victim, 20);
        // A player's head is told apart by the skull owner's name rather than by material.
        assertTrue(test.server.world.entities.stream().anyMatch(e -> e instanceof Item i
                && "Headless".equals(((SkullMeta) i.getItemStack().getItemMeta()).getOwnerName())));
    }

    /** Explosive: lightning and an explosion of power 3 × level where the arrow lands. */
    @Test
    void arrowExplodesWhereItLands() {
        Player p = armed("Bomber", BOW, "explosive", 2);
        Location target = at();
        // No entity target, only a block, so the arrow lands on the block under the new place.
        Entity arrow = test.server.shoot(p, false, null, target.getBlock(), 0);
        String where = target.getBlockX() + " 64 0";
        // Power is 3 × level, so level 2 gives 6.0. The lightning and the explosion are both
        // logged at that block.
        assertTrue(test.server.world.events.containsAll(List.of("lightning " + where, "explosion " + where + " 6.0")));
        // The arrow entity is expected to be gone once it has exploded.
        assertFalse(test.server.world.entities.contains(arrow));
    }

    /** Life Steal heals by final damage × level / 2, capped at the maximum health. */
    @Test
    void lifeStealHealsTheAttacker() {
        Player p = armed("Leech", IRON_SWORD, "life_steal", 2);
        p.setHealth(10);
        test.server.attack(p, zombie(p.getLocation()), 4);
        // Heal is final damage × level / 2 = 4 × 2 / 2 = 4, so 10 becomes 14.
        assertEquals(14, p.getHealth());
        p.setHealth(18);
        test.server.attack(p, zombie(p.getLocation()), 4);
        // 18 + 4 = 22 is capped at the maximum health of 20.
        assertEquals(20, p.getHealth());
        p.maxHealth = 40;
        test.server.attack(p, zombie(p.getLocation()), 4);
        // With the maximum raised to 40, 20 + 4 = 24 stays under the cap, which shows the cap
        // follows the player's own maximum.
        assertEquals(24, p.getHealth());
    }

    /** A hit that another plugin cancels heals, freezes, confuses, spooks and beheads nothing. */
    @Test
    void cancelledHitsTriggerNothing() {
        Player p = armed("Guard", IRON_SWORD, "life_steal", 2);
        // Every other on-hit effect is added at level 10 as well, so any of them firing would show
        // in the checks below.
        for (String key : List.of("decapitation", "freeze", "confusion", "spook")) {
            p.getInventory().getItemInMainHand().addUnsafeEnchantment(test.server.enchantments.get(Key.key("utools:" + key)), 10);
        }
        // Sneaking is needed, or Freeze, Confusion and Spook would stay idle for a reason other
        // than the cancel.
        p.setSneaking(true);
        p.setHealth(10);
        Player victim = test.server.join("Sheltered");
        victim.teleport(p.getLocation());
        test.protect(victim);
        // attack returns false for the hit that test.protect makes another plugin cancel.
        assertFalse(test.server.attack(p, victim, 20));
        assertEquals(10, p.getHealth());
        assertTrue(victim.hasAI());
        assertTrue(victim.effects.isEmpty());
        assertTrue(test.server.world.entities.stream().noneMatch(e -> e instanceof Item i
                && "Sheltered".equals(((SkullMeta) i.getItemStack().getItemMeta()).getOwnerName())));
    }

    /** Shockwave strikes the hit entity and all within 10 × level blocks but the attacker. */
    @Test
    void shockwaveStrikesTheEntitiesAround() {
        Player p = armed("Thunder", IRON_SWORD, "shockwave", 1);
        Location victim = p.getLocation().add(3, 0, 0);
        // Within the level 1 radius of 10 blocks (8 away) this zombie is struck. The one at 20 is
        // not.
        zombie(victim.clone().add(8, 0, 0));
        zombie(victim.clone().add(20, 0, 0));
        test.server.attack(p, zombie(victim), 1);
        List<String> events = test.server.world.events;
        int vx = victim.getBlockX();
        assertTrue(events.containsAll(List.of("lightning " + vx + " 64 0", "lightning " + (vx + 8) + " 64 0")));
        assertFalse(events.contains("lightning " + (vx + 20) + " 64 0"));
        // The attacker stands 3 blocks back at vx - 3 and must not be struck.
        assertFalse(events.contains("lightning " + (vx - 3) + " 64 0"));
    }

    /** Bleed: `level` health a second, six times; then the 1800 / level seconds cooldown runs out. */
    @Test
    void bleedDrainsHealthUntilTheCooldownEnds() {
        Player p = armed("Bleeder", IRON_SWORD, "bleed", 2);
        LivingEntity zombie = zombie(p.getLocation());
        test.server.attack(p, zombie, 1);
        assertEquals(List.of("You have instilled Bleed on your opponent."), p.messages);
        // Ten seconds cover all six one-second drains: 2 × 6 = 12 off the 19 left by the hit,
        // giving 7.
        test.server.tick(20 * 10);
        assertEquals(19 - 12, zombie.getHealth());

        LivingEntity second = zombie(p.getLocation());
        test.server.attack(p, second, 1);
        test.server.tick(20 * 10);
        // While Bleed is cooling down, the second zombie loses only the 1 from the hit.
        assertEquals(19, second.getHealth());
        // The cooldown is 1800 / 2 = 900 seconds at level 2. After it, the next hit bleeds again:
        // 19 - 1 = 18, minus 12 gives 6.
        test.server.tick(20 * 900);
        test.server.attack(p, second, 1);
        test.server.tick(20 * 10);
        assertEquals(18 - 12, second.getHealth());
    }

    /** Freeze (sneaking): AI off for five seconds, a frozen player cannot move; cooldown. */
    @Test
    void freezeStopsTheVictim() {
        Player p = armed("Frost", IRON_SWORD, "freeze", 3);
        Player victim = test.server.join("Frozen");
        // Not sneaking yet, so Freeze must not fire.
        test.server.attack(p, victim, 1);
        assertTrue(victim.hasAI());
        p.setSneaking(true);
        test.server.attack(p, victim, 1);
        assertFalse(victim.hasAI());
        assertFalse(test.server.move(victim, victim.getLocation()));
        assertTrue(victim.messages.contains("UpgradeableTools: You have been FROZEN!"));
        // Seven seconds run past the five-second freeze, so AI and movement come back.
        test.server.tick(20 * 7);
        assertTrue(victim.hasAI());
        assertTrue(test.server.move(victim, victim.getLocation()));
        test.server.attack(p, victim, 1);
        // This hit falls inside the Freeze cooldown, so the victim keeps its AI.
        assertTrue(victim.hasAI());
    }

    /** Freeze and Confusion pass over a sneaking hit with an empty hand, which has no item meta. */
    @Test
    void emptyHandedHitsAreIgnored() {
        Player p = test.server.join("Fist");
        p.setSneaking(true);
        // The failures are cleared first, so the check sees only what this empty-handed hit
        // records.
        test.server.failures.clear();
        test.server.attack(p, zombie(at()), 1);
        assertEquals(List.of(), test.server.failures);
    }

    /** Spook (sneaking): a player victim gets 40 ticks × level of each effect; others cost no cooldown. */
    @Test
    void spookHitsPlayers() {
        Player p = armed("Ghost", IRON_SWORD, "spook", 2);
        p.setSneaking(true);
        // The zombie hit comes first. Because a non-player costs no cooldown, the player hit that
        // follows still applies Spook.
        test.server.attack(p, zombie(p.getLocation()), 1);
        Player victim = test.server.join("Spooked");
        test.server.attack(p, victim, 1);
        for (PotionEffectType type : List.of(PotionEffectType.BLINDNESS, PotionEffectType.SPEED, PotionEffectType.WITHER)) {
            // 40 ticks × level 2 = 80 for each of the three effects.
            assertEquals(80, victim.getPotionEffect(type).getDuration());
        }
    }

    /** Confusion (sneaking): wither, nausea and blindness, then the view spins in place. */
    @Test
    void confusionSpinsTheView() {
        Player p = armed("Dizzy", IRON_SWORD, "confusion", 1);
        p.setSneaking(true);
        Player victim = test.server.join("Confused");
        test.server.attack(p, victim, 1);
        assertTrue(victim.effects.keySet().containsAll(List.of(PotionEffectType.WITHER, PotionEffectType.NAUSEA, PotionEffectType.BLINDNESS)));
        Set<String> facings = new HashSet<>();
        // The facing is sampled once a second for seven seconds. More than one distinct yaw/pitch
        // means the view turned, and y must stay at 64 because the victim spins in place.
        for (int i = 0; i < 7; i++) {
            test.server.tick(20);
            facings.add(victim.getLocation().getYaw() + "/" + victim.getLocation().getPitch());
        }
        assertTrue(facings.size() > 1);
        assertEquals(64, victim.getLocation().getY());
    }

    /** Poison Shot: the bow's arrow poisons what it hits; a trident does not. */
    @Test
    void poisonShotPoisonsTheTarget() {
        Player p = armed("Archer", BOW, "poison_shot", 2);
        LivingEntity zombie = zombie(p.getLocation().add(5, 0, 0));
        // This first shot, with true, is expected to leave no effect at all. The later shot, with
        // false, is the one that poisons, giving 160 ticks at amplifier 4 for level 2.
        test.server.shoot(p, true, zombie, null, 1);
        assertTrue(zombie.effects.isEmpty());
        test.server.shoot(p, false, zombie, null, 1);
        assertEquals(160, zombie.getPotionEffect(PotionEffectType.POISON).getDuration());
        assertEquals(4, zombie.getPotionEffect(PotionEffectType.POISON).getAmplifier());
    }
}
