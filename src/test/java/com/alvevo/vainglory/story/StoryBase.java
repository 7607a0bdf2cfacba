package com.alvevo.vainglory.story;

import com.alvevo.vainglory.Launched;
import com.alvevo.vainglory.VData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Dev bears Vainglory with an empty book; pages of the test's own are written in HandwrittenChapters' format. */
abstract class StoryBase extends Launched {

    @BeforeEach
    void freshBook() {
        run("/vainglory give");
        run("/vainglory thread 600");
        // just past a drawing tick (every 600), so no page is drawn by chance during the test
        run("tick " + (600 - dev.tickCount % 600));
        run("/vainglory chapter clear");
        VData.root(dev).remove("Chronicle");
    }

    /** No pages left behind, and the decay clock restarted (a stalled story would drain the Thread of later tests). */
    @AfterEach
    void closeBook() {
        run("/vainglory chapter clear");
        VData.root(dev).putLong("LastFulfilled", dev.level().getGameTime());
    }

    /** A hand-written page (id unique to the test) as the data would give it; kept in the catalogue until {@link #forget}. */
    static ChapterTemplate write(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        if (!o.has("story")) o.add("story", new JsonObject());
        // never drawn by chance while it is in the catalogue: it needs a mark nobody has
        o.getAsJsonObject("story").add("needs", JsonParser.parseString("[\"storytest\"]"));
        ChapterTemplate t = HandwrittenChapters.parse("storytest", o);
        HandwrittenChapters.ALL.add(t);
        return t;
    }

    static void forget(ChapterTemplate... ts) {
        for (ChapterTemplate t : ts) HandwrittenChapters.ALL.remove(t);
    }

    /** Writes the page and opens it for Dev with /vainglory chapter new; gives what was printed. */
    static String open(String json) {
        ChapterTemplate t = write(json);
        try {
            return run("/vainglory chapter new " + t.id().substring(t.id().indexOf(':') + 1));
        } finally {
            forget(t);
        }
    }

    /** Another player logs in next to Dev. */
    static ServerPlayer join(String name) {
        ServerPlayer p = new ServerPlayer(dev.server, dev.serverLevel(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        dev.server.getPlayerList().add(p);
        p.moveTo(dev.getX() + 1, dev.getY(), dev.getZ(), 0, 0);
        return p;
    }

    static void leave(ServerPlayer p) {
        dev.server.getPlayerList().remove(p);
        p.discard();
    }

    /** A creature of the type next to Dev. */
    static <T extends Entity> T spawn(EntityType<T> type) {
        T e = type.create(dev.serverLevel());
        e.moveTo(dev.getX() + 2, dev.getY(), dev.getZ(), 0, 0);
        dev.serverLevel().addFreshEntity(e);
        return e;
    }
}
