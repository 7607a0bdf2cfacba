/*
 * Gives a holder a written gospel book tied to a chapter the narrator tracks, and rewrites that
 * book when the chapter ends. `deliver` builds or draws a chapter and rebinds it to the holder as
 * its sole actor. It then appends the chapter to the narrator's gospel list and gives a book
 * carrying the chapter id and narrator id in custom data. `fulfilled` and `blank` find the holder
 * online through `gospelHolder`. They then call `mark`, which finds books by chapter id and either
 * appends a page or clears every page.
 */
package com.alvevo.vainglory.story;

import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.WrittenBookContent;

/** Gospel books a narrator sends to a holder, marked when their chapter
 *  is fulfilled or blanked. */
public final class Gospels {
    private Gospels() {}

    /** Gives the holder a gospel book for the chapter from `templateId`, or else
     *  a random non-main player chapter (up to 20 tries). Returns false when no
     *  chapter could be made. */
    public static boolean deliver(ServerPlayer narrator, ServerPlayer holder, String templateId) {
        Chapter c = null;
        if (templateId != null) {
            ChapterTemplate t = Chapters.template(templateId);
            if (t != null) c = t.instantiate(narrator);
        }
        // The loop runs only while no chapter exists, so a usable templateId skips drawing, while
        // an unknown id falls back to random draws. A draw with another actor kind, or one marked
        // main, is skipped but still spends one of the 20 tries.
        for (int tries = 0; c == null && tries < 20; tries++) {
            List<ChapterTemplate> pool = HandwrittenChapters.ALL;
            if (pool.isEmpty()) break;
            ChapterTemplate t = pool.get(narrator.getRandom().nextInt(pool.size()));
            if (t.actorKind().equals("player") && !t.story().getBoolean("main")) {
                c = t.instantiate(narrator);
            }
        }
        if (c == null) return false;
        // The drawn actors are replaced so that the holder becomes actor 0 and the only actor.
        c.actors.clear();
        c.actorNames.clear();
        c.actors.add(holder.getUUID());
        c.actorNames.add(VNames.full(holder));
        c.gospelHolder = holder.getUUID();
        // the sentence, baked with the drawn actor, is baked again with the holder in the actor's place
        if (c.sentence().getContents() instanceof TranslatableContents tc)
            c.sentence = Component.Serializer.toJson(
                    Component.translatable(tc.getKey(), c.actorNames.toArray()), RegistryAccess.EMPTY);
        // Read, append, save: the new chapter is persisted alongside the narrator's other gospels.
        List<Chapter> gospels = Chapters.gospels(narrator);
        gospels.add(c);
        Chapters.saveGospels(narrator, gospels);

        // the book carries the chapter id and the narrator in its custom data
        ItemStack book = new ItemStack(VaingloryMod.GOSPEL.get());
        // The pages are a greeting to the holder, the rebuilt sentence, and coordinates only when
        // there is a block destination.
        List<Filterable<Component>> pages = new ArrayList<>();
        pages.add(Filterable.passThrough(Component.translatable("gospel.reauthvainglory.page1", VNames.of(holder))));
        pages.add(Filterable.passThrough(c.sentence()));
        if (c.destPos != null) pages.add(Filterable.passThrough(Component.translatable(
                "gospel.reauthvainglory.where",
                c.destPos.getX(), c.destPos.getZ(), c.destDim)));
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(Component.translatable("item.reauthvainglory.gospel.title",
                        VNames.full(holder)).getString()),
                VNames.full(narrator), 0, pages, true));
        // `mark` later matches books on VgChapter, and VgFrom records the narrator.
        CompoundTag tag = new CompoundTag();
        tag.putString("VgChapter", c.id);
        tag.putUUID("VgFrom", narrator.getUUID());
        book.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // When the inventory cannot take the book, it is dropped at the holder instead.
        if (!holder.getInventory().add(book)) holder.drop(book, false);
        holder.sendSystemMessage(Component.translatable(
                "gospel.reauthvainglory.received", VNames.of(narrator))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        // The waypoint duration is the deadline minus the start, cast to int.
        if (c.destPos != null)
            VaingloryNetwork.waypoint(holder, c.destPos, (int) (c.deadline - c.started));
        return true;
    }

    /** Fulfilled: blesses the holder, adds a closing page to their book and
     *  tells the narrator. */
    static void fulfilled(ServerPlayer narrator, Chapter c) {
        // An offline holder gets no blessing or page, but the narrator is still told.
        ServerPlayer holder = c.gospelHolder == null ? null
                : narrator.server.getPlayerList().getPlayer(c.gospelHolder);
        if (holder != null) {
            Chapters.bless(holder);
            mark(holder, c.id, "VgDone",
                    Component.translatable("gospel.reauthvainglory.came_to_pass"));
            holder.sendSystemMessage(Component.translatable("gospel.reauthvainglory.blessed")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        }
        // Names actor 0, or "?" when the chapter has no names.
        narrator.sendSystemMessage(Component.translatable(
                "gospel.reauthvainglory.fulfilled",
                c.actorNames.isEmpty() ? "?" : c.actorNames.get(0))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
    }

    /** Unfulfilled: blanks every page of the holder's book. */
    static void blank(ServerPlayer narrator, Chapter c) {
        // An offline holder's book is left untouched.
        ServerPlayer holder = c.gospelHolder == null ? null
                : narrator.server.getPlayerList().getPlayer(c.gospelHolder);
        if (holder != null) {
            mark(holder, c.id, "VgBlank", null);
            holder.sendSystemMessage(Component.translatable("gospel.reauthvainglory.blank")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }

    /** Flags the holder's book for this chapter. A `line` appends that page;
     *  null blanks every page instead. */
    private static void mark(ServerPlayer holder, String chapterId, String flag, Component line) {
        // Only the main inventory list is searched, and every matching book is updated, not just
        // the first.
        for (ItemStack s : holder.getInventory().items) {
            if (!s.is(VaingloryMod.GOSPEL.get())) continue;
            if (!chapterId.equals(s.getOrDefault(DataComponents.CUSTOM_DATA,
                    CustomData.EMPTY).copyTag().getString("VgChapter"))) continue;
            // The flag is set before the content check, so a book without written content is still
            // flagged.
            CustomData.update(DataComponents.CUSTOM_DATA, s,
                    t -> t.putBoolean(flag, true));
            WrittenBookContent content = s.get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (content == null) continue;
            List<Filterable<Component>> pages = new ArrayList<>(content.pages());
            // Blanking keeps the page count but empties each page.
            if (line == null) {
                for (int i = 0; i < pages.size(); i++)
                    pages.set(i, Filterable.passThrough(Component.empty()));
            } else {
                pages.add(Filterable.passThrough(line));
            }
            // Title, author, generation and resolved state carry over, and only the pages change.
            s.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                    content.title(), content.author(), content.generation(),
                    pages, content.resolved()));
        }
    }
}
