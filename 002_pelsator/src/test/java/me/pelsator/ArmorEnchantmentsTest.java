/*
 * Tests the armor enchantments end to end. One server, with PointsCore switched on, serves the
 * whole class. Each test puts an enchanted armor piece straight into an armor slot of a new
 * player. It then drives moves, clicks, interactions, attacks and ticks through the server and
 * checks effects, positions, points and messages.
 */
package me.pelsator;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.key.Key;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The armor enchantments, worn in the armor slots (36 boots, 38 chestplate, 39 helmet). */
class ArmorEnchantmentsTest {
    static TestServer test;
    /**
     * Shared by every test and raised by 1000 for each new player. Each player then stands far
     * from the others, so one test's zombies, explosions and placed blocks cannot reach another's.
     */
    static int x;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        test = TestServer.start(dir);
        // onEnable turns usePointsCore on only when this key is set and the PointsCore plugin is
        // present, so Blink's cost is taken from PointsCore's armor points.
        test.configure("UsePointsCore", true);
    }

    @AfterAll
    static void stop() { test.stop(); }

    /** A player at a place of its own, wearing the enchanted material in the slot. */
    static Player wearing(String name, int slot, Material material, String key, int level) {
        Player player = test.server.join(name);
        player.teleport(new Location(test.server.world, (x += 1000) + 0.5, 64, 0.5));
        ItemStack item = new ItemStack(material);
        // addUnsafeEnchantment skips level and item checks, so any custom enchantment and level
        // fits any armor piece here.
        item.addUnsafeEnchantment(test.server.enchantments.get(Key.key("utools:" + key)), level);
        player.getInventory().setItem(slot, item);
        return player;
    }

    static LivingEntity zombie(Player near) { return test.server.spawn(EntityType.ZOMBIE, near.getLocation().add(2, 0, 0)); }

    /** Blink (sneaking, empty hand): onto the block looked at, for 50 / level points. */
    @Test
    void blinkTeleportsOntoTheBlockLookedAt() {
        Player p = wearing("Blinker", 39, IRON_HELMET, "blink", 2);
        Location start = p.getLocation();
        start.clone().add(0, 1, 15).getBlock().setType(STONE);
        PointsCore.Points points = ((PointsCore) test.server.getPlugin("PointsCore")).playerPoints.armorPoints;
        // Blink at level 2 costs 50 / 2 = 25 points. Starting from 30, one jump leaves 5, so a
        // second jump, with 5 under 25, has to be refused.
        points.setPoints(p, 30);
        // The player is not sneaking yet, so this click must leave the position unchanged.
        test.server.interact(p, Action.RIGHT_CLICK_AIR, null);
        assertEquals(start.toString(), p.getLocation().toString());
        p.setSneaking(true);
        test.server.interact(p, Action.RIGHT_CLICK_AIR, null);
        // The stone sits at start + (0, 1, 15), and the player lands on top of it, one block
        // higher, at start + (0, 2, 15).
        assertEquals(start.clone().add(0, 2, 15).toString(), p.getLocation().toString());
        assertEquals(5, points.getPoints(p));

        p.teleport(start);
        test.server.interact(p, Action.RIGHT_CLICK_AIR, null);
        assertEquals(start.toString(), p.getLocation().toString());
        assertTrue(p.messages.contains("UpgradableTools:You do not have enough money to perform this upgrade."));
    }

    /** Speed and Night Vision: moving gives the effect, unequipping removes it; boots lost otherwise stop it soon. */
    @Test
    void speedAndNightVisionLastWhileWorn() {
        Player p = wearing("Runner", 36, IRON_BOOTS, "speed", 1);
        ItemStack helmet = new ItemStack(IRON_HELMET);
        helmet.addUnsafeEnchantment(test.server.enchantments.get(Key.key("utools:night_vision")), 2);
        p.getInventory().setItem(39, helmet);
        test.server.move(p, p.getLocation().add(1, 0, 0));
        assertEquals(2, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(4, p.getPotionEffect(PotionEffectType.NIGHT_VISION).getAmplifier());
        // Taking the boots off by an inventory click removes Speed at once and leaves the helmet's
        // Night Vision in place.
        test.server.click(p, p.getInventory(), 36);
        assertNull(p.getPotionEffect(PotionEffectType.SPEED));
        assertNotNull(p.getPotionEffect(PotionEffectType.NIGHT_VISION));
        test.server.click(p, p.getInventory(), 39);
        assertNull(p.getPotionEffect(PotionEffectType.NIGHT_VISION));

        Player q = wearing("Walker", 36, IRON_BOOTS, "speed", 1);
        test.server.move(q, q.getLocation().add(1, 0, 0));
        assertNotNull(q.getPotionEffect(PotionEffectType.SPEED));
        // Setting the slot directly fires no click, so only a later check can end Speed; the test
        // allows it 100 ticks.
        q.getInventory().setItem(36, null);
        test.server.tick(100);
        assertNull(q.getPotionEffect(PotionEffectType.SPEED));
    }

    /** Poison Touch: the living attacker is poisoned for 40 ticks × level. */
    @Test
    void poisonTouchPoisonsTheAttacker() {
        Player p = wearing("Toxic", 38, IRON_CHESTPLATE, "poison_touch", 2);
        LivingEntity zombie = zombie(p);
        test.server.attack(zombie, p, 1);
        // Level 2 gives 40 × 2 = 80 ticks of poison.
        assertEquals(80, zombie.getPotionEffect(PotionEffectType.POISON).getDuration());
    }

    /** Explosive Touch: an explosion of power `level` at the attacker. */
    @Test
    void explosiveTouchBlowsUpTheAttacker() {
        Player p = wearing("Volatile", 38, IRON_CHESTPLATE, "explosive_touch", 2);
        LivingEntity zombie = zombie(p);
        test.server.attack(zombie, p, 1);
        // The zombie spawns 2 blocks along x from a player at y 64 and z 0.5, so its block is (x,
        // 64, 0). The explosion power equals the level, 2.0.
        assertTrue(test.server.world.events.contains("explosion " + zombie.getLocation().getBlockX() + " 64 0 2.0"));
    }

    /** Dupe: the attacker gets nausea and blindness, the wearer speed; again after 500 / level seconds. */
    @Test
    void dupeConfusesTheAttackerUntilTheCooldown() {
        Player p = wearing("Duper", 38, IRON_CHESTPLATE, "dupe", 2);
        Player attacker = test.server.join("Duped");
        test.server.attack(attacker, p, 1);
        assertTrue(attacker.effects.keySet().containsAll(List.of(PotionEffectType.NAUSEA, PotionEffectType.BLINDNESS)));
        assertNotNull(p.getPotionEffect(PotionEffectType.SPEED));
        // The effects are cleared so that the second hit can show the cooldown blocking Dupe.
        attacker.effects.clear();
        test.server.attack(attacker, p, 1);
        assertTrue(attacker.effects.isEmpty());
        // Level 2 puts 500 / 2 = 250 into cdtime. The plugin's once-a-second timer counts it down
        // and removes the entry one run after it reaches zero, so 252 seconds of ticks is past the
        // cooldown.
        test.server.tick(20 * 252);
        test.server.attack(attacker, p, 1);
        assertNotNull(attacker.getPotionEffect(PotionEffectType.NAUSEA));
    }

    /** Second Chance: a lethal hit is cancelled, health restored; in the cooldown the next one kills. */
    @Test
    void secondChanceSavesOnce() {
        Player p = wearing("Lucky", 38, IRON_CHESTPLATE, "second_chance", 1);
        LivingEntity zombie = zombie(p);
        // Health 5 against 6 damage is lethal, so Second Chance cancels the hit and restores full
        // health, 20.
        p.setHealth(5);
        test.server.attack(zombie, p, 6);
        assertEquals(20, p.getHealth());
        assertTrue(p.messages.contains("You were saved by second life!"));
        // The cooldown is still running, so a 20-damage hit kills.
        test.server.attack(zombie, p, 20);
        assertTrue(p.isDead());
    }
}
