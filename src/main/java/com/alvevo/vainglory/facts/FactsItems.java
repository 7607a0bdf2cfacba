/*
 * Registers five item abilities that act on the caster's main hand, each built by chaining target
 * kinds, a cooldown and an optional named argument onto Facts.fact before the action lambda. Each
 * action reads the cast and its target and returns a Fact.Outcome: NOTHING for an empty hand, a
 * fail key when it cannot act, OK when it has. Item names typed by the player are matched by find,
 * which scans a container slot by slot. Way-finding resolves a structure name, or the caster's
 * chapter destination, to a position and writes it into a compass or a new map.
 */
package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.story.Chapters;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** Things with items: fetching, smelting, stowing, sending and finding the way. */
final class FactsItems {
  private FactsItems() {}

  static void register() {
    // Swaps the named item into the main hand, looking first in the player's inventory and then in
    // the ender chest, so the held stack is never lost.
    Facts.fact("already_had_it", Fact.Category.ITEMS).on(Fact.Target.SELF).cooldown(100).argument("item").apply((cast, t) -> {
      ServerPlayer p = cast.caster();
      String chosen = Picks.part(cast, "item");
      if (chosen == null || chosen.isBlank()) return Fact.Outcome.fail("fact.reauthvainglory.already_had_it.which");
      String want = chosen.trim().toLowerCase(Locale.ROOT);
      // first a match in the pack; failing that, down the ender chest
      int slot = find(p.getInventory(), want, p.getInventory().selected);
      if (slot >= 0) {
        ItemStack found = p.getInventory().getItem(slot);
        p.getInventory().setItem(slot, p.getMainHandItem());
        p.setItemInHand(InteractionHand.MAIN_HAND, found);
        return Fact.Outcome.OK;
      }
      Container ender = p.getEnderChestInventory();
      // A skip of -1 matches no slot, so every ender chest slot is searched.
      slot = find(ender, want, -1);
      if (slot < 0) return Fact.Outcome.fail("fact.reauthvainglory.already_had_it.none");
      // The found stack is taken out and the held stack goes into the same slot, making this a
      // swap.
      ItemStack found = ender.removeItemNoUpdate(slot);
      ender.setItem(slot, p.getMainHandItem());
      p.setItemInHand(InteractionHand.MAIN_HAND, found);
      return Fact.Outcome.OK;
    });

    Facts.fact("already_cooked", Fact.Category.ITEMS).on(Fact.Target.SELF).cooldown(200).apply((cast, t) -> {
      ServerPlayer p = cast.caster();
      ItemStack raw = p.getMainHandItem();
      if (raw.isEmpty()) return Fact.Outcome.NOTHING;
      Optional<RecipeHolder<SmeltingRecipe>> r = cast.level().getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(raw), cast.level());
      if (r.isEmpty()) return Fact.Outcome.fail("fact.reauthvainglory.already_cooked.cannot");
      // Costs one level per eight items, rounded up, never below one: 1 item costs 1 level, 20
      // cost 3 (27 / 8) and 64 cost 8 (71 / 8).
      int levels = Math.max(1, (raw.getCount() + 7) / 8);
      // Creative players (instabuild) skip both this check and the level cost below.
      if (!p.getAbilities().instabuild && p.experienceLevel < levels) return Fact.Outcome.fail("fact.reauthvainglory.already_cooked.xp");
      // Copied so that changing the count below does not alter the stack the recipe itself
      // returns.
      ItemStack out = r.get().value().getResultItem(cast.level().registryAccess()).copy();
      // The result count is scaled by the input count and capped at the result's max stack size,
      // so 64 raw iron gives 64 ingots.
      out.setCount(Math.min(out.getMaxStackSize(), out.getCount() * raw.getCount()));
      if (!p.getAbilities().instabuild) p.giveExperienceLevels(-levels);
      p.setItemInHand(InteractionHand.MAIN_HAND, out);
      return Fact.Outcome.OK;
    });

    Facts.fact("already_put_away", Fact.Category.ITEMS).on(Fact.Target.SELF).cooldown(100).apply((cast, t) -> {
      ServerPlayer p = cast.caster();
      ItemStack hand = p.getMainHandItem();
      if (hand.isEmpty()) return Fact.Outcome.NOTHING;
      // addItem gets a copy and returns what did not fit; an unchanged count means nothing fit.
      // For example, if 40 of 64 fit, the hand keeps the other 24.
      ItemStack left = p.getEnderChestInventory().addItem(hand.copy());
      if (left.getCount() == hand.getCount()) return Fact.Outcome.fail("fact.reauthvainglory.already_put_away.full");
      p.setItemInHand(InteractionHand.MAIN_HAND, left);
      return Fact.Outcome.OK;
    });

    Facts.fact("letter_arrived", Fact.Category.ITEMS).on(Fact.Target.PLAYER, Fact.Target.NAME).cooldown(600).argument("player").apply((cast, t) -> {
      ServerPlayer p = cast.caster();
      // Prefers a targeted player other than the caster; otherwise looks the "player" argument up
      // by name, and gives null if neither yields anyone.
      ServerPlayer to = t instanceof ServerPlayer sp && sp != p ? sp
          : (Picks.part(cast, "player") != null ? p.server.getPlayerList().getPlayerByName(Picks.part(cast, "player").trim()) : null);
      if (to == null || to == p) return Fact.Outcome.fail("fact.reauthvainglory.letter_arrived.who");
      ItemStack hand = p.getMainHandItem();
      if (hand.isEmpty()) return Fact.Outcome.NOTHING;
      ItemStack gift = hand.copy();
      // The hand is emptied before delivery; if the receiver's inventory is full, the gift is
      // dropped at the receiver.
      p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
      if (!to.getInventory().add(gift)) to.drop(gift, false);
      to.sendSystemMessage(Component.translatable("fact.reauthvainglory.letter_arrived.got", VNames.of(p), hand.getHoverName())
          .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
      return Fact.Outcome.OK;
    });

    Facts.fact("always_known_way", Fact.Category.ITEMS).on(Fact.Target.SELF).cooldown(1200).argument("structure").apply((cast, t) -> {
      ServerPlayer p = cast.caster();
      ItemStack hand = p.getMainHandItem();
      boolean compass = hand.is(Items.COMPASS);
      boolean map = hand.is(Items.MAP);
      if (!compass && !map) return Fact.Outcome.fail("fact.reauthvainglory.always_known_way.hold");
      BlockPos where = null;
      if (Picks.part(cast, "structure") != null) {
        // Normalises the name, so "Ancient City" becomes "ancient_city" and, without a namespace,
        // "minecraft:ancient_city".
        String name = Picks.part(cast, "structure").trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        ResourceLocation tag = name.contains(":") ? ResourceLocation.tryParse(name) : ResourceLocation.tryParse("minecraft:" + name);
        if (tag != null) {
          where = cast.level().findNearestMapStructure(TagKey.create(Registries.STRUCTURE, tag), p.blockPosition(), 100, false);
          // If no tag result is found, the name is tried as a single structure id, wrapped in a
          // one-element holder set and passed to the chunk generator's search.
          if (where == null) {
            Registry<Structure> reg = cast.level().registryAccess().registryOrThrow(Registries.STRUCTURE);
            Structure s = reg.get(tag);
            if (s != null) {
              HolderSet.Direct<Structure> holders = HolderSet.direct(reg.wrapAsHolder(s));
              var found = cast.level().getChunkSource().getGenerator().findNearestMapStructure(cast.level(), holders, p.blockPosition(), 100, false);
              if (found != null) where = found.getFirst();
            }
          }
        }
      } else where = Chapters.destinationFor(p);
      if (where == null) return Fact.Outcome.fail("fact.reauthvainglory.always_known_way.nowhere");
      if (compass) {
        ItemStack c = new ItemStack(Items.COMPASS);
        // Builds a fresh compass with a lodestone tracker, tracked set to false so it points at
        // the position without a lodestone there.
        c.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(GlobalPos.of(cast.level().dimension(), where)), false));
        p.setItemInHand(InteractionHand.MAIN_HAND, c);
      } else {
        // Makes a filled map at scale 2 centred on the target, draws the biome preview, marks the
        // spot with a red X and uses up one blank map.
        ItemStack m = MapItem.create(cast.level(), where.getX(), where.getZ(), (byte) 2, true, true);
        MapItem.renderBiomePreviewMap(cast.level(), m);
        MapItemSavedData.addTargetDecoration(m, where, "+", MapDecorationTypes.RED_X);
        hand.shrink(1);
        if (!p.getInventory().add(m)) p.drop(m, false);
      }
      return Fact.Outcome.OK;
    });
  }

  /**
   * Returns the first slot, other than skip, whose item's registry id equals want, ends with ":"
   * plus want with spaces turned to underscores, or whose lowercased display name contains want;
   * returns -1 if none matches. For example, "oak log" matches "minecraft:oak_log".
   */
  private static int find(Container c, String want, int skip) {
    for (int i = 0; i < c.getContainerSize(); i++) {
      if (i == skip) continue;
      ItemStack s = c.getItem(i);
      if (s.isEmpty()) continue;
      String id = BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
      if (id.equals(want) || id.endsWith(":" + want.replace(' ', '_'))
          || s.getHoverName().getString().toLowerCase(Locale.ROOT).contains(want)) return i;
    }
    return -1;
  }
}
