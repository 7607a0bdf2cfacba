/*
 * Registers the /vainglory and /pandora command trees with Brigadier when NeoForge fires
 * RegisterCommandsEvent, and turns each branch into a call on the mod's own services: band
 * binding, facts cast through Rewrites, chapters and Gospels, mind and sense effects, and Pandora
 * scenes. Suggestion providers read the fact, authority and chapter registries on each request and
 * feed the argument nodes. The handlers share a few helpers: self resolves the sending player,
 * idText recovers raw typed ids so a bare path can take the mod's namespace, and ok, fail and
 * lines send replies and return 1, 0 or the line count as the command result. Several handlers
 * read or write the static Rewrites.noCooldowns flag, which every caster on the server shares.
 */
package com.alvevo.vainglory;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.alvevo.authcore.Binding;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.vainglory.facts.Fact;
import com.alvevo.vainglory.facts.Facts;
import com.alvevo.vainglory.pandora.PandoraEvent;
import com.alvevo.vainglory.pandora.PandoraScenes;
import com.alvevo.vainglory.story.Chapters;
import com.alvevo.vainglory.story.Gospels;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Every command lives under two roots:
 *
 * <pre>
 *   /vainglory ...   the band, facts, pages and test tools
 *   /pandora ...     her visits and their odds
 * </pre>
 *
 * Every branch is for operators (permission level 2) and needs a player as sender.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class VaingloryCommand {
    /**
     * No instances: every member is static and is reached through the event subscriber and the
     * builders below.
     */
    private VaingloryCommand() {
    }

    /** A literal that only operators (permission level 2) may use. */
    private static LiteralArgumentBuilder<CommandSourceStack> op(String name) {
        // Gates the literal, and with it every node beneath it, on permission level 2. Both roots
        // use an unguarded Commands.literal, so each first-level branch goes through this to stay
        // operator-only; nested literals such as those under chapter or senses can stay plain
        // because the op parent already blocks senders below level 2.
        return Commands.literal(name).requires(s -> s.hasPermission(2));
    }


    /** full fact ids, for {@code /vainglory fact} and {@code /vainglory quick}. */
    private static final SuggestionProvider<CommandSourceStack> FACTS = (c, b) -> SharedSuggestionProvider.suggest(
            Facts.ids().stream().map(ResourceLocation::toString), b);
    /** fact paths alone, for {@code /vainglory test fact}. */
    private static final SuggestionProvider<CommandSourceStack> FACT_PATHS = (c, b) -> SharedSuggestionProvider.suggest(
            Facts.ids().stream().map(ResourceLocation::getPath), b);
    /**
     * Suggests the full id of every registered authority that is not a virtue.
     * AuthorityRegistry.all() is read on each request, so authorities registered later still
     * appear. Feeds the sin argument of /pandora appear and /pandora test.
     */
    private static final SuggestionProvider<CommandSourceStack> SINS = (c, b) -> SharedSuggestionProvider.suggest(
            AuthorityRegistry.all().stream().filter(a -> !a.isVirtue()).map(a -> a.id().toString()), b);
    /** template ids and source ids: what {@code /vainglory chapter new} can name. */
    private static final SuggestionProvider<CommandSourceStack> PAGES = (c, b) -> {
        // Built per request: all template ids first, then every chapter source id appended after
        // them. Duplicates are not removed here.
        List<String> all = new ArrayList<>(Chapters.templateIds());
        for (com.alvevo.vainglory.story.ChapterSource s : Chapters.sources()) {
            all.add(s.id());
        }
        // Each id goes through quoted so that accepting a suggestion leaves text the
        // StringArgumentType.string() argument of chapter new, chapter give and gospel can read
        // back as a single token.
        return SharedSuggestionProvider.suggest(all.stream().map(VaingloryCommand::quoted), b);
    };

    /** ids a string argument can read unquoted stay as they are; anything else gets quotes. */
    private static String quoted(String s) {
        // The character class matches what Brigadier accepts inside an unquoted string. Example:
        // hot_meal stays hot_meal, while story:first page contains a colon and a space and comes
        // back wrapped in double quotes.
        return s.matches("[0-9A-Za-z_.+-]+") ? s : "\"" + s + "\"";
    }

    /** the multiplayer events alone, for {@code /vainglory mp event}. */
    private static final SuggestionProvider<CommandSourceStack> MP_PAGES = (c, b) ->
            SharedSuggestionProvider.suggest(Chapters.multiplayerTemplateIds().stream()
                    .map(VaingloryCommand::quoted), b);
    /** the animations offered to {@code /vainglory pose}. */
    private static final SuggestionProvider<CommandSourceStack> POSES = (c, b) -> SharedSuggestionProvider.suggest(
            List.of("vainglory_narrate", "vainglory_touch_head", "vainglory_hand_out",
                    "vainglory_shoulder_fall", "box_receive", "pandora_kill_draw_strike"), b);
    /** the one-shots the Pandora model has, for testing them on demand. */
    private static final SuggestionProvider<CommandSourceStack> PANDORA_ANIMS = (c, b) ->
            SharedSuggestionProvider.suggest(com.alvevo.vainglory.pandora.PandoraEntity.ONE_SHOTS, b);

    /**
     * NeoForge finds this static handler through the EventBusSubscriber annotation on the class
     * and calls it whenever the server builds its command dispatcher; both trees are built fresh
     * each time.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The two roots are independent trees; neither redirects into the other, so the order of
        // these two registrations does not matter.
        event.getDispatcher().register(vainglory());
        event.getDispatcher().register(pandora());
    }

    // ----------------------------------------------------------- /vainglory ...

    private static LiteralArgumentBuilder<CommandSourceStack> vainglory() {
        // The root literal has no requirement of its own; each child built with op supplies the
        // level-2 check. Branches that offer an optional player argument fall back to the sender
        // through self in their bare form, and self rejects senders that are not players.
        return Commands.literal("vainglory")
                // --- multiplayer: status, and an event on demand ------------------
                .then(op("mp")
                        .executes(c -> lines(c, VaingloryMultiplayer.status(self(c))))
                        .then(op("event").then(Commands.argument("page", StringArgumentType.string())
                                .suggests(MP_PAGES)
                                .executes(c -> chapterNew(c, StringArgumentType.getString(c, "page"))))))
                // --- the band -----------------------------------------------------
                .then(op("give")
                        .executes(c -> give(c, self(c)))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> give(c, EntityArgument.getPlayer(c, "player")))))
                .then(op("take")
                        .executes(c -> take(c, self(c)))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> take(c, EntityArgument.getPlayer(c, "player")))))
                .then(op("all")
                        .executes(c -> all(c, self(c)))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> all(c, EntityArgument.getPlayer(c, "player")))))
                // --- facts --------------------------------------------------------
                .then(op("fact")
                        .then(Commands.argument("id", net.minecraft.commands.arguments.ResourceLocationArgument.id())
                                .suggests(FACTS)
                                .executes(c -> fact(c, null, "", false))
                                .then(Commands.literal("area").executes(c -> fact(c, null, "", true)))
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(c -> fact(c, EntityArgument.getEntity(c, "target"), "", false))
                                        .then(Commands.argument("words", StringArgumentType.greedyString())
                                                .executes(c -> fact(c, EntityArgument.getEntity(c, "target"),
                                                        StringArgumentType.getString(c, "words"), false))))
                                .then(Commands.literal("say")
                                        .then(Commands.argument("words", StringArgumentType.greedyString())
                                                .executes(c -> fact(c, null,
                                                        StringArgumentType.getString(c, "words"), false))))))
                .then(op("list")
                        .executes(c -> facts(c, ""))
                        .then(Commands.argument("category", StringArgumentType.word())
                                .executes(c -> facts(c, StringArgumentType.getString(c, "category")))))
                .then(op("facts")
                        .executes(c -> facts(c, ""))
                        .then(Commands.argument("category", StringArgumentType.word())
                                .executes(c -> facts(c, StringArgumentType.getString(c, "category")))))
                // --- the knot -----------------------------------------------------
                .then(op("knot").executes(c -> {
                    // Knot.open acts on the sender only and reports nothing back, so the lambda
                    // returns 1 itself.
                    Knot.open(self(c));
                    return 1;
                }))
                .then(op("quick")
                        .executes(c -> quickList(c))
                        .then(Commands.argument("slot", IntegerArgumentType.integer(1, VData.QUICK_SLOTS))
                                .then(Commands.argument("id", net.minecraft.commands.arguments.ResourceLocationArgument.id())
                                        .suggests(FACTS)
                                        .executes(VaingloryCommand::quick))))
                .then(op("nocd")
                        .executes(c -> nocd(c, !Rewrites.noCooldowns))
                        .then(Commands.argument("on", BoolArgumentType.bool())
                                .executes(c -> nocd(c, BoolArgumentType.getBool(c, "on")))))
                // --- the Thread ---------------------------------------------------
                .then(op("thread")
                        .executes(c -> ok(c, "Thread " + Math.round(VData.thread(self(c)))))
                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0, VData.THREAD_MAX))
                                .executes(c -> {
                                    // The double argument limits input to 0..THREAD_MAX, so an
                                    // out-of-range value never reaches setThread; Brigadier
                                    // rejects it as a syntax error first.
                                    VData.setThread(self(c), DoubleArgumentType.getDouble(c, "value"));
                                    // State is sent right after the write, and the reply then
                                    // reads the value back and rounds it: 512.6 shows as Thread
                                    // 513.
                                    VaingloryNetwork.state(self(c));
                                    return ok(c, "Thread " + Math.round(VData.thread(self(c))));
                                })))
                // --- witnesses ----------------------------------------------------
                .then(op("witness").executes(c -> {
                    net.minecraft.server.level.ServerPlayer p = self(c);
                    // Witnesses are gathered before the test line is spoken, and this same list
                    // later receives the test_before memory, so exactly the players counted here
                    // are the ones told to remember.
                    List<net.minecraft.server.level.ServerPlayer> saw =
                            Narrator.witnesses(p, p.position());
                    // The test line is a translation key with the sender's name from VNames as its
                    // argument, said at the sender's position.
                    Narrator.say(p,
                            Component.translatable(
                                    "fact.reauthvainglory.test_line",
                                    VNames.of(p)), p.position());
                    Narrator.remember(saw,
                            Component.translatable("fact.reauthvainglory.test_before"));
                    // The command result is 1 from ok, not the witness count; the count appears
                    // only in the reply text.
                    return ok(c, saw.size() + " witness(es)");
                }))
                // --- the Chronicle: pages by hand ---------------------------------
                .then(op("chapter")
                        .then(Commands.literal("list").executes(VaingloryCommand::chapterList))
                        .then(Commands.literal("new")
                                .executes(c -> chapterNew(c, ""))
                                .then(Commands.argument("what", StringArgumentType.string())
                                        .suggests(PAGES).executes(c -> chapterNew(c,
                                                StringArgumentType.getString(c, "what")))))
                        .then(Commands.literal("done")
                                .executes(c -> chapterEnd(c, 0, true))
                                .then(Commands.argument("n", IntegerArgumentType.integer(1, 3))
                                        .executes(c -> chapterEnd(c,
                                                IntegerArgumentType.getInteger(c, "n") - 1, true))))
                        .then(Commands.literal("fail")
                                .executes(c -> chapterEnd(c, 0, false))
                                .then(Commands.argument("n", IntegerArgumentType.integer(1, 3))
                                        .executes(c -> chapterEnd(c,
                                                IntegerArgumentType.getInteger(c, "n") - 1, false))))
                        .then(Commands.literal("stall").executes(c -> {
                            // The reply reads the Thread after Chapters.stall has run, so it shows
                            // whatever value stall left behind.
                            Chapters.stall(self(c));
                            return ok(c, "the story stalls: a day without a page; Thread "
                                    + Math.round(VData.thread(self(c))));
                        }))
                        .then(Commands.literal("clear").executes(c -> {
                            // Chapters.clear takes only the sender; this branch has no player
                            // argument.
                            Chapters.clear(self(c));
                            return ok(c, "no pages, no marks: the book starts again at its first page");
                        }))
                        .then(Commands.literal("templates")
                                .executes(c -> lines(c, Chapters.templateIds())))
                        // Hands a Gospel to a player, same as /vainglory gospel.
                        .then(Commands.literal("give")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(c -> gospel(c, ""))
                                        .then(Commands.argument("page", StringArgumentType.string())
                                                .suggests(PAGES).executes(c -> gospel(c,
                                                        StringArgumentType.getString(c, "page"))))))
                        .then(Commands.literal("chronicle").executes(VaingloryCommand::chronicle)))
                // --- the manual in your hands -------------------------------------
                .then(op("script").executes(c -> {
                    // Like knot, ScriptView.open acts on the sender and returns nothing, so the
                    // handler returns 1 itself.
                    com.alvevo.vainglory.story.ScriptView.open(self(c));
                    return 1;
                }))
                // --- the Gospel, handed over by hand ------------------------------
                .then(op("gospel")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> gospel(c, ""))
                                .then(Commands.argument("page", StringArgumentType.string())
                                        .suggests(PAGES).executes(c -> gospel(c,
                                                StringArgumentType.getString(c, "page"))))))
                // --- the death staging on demand ----------------------------------
                .then(op("death")
                        .then(Commands.literal("fake")
                                .executes(c -> death(c, "fake")))
                        .then(Commands.literal("annihilate")
                                .executes(c -> death(c, "annihilate")))
                        .then(Commands.literal("shoulder")
                                .executes(c -> death(c, "shoulder"))))
                // --- memories: each verb casts its fact ---------------------------
                .then(op("memory")
                        .then(Commands.literal("erase").then(target("never_saw_you")))
                        .then(Commands.literal("place").then(target("forgot_place")))
                        .then(Commands.literal("implant")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("words", StringArgumentType.greedyString())
                                                .executes(c -> fact(c, "remembers_never_happened",
                                                        EntityArgument.getPlayer(c, "target"),
                                                        StringArgumentType.getString(c, "words"))))))
                        .then(Commands.literal("restore").then(target("gives_memory_back")))
                        .then(Commands.literal("fragment")
                                .then(Commands.argument("target", EntityArgument.player()).executes(c -> {
                                    // The argument is EntityArgument.player(), so the victim is
                                    // always a player. Minds.stole gets the victim, the sender as
                                    // the other party, an empty string, and an end tick 600 ticks
                                    // after the victim's level game time, which is 30 seconds at
                                    // 20 ticks a second.
                                    net.minecraft.server.level.ServerPlayer victim = EntityArgument.getPlayer(c, "target");
                                    com.alvevo.vainglory.minds.Minds.stole(victim, self(c), "",
                                            victim.level().getGameTime() + 600L);
                                    return ok(c, victim.getGameProfile().getName()
                                            + " will see fragments of your memories (within a minute or so)");
                                }))))
                .then(op("senses")
                        .then(Commands.literal("dead").executes(c -> {
                            // The deadline is an absolute tick: the level's game time plus 600,
                            // which at 20 ticks a second is the 30 s the reply reports.
                            com.alvevo.vainglory.minds.Senses.lookDead(self(c),
                                    self(c).level().getGameTime() + 600L);
                            return ok(c, "you look dead to everyone for 30 s");
                        }))
                        .then(Commands.literal("like")
                                .then(Commands.argument("model", EntityArgument.entity()).executes(c -> {
                                    net.minecraft.world.entity.Entity found = EntityArgument.getEntity(c, "model");
                                    // Senses.lookLike needs a LivingEntity as the model, so an
                                    // item, arrow or other non-living entity is refused with a
                                    // failure reply (result 0) before anything changes.
                                    if (!(found instanceof net.minecraft.world.entity.LivingEntity m)) {
                                        return fail(c, "not a living thing");
                                    }
                                    com.alvevo.vainglory.minds.Senses.lookLike(self(c), m,
                                            self(c).level().getGameTime() + 600L);
                                    return ok(c, "you look like them for 30 s");
                                })))
                        // anyone's appearance, set by hand: a looks like b
                        .then(Commands.literal("look")
                                .then(Commands.argument("a", EntityArgument.entity())
                                        .then(Commands.argument("b", EntityArgument.entity()).executes(c -> {
                                            net.minecraft.world.entity.Entity foundA = EntityArgument.getEntity(c, "a");
                                            // Each entity is checked on its own; if a fails, b is
                                            // never read. Both checks share one message, so the
                                            // reply does not say which of the two was wrong.
                                            if (!(foundA instanceof net.minecraft.world.entity.LivingEntity a)) {
                                                return fail(c, "both must be living things");
                                            }
                                            net.minecraft.world.entity.Entity foundB = EntityArgument.getEntity(c, "b");
                                            if (!(foundB instanceof net.minecraft.world.entity.LivingEntity b)) {
                                                return fail(c, "both must be living things");
                                            }
                                            // Unlike the like branch, neither side has to be the
                                            // sender; the deadline is taken from the first
                                            // entity's level, 600 ticks ahead.
                                            com.alvevo.vainglory.minds.Senses.lookLike(a, b,
                                                    a.level().getGameTime() + 600L);
                                            return ok(c, "the first looks like the second for 30 s");
                                        }))))
                        .then(Commands.literal("clear")
                                .executes(c -> {
                                    // The bare clear acts on the sender and needs a player sender;
                                    // the who form takes any entity and never calls self, so it
                                    // also runs from a console or command block.
                                    com.alvevo.vainglory.minds.Senses
                                            .clear(self(c));
                                    return ok(c, "you look like yourself");
                                })
                                .then(Commands.argument("who", EntityArgument.entity())
                                        .executes(c -> {
                                            com.alvevo.vainglory.minds.Senses
                                                    .clear(EntityArgument.getEntity(c, "who"));
                                            return ok(c, "they look like themselves");
                                        }))))
                // Sends a mob somewhere on its own.
                .then(op("beast")
                        .then(Commands.literal("go").executes(VaingloryCommand::beastGo)
                                .then(Commands.argument("beast", EntityArgument.entity())
                                        .then(Commands.argument("pos", Vec3Argument.vec3()).executes(c -> {
                                            // Beasts.goTo takes a Mob, the vanilla class for
                                            // entities driven by AI goals; a player or armor
                                            // stand, for instance, gets the failure reply.
                                            net.minecraft.world.entity.Entity found = EntityArgument.getEntity(c, "beast");
                                            if (!(found instanceof net.minecraft.world.entity.Mob m)) {
                                                return fail(c, "not a creature that walks");
                                            }
                                            // Vec3Argument resolves ~ and ^ against the command
                                            // source, so ~ ~ ~ means the sender's own position.
                                            net.minecraft.world.phys.Vec3 to = Vec3Argument.getVec3(c, "pos");
                                            // The end tick is 1200 ticks past the mob's level
                                            // time, 60 seconds at 20 ticks a second, matching the
                                            // minute in the reply.
                                            com.alvevo.vainglory.minds.Beasts.goTo(m, to,
                                                    m.level().getGameTime() + 1200L);
                                            return ok(c, "it goes there on its own (a minute)");
                                        })))))
                // Plays a pose animation on the sender; "stop" ends it.
                .then(op("pose")
                        .then(Commands.literal("stop").executes(c -> pose(c, "")))
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(POSES)
                                .executes(c -> pose(c, StringArgumentType.getString(c, "name")))))
                .then(op("test")
                        .then(Commands.literal("all").executes(VaingloryCommand::testAll))
                        .then(Commands.literal("fact")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .suggests(FACT_PATHS)
                                        .executes(c -> fact(c, StringArgumentType.getString(c, "id"), null, "")))));
    }

    // ----------------------------------------------------------- /pandora ...

    private static LiteralArgumentBuilder<CommandSourceStack> pandora() {
        // Same layout as /vainglory: an unguarded root with op children. The odds, boxes, force
        // and reset forms that name a player never call self, so they also run from a console or
        // command block; the rest need a player sender.
        return Commands.literal("pandora")
                .then(op("appear")
                        .executes(c -> appear(c, ""))
                        .then(Commands.argument("sin", net.minecraft.commands.arguments.ResourceLocationArgument.id())
                                .suggests(SINS)
                                .executes(c -> appear(c, idText(c, "sin")))))
                // Pandora comes offering Vainglory itself.
                .then(op("vainglory").executes(c ->
                        appear(c, VaingloryAuthority.VAINGLORY.toString())))
                // --- developer: a visit with a named or random Sin -------------------
                .then(op("test")
                        .executes(c -> test(c, ""))
                        .then(Commands.argument("sin", net.minecraft.commands.arguments.ResourceLocationArgument.id())
                                .suggests(SINS)
                                .executes(c -> test(c, idText(c, "sin")))))
                .then(op("choice")
                        .then(Commands.literal("accept").executes(c -> answer(c, PandoraScenes.Choice.ACCEPT)))
                        .then(Commands.literal("refuse").executes(c -> answer(c, PandoraScenes.Choice.REFUSE)))
                        .then(Commands.literal("kill").executes(c -> answer(c, PandoraScenes.Choice.KILL))))
                .then(op("odds")
                        .executes(c -> lines(c, PandoraEvent.odds(self(c))))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> lines(c, PandoraEvent.odds(EntityArgument.getPlayer(c, "player"))))))
                // --- boxes touched, set by hand -----------------------------------
                .then(op("boxes")
                        .executes(c -> boxes(c, self(c), -1))
                        .then(Commands.argument("n", IntegerArgumentType.integer(0, 1000))
                                .executes(c -> boxes(c, self(c), IntegerArgumentType.getInteger(c, "n"))))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> boxes(c, EntityArgument.getPlayer(c, "player"), -1))
                                .then(Commands.argument("n", IntegerArgumentType.integer(0, 1000))
                                        .executes(c -> boxes(c, EntityArgument.getPlayer(c, "player"),
                                                IntegerArgumentType.getInteger(c, "n"))))))
                .then(op("force")
                        .executes(c -> force(c, self(c), ""))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> force(c, EntityArgument.getPlayer(c, "player"), ""))
                                .then(Commands.argument("sin", net.minecraft.commands.arguments.ResourceLocationArgument.id())
                                        .suggests((cc, b) -> {
                                            // Offers the bare word vainglory first, then every
                                            // non-virtue authority id; force maps that bare word
                                            // to Vainglory's own id.
                                            List<String> all = new ArrayList<>(List.of("vainglory"));
                                            AuthorityRegistry.all().stream()
                                                    .filter(a -> !a.isVirtue())
                                                    .forEach(a -> all.add(a.id().toString()));
                                            return SharedSuggestionProvider.suggest(all, b);
                                        })
                                        .executes(c -> force(c,
                                                EntityArgument.getPlayer(c, "player"),
                                                idText(c, "sin"))))))
                .then(op("reset")
                        .executes(c -> reset(c, self(c)))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> reset(c, EntityArgument.getPlayer(c, "player")))))
                // --- see her at all ----------------------------------------
                .then(op("spawn").executes(c -> {
                    net.minecraft.server.level.ServerPlayer p = self(c);
                    var e = new com.alvevo.vainglory.pandora.PandoraEntity(
                            VaingloryMod.PANDORA.get(), p.serverLevel());
                    // getLookAngle is a unit vector; multiplying its y by 0 drops the pitch, so
                    // she is placed at the player's feet height, 2.5 times the horizontal part of
                    // the look. Looking level along +Z, (0,0,1) puts her 2.5 blocks ahead; looking
                    // 60 degrees down, the horizontal part shrinks to 0.5 and she lands only 1.25
                    // blocks ahead.
                    net.minecraft.world.phys.Vec3 at = p.position().add(
                            p.getLookAngle().multiply(2.5, 0, 2.5));
                    // Adding 180 degrees to the player's yaw turns her to face back toward the
                    // player.
                    e.place(at, p.getYRot() + 180.0F);
                    // The entity exists only in memory until addFreshEntity adds it to the level;
                    // place runs first so it arrives already positioned and turned.
                    p.serverLevel().addFreshEntity(e);
                    return ok(c, "a Pandora to look at (she goes away by herself in 5 minutes): "
                            + "/pandora anim <name>");
                }))
                // Animations by hand: one-shots by name, loops as the base pose,
                // on every Pandora within 16 blocks.
                .then(op("anim")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(PANDORA_ANIMS)
                                .executes(c -> {
                                    net.minecraft.server.level.ServerPlayer p = self(c);
                                    String a = StringArgumentType.getString(c, "name");
                                    // The search area is the sender's bounding box grown by 16 on
                                    // every side, a box rather than a sphere, so its corners reach
                                    // farther than 16 blocks.
                                    List<com.alvevo.vainglory.pandora.PandoraEntity> near =
                                            p.serverLevel().getEntitiesOfClass(
                                                    com.alvevo.vainglory.pandora.PandoraEntity.class,
                                                    p.getBoundingBox().inflate(16));
                                    for (var e : near) {
                                        // Only shoulder_rest and idle are treated as loops and
                                        // become the base pose; every other name, whether or not
                                        // it is in ONE_SHOTS, goes to play.
                                        if (a.equals("shoulder_rest") || a.equals("idle")) {
                                            e.setBase(a);
                                        } else {
                                            e.play(a);
                                        }
                                    }
                                    // With no Pandora nearby the loop does nothing and the reply
                                    // reads 0 Pandora(s), still as a success.
                                    return ok(c, near.size() + " Pandora(s): " + a);
                                })))
                // The anti-peek image and sound on the sender, whatever the config says;
                // the reply shows the config value.
                .then(op("peek").executes(c -> {
                    // peek is called unconditionally; the config read only supplies the value
                    // shown in the reply, with false as its default.
                    VaingloryNetwork.peek(self(c));
                    return ok(c, "the anti-peek image and sound, on you (config antiPeek is "
                            + VaingloryConfig.get(VaingloryConfig.ANTI_PEEK, false) + ")");
                }));
    }

    // ------------------------------------------------------------------ helpers


    /**
     * An entity target that casts the given fact on it.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, ?> target(String fact) {
        // Each memory verb gets its own copy of this node with its fact id captured in the lambda
        // and empty words; the four-argument fact overload then resolves the bare id through
        // VaingloryMod.id.
        return Commands.argument("target", EntityArgument.entity())
                .executes(c -> fact(c, fact, EntityArgument.getEntity(c, "target"), ""));
    }

    /**
     * The literal text of a resource-id argument as the sender typed it.
     */
    private static String idText(CommandContext<CommandSourceStack> c, String name) {
        // Walks the parsed nodes and returns the exact substring of the input that the named node
        // covered. ResourceLocationArgument would read a bare path such as hot_meal as
        // minecraft:hot_meal, so the raw text is used instead and fact can give it the mod's
        // namespace. If no node has that name, the result is empty.
        for (var node : c.getNodes()) {
            if (node.getNode().getName().equals(name)) {
                return node.getRange().get(c.getInput());
            }
        }
        return "";
    }

    /**
     * getPlayerOrException throws a CommandSyntaxException for console or command-block senders,
     * and Brigadier turns that into an error reply; every handler that calls self therefore needs
     * a player sender.
     */
    private static net.minecraft.server.level.ServerPlayer self(CommandContext<CommandSourceStack> c)
            throws CommandSyntaxException {
        return c.getSource().getPlayerOrException();
    }

    private static int ok(CommandContext<CommandSourceStack> c, String s) {
        // The supplier defers building the component until the message is sent, and false keeps
        // the line from being broadcast to other operators. Returning 1 counts the command as one
        // success.
        c.getSource().sendSuccess(() -> Component.literal("[Vainglory] " + s).withStyle(ChatFormatting.GOLD),
                false);
        return 1;
    }

    /**
     * Result 0 tells Brigadier and callers such as execute store that the command did nothing;
     * sendFailure shows the text as an error.
     */
    private static int fail(CommandContext<CommandSourceStack> c, String s) {
        c.getSource().sendFailure(Component.literal("[Vainglory] " + s));
        return 0;
    }

    /**
     * Each line is its own gray chat message. The result is the number of lines, so an empty list
     * sends nothing and returns 0.
     */
    private static int lines(CommandContext<CommandSourceStack> c, List<String> lines) {
        for (String l : lines) {
            c.getSource().sendSuccess(() -> Component.literal(l).withStyle(ChatFormatting.GRAY), false);
        }
        return lines.size();
    }

    // ------------------------------------------------------------ the band

    private static int give(CommandContext<CommandSourceStack> c, net.minecraft.server.level.ServerPlayer p) {
        // VaingloryAuthority.authority() can return null, and that case is reported instead of
        // being passed on to Binding.
        var a = VaingloryAuthority.authority();
        if (a == null) {
            return fail(c, "Vainglory is not registered");
        }
        // The Binding.Result is printed as it is; the handler returns 1 for every Result value, so
        // the command result does not show whether the binding took place.
        Binding.Result r = Binding.bindConfirmed(p, a, false);
        return ok(c, p.getGameProfile().getName() + ": " + r);
    }

    private static int take(CommandContext<CommandSourceStack> c, net.minecraft.server.level.ServerPlayer p) {
        var a = VaingloryAuthority.authority();
        if (a == null) {
            return fail(c, "Vainglory is not registered");
        }
        // Binding.unbind reports whether the player had the band; false becomes a failure reply.
        return Binding.unbind(p, a) ? ok(c, p.getGameProfile().getName() + " no longer narrates")
                : fail(c, "they did not carry it");
    }

    /**
     * Everything at once, for testing: Vainglory, a full Thread, no cooldowns,
     * the quick slots filled, two boxes touched and a Gospel in the inventory.
     */
    private static int all(CommandContext<CommandSourceStack> c, net.minecraft.server.level.ServerPlayer p) {
        // give's reply is sent and its return value ignored, so the steps below still run when the
        // Vainglory authority is missing; none of them depend on the binding.
        give(c, p);
        VData.setThread(p, VData.THREAD_MAX);
        // This flips the shared static flag for every player, not only p; /vainglory nocd false
        // turns it back off.
        Rewrites.noCooldowns = true;
        // Quick slots are 0-based here: 0, 1 and 2 are what /vainglory quick lists as 1, 2 and 3.
        VData.setQuick(p, 0, VaingloryMod.id("hot_meal"));
        VData.setQuick(p, 1, VaingloryMod.id("never_came_here"));
        VData.setQuick(p, 2, VaingloryMod.id("already_there"));
        // Boxes touched only rise: a player at 5 stays at 5, while one at 0 or 1 goes to 2.
        if (com.alvevo.authcore.AuthData.getBoxesTouched(p) < 2) {
            com.alvevo.authcore.AuthData.setBoxesTouched(p, 2);
        }
        // Inventory.add returns false when the stack does not fit; a fresh stack is then dropped
        // at the player, so a full inventory still yields a Gospel on the ground.
        if (!p.getInventory().add(new net.minecraft.world.item.ItemStack(
                VaingloryMod.GOSPEL.get()))) {
            p.drop(new net.minecraft.world.item.ItemStack(
                    VaingloryMod.GOSPEL.get()), false);
        }
        // VaingloryNetwork.state runs once, after every write above has been made.
        VaingloryNetwork.state(p);
        return ok(c, "everything: Vainglory, Thread 1000, no cooldowns (/vainglory nocd false), "
                + "quick slots, a Gospel, 2 boxes touched (Pandora may offer Vainglory: /pandora vainglory). Facts: "
                + Facts.ids().size() + " - /vainglory facts");
    }

    // ------------------------------------------------------------ facts

    private static int fact(CommandContext<CommandSourceStack> c, net.minecraft.world.entity.Entity target,
                            String words, boolean area) throws CommandSyntaxException {
        // Used by the /vainglory fact branch: the id comes from the raw typed text of the id node,
        // so both namespaced ids and bare paths work.
        return fact(c, idText(c, "id"), target, words, area);
    }

    private static int fact(CommandContext<CommandSourceStack> c, String id,
                            net.minecraft.world.entity.Entity target, String words) throws CommandSyntaxException {
        // For callers that supply the id themselves, such as the memory verbs, beast go and test
        // fact; area is always false on this path.
        return fact(c, id, target, words, false);
    }

    private static int fact(CommandContext<CommandSourceStack> c, String id,
                            net.minecraft.world.entity.Entity target, String words, boolean area)
            throws CommandSyntaxException {
        // A colon marks a full id, parsed with tryParse, which returns null for text that is not a
        // valid resource location; anything else is taken as a path and goes through
        // VaingloryMod.id. Example: minecraft:foo is parsed as is, hot_meal becomes
        // VaingloryMod.id("hot_meal").
        ResourceLocation rl = id.contains(":") ? ResourceLocation.tryParse(id)
                : VaingloryMod.id(id);
        // Checking Facts.get first means Rewrites.cast only ever receives ids that name a
        // registered fact.
        if (rl == null || Facts.get(rl) == null) {
            return fail(c, "no such fact: " + id);
        }
        // The sender is always the caster; target may be null and words may be empty, and the
        // COMMAND source marks where the cast came from. Any result other than DONE becomes a
        // failure reply that names it.
        Rewrites.Result r = Rewrites.cast(self(c), rl, area, target, words, Rewrites.Source.COMMAND);
        return r == Rewrites.Result.DONE ? ok(c, rl + ": done") : fail(c, rl + ": " + r);
    }

    private static int facts(CommandContext<CommandSourceStack> c, String category) {
        List<String> out = new ArrayList<>();
        for (Fact f : Facts.all()) {
            // An empty category keeps every fact; otherwise the category's name is compared
            // ignoring case, so the category can be typed in any case. An unknown category matches
            // nothing and the output is just the count line, 0 facts.
            if (!category.isEmpty() && !f.category().name().equalsIgnoreCase(category)) {
                continue;
            }
            // Cooldown is held in ticks and divided by 20 with integer division: 100 ticks shows
            // as 5s, 30 ticks as 1s. Disabled facts are tagged (off), and facts that are not
            // available show what they require.
            out.add(f.category().name().toLowerCase() + "  " + f.id()
                    + "  cost " + f.cost() + ", cd " + (f.cooldown() / 20) + "s"
                    + (Facts.enabled(f) ? "" : "  (off)")
                    + (Facts.available(f) ? "" : "  (needs " + f.requires() + ")"));
        }
        // The count is taken before this line is added, so it counts only the facts that matched.
        out.add(out.size() + " facts");
        return lines(c, out);
    }

    private static int quickList(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        List<String> out = new ArrayList<>();
        // Slots print 1-based and the active one gets a star: if activeQuick returns 1, the second
        // line reads 2 * followed by its id. An empty slot shows -.
        for (int i = 0; i < VData.QUICK_SLOTS; i++) {
            ResourceLocation q = VData.quick(self(c), i);
            out.add((i + 1) + (i == VData.activeQuick(self(c)) ? " *" : "  ")
                    + (q == null ? "-" : q.toString()));
        }
        return lines(c, out);
    }

    private static int quick(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // The 1-based slot argument is shifted to 0-based, and the id goes to Knot.assign as raw
        // text, leaving its resolution to Knot. The reply is the refreshed list, so the command
        // result is the number of slots.
        Knot.assign(self(c), IntegerArgumentType.getInteger(c, "slot") - 1, idText(c, "id"));
        return quickList(c);
    }

    /** For testing: no cooldowns for anyone, until the server restarts. */
    private static int nocd(CommandContext<CommandSourceStack> c, boolean on) throws CommandSyntaxException {
        // The flag is a static field, shared by every player and not saved, so it holds until the
        // server restarts. Turning it on also clears the sender's stored fact cooldowns; turning
        // it off clears nothing.
        Rewrites.noCooldowns = on;
        if (on) {
            VData.clearFactCooldowns(self(c));
        }
        return ok(c, "no cooldowns: " + on + " (for everyone, until the server restarts)");
    }

    // ------------------------------------------------------------ chapters

    private static int chapterList(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        List<String> out = new ArrayList<>();
        // Pages are numbered from 1 in the order Chapters.active returns them; these are the
        // numbers chapter done and chapter fail take.
        List<com.alvevo.vainglory.story.Chapter> list = Chapters.active(self(c));
        for (int i = 0; i < list.size(); i++) {
            var ch = list.get(i);
            // Each line shows the type, a main flag read from the chapter's story tag, an mp flag,
            // the sentence text and the raw progress value.
            out.add((i + 1) + ". [" + ch.type()
                    + (ch.story.getBoolean("main") ? ", main" : "")
                    + (ch.multiplayer ? ", mp" : "")
                    + "] " + ch.sentence().getString() + "  (progress " + ch.progress + ")");
        }
        // The no-pages line stands in for the list, but the Thread and gospel-count line is still
        // added after it.
        if (out.isEmpty()) {
            out.add("no open pages");
        }
        out.add("Thread " + Math.round(VData.thread(self(c))) + "; gospels handed out "
                + Chapters.gospels(self(c)).size());
        return lines(c, out);
    }

    private static int chapterNew(CommandContext<CommandSourceStack> c, String what)
            throws CommandSyntaxException {
        // An empty string asks Chapters.forceNew for any page that fits; a name asks for that
        // page. A null return means nothing could be written, and the failure text says which of
        // the two cases applied.
        var ch = Chapters.forceNew(self(c), what);
        return ch == null
                ? fail(c, "no page could be written (" + (what.isEmpty() ? "nothing fits now"
                : what + " does not fit now") + ")")
                : ok(c, "a new page: " + ch.sentence().getString());
    }

    private static int chapterEnd(CommandContext<CommandSourceStack> c, int index, boolean done)
            throws CommandSyntaxException {
        // index is already 0-based; the failure text adds 1 back so it matches the numbers in
        // chapter list. Example: chapter done 3 passes index 2, and if forceEnd returns false the
        // reply is no page 3.
        return Chapters.forceEnd(self(c), index, done)
                ? ok(c, done ? "fulfilled: the Chronicle writes it" : "failed: the story goes the other way")
                : fail(c, "no page " + (index + 1));
    }

    private static int chronicle(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        net.minecraft.nbt.ListTag l = Chapters.chronicle(self(c));
        List<String> out = new ArrayList<>();
        // Only the last 12 entries are shown: with 30 entries i runs from 18 to 29; with 5, from 0
        // to 4.
        for (int i = Math.max(0, l.size() - 12); i < l.size(); i++) {
            var t = l.getCompound(i);
            // Each entry stores its text as component JSON, read here with an empty registry
            // access; a null result prints as ?. The ok flag picks + or - in front.
            Component text = Component.Serializer.fromJson(
                    t.getString("text"), net.minecraft.core.RegistryAccess.EMPTY);
            out.add((t.getBoolean("ok") ? "+ " : "- ") + (text == null ? "?" : text.getString()));
        }
        if (out.isEmpty()) {
            out.add("nothing written yet");
        }
        return lines(c, out);
    }

    // ------------------------------------------------------------ the Gospel

    private static int gospel(CommandContext<CommandSourceStack> c, String page)
            throws CommandSyntaxException {
        // The holder comes from the player argument, while self(c) still requires a player sender;
        // page is empty when none was typed. Both /vainglory gospel and chapter give land here.
        net.minecraft.server.level.ServerPlayer holder = EntityArgument.getPlayer(c, "player");
        return Gospels.deliver(self(c), holder, page)
                ? ok(c, "a Gospel for " + holder.getGameProfile().getName())
                : fail(c, "no Gospel could be written for them now");
    }

    // ------------------------------------------------- test tools

    /**
     * Stages a Vainglory death on the sender; the first mob found within 12 blocks,
     * if any, stands in as the attacker.
     */
    private static int death(CommandContext<CommandSourceStack> c, String how)
            throws CommandSyntaxException {
        net.minecraft.server.level.ServerPlayer p = self(c);
        net.minecraft.world.entity.Entity attacker = null;
        // The search area is the sender's bounding box grown by 12. The loop keeps the first mob
        // the level returns and stops, with no sorting by distance, so the nearest mob is not
        // necessarily the one used.
        for (var m : p.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
                p.getBoundingBox().inflate(12))) {
            attacker = m;
            break;
        }
        // attacker may be null. The staging is requested either way, and for shoulder the reply
        // adds a note when no mob was found.
        com.alvevo.vainglory.death.VaingloryDeath.test(p, how, attacker);
        return ok(c, "death: " + how
                + (attacker == null && how.equals("shoulder")
                ? " (no mob within 12 blocks: the shoulder needs someone)" : ""));
    }

    private static int beastGo(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        net.minecraft.server.level.ServerPlayer p = self(c);
        // The entity the sender is looking at, found by Rewrites.lookEntity with 24 as its reach,
        // becomes the target, and go_there receives the relative coordinate text ~8 ~ ~ as its
        // words. If nothing is looked at, the target is null and the outcome is left to the fact.
        net.minecraft.world.entity.Entity look = Rewrites.lookEntity(p, 24);
        return fact(c, "go_there", look, "~8 ~ ~");
    }

    private static int pose(CommandContext<CommandSourceStack> c, String name)
            throws CommandSyntaxException {
        // An empty name is how stop is expressed; VaingloryNetwork.pose receives it unchanged.
        VaingloryNetwork.pose(self(c), name);
        return ok(c, name.isEmpty() ? "pose stopped" : "pose " + name);
    }

    /**
     * Casts every fact once with a full Thread and no cooldowns, on the first mob
     * within 16 blocks where the fact takes one. All results go to
     * vainglory-autotest.txt in the game folder; the first lines are shown in chat.
     */
    private static int testAll(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        net.minecraft.server.level.ServerPlayer p = self(c);
        // The previous flag is kept and restored after the loop, so running the test does not
        // leave cooldowns switched off for everyone.
        boolean was = Rewrites.noCooldowns;
        Rewrites.noCooldowns = true;
        // One mob, the first found in a box 16 blocks around the sender, serves every fact that
        // takes a creature; it stays null when none is near.
        net.minecraft.world.entity.Mob near = null;
        for (var m : p.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
                p.getBoundingBox().inflate(16))) {
            near = m;
            break;
        }
        List<String> out = new ArrayList<>();
        int done = 0, nothing = 0, failed = 0;
        for (Fact f : Facts.all()) {
            // Refilling the Thread before each fact keeps one fact's cost from starving the next.
            VData.setThread(p, VData.THREAD_MAX);
            // Facts that take a mob, a living thing or any entity get the nearby mob; taking self
            // or world overrides this, so a fact that takes both MOB and SELF is cast with no
            // target.
            net.minecraft.world.entity.Entity target = f.takes(Fact.Target.MOB)
                    || f.takes(Fact.Target.LIVING)
                    || f.takes(Fact.Target.ANY) ? near : null;
            if (f.takes(Fact.Target.SELF)
                    || f.takes(Fact.Target.WORLD)) {
                target = null;
            }
            // A null argument counts as none. Each known argument kind gets a fixed value for the
            // fact to read; coords ~4 ~ ~, the sender's own name and the sender's dimension keep
            // the test near the tester.
            String words = switch (f.argument() == null ? "" : f.argument()) {
                case "" -> "";
                case "player" -> p.getGameProfile().getName();
                case "structure" -> "minecraft:village_plains";
                case "coords" -> "~4 ~ ~";
                case "creature" -> "mob:minecraft:pig";
                case "lookalike" -> "mob:minecraft:pig";
                case "item" -> "minecraft:bread";
                case "dimension" -> p.level().dimension().location().toString();
                // pages and gospels need a holder: the tester
                case "page", "gospel" -> "player:" + p.getGameProfile().getName();
                // any other argument gets a plain sentence
                default -> "the bridge was never there";
            };
            Rewrites.Result r;
            try {
                // The TEST source sets these casts apart from command casts. A RuntimeException
                // from one fact is logged and recorded as FAILED, so the loop goes on to the
                // remaining facts.
                r = Rewrites.cast(p, f.id(), false, target, words, Rewrites.Source.TEST);
            } catch (RuntimeException broken) {
                r = Rewrites.Result.FAILED;
                VaingloryMod.LOGGER.error("[Vainglory] autotest {}", f.id(), broken);
            }
            // Every result other than DONE and NOTHING, including the caught exceptions, counts as
            // failed.
            if (r == Rewrites.Result.DONE) {
                done++;
            } else if (r == Rewrites.Result.NOTHING) {
                nothing++;
            } else {
                failed++;
            }
            out.add(r + "  " + f.id()
                    + (target == null ? "" : "  on " + target.getType().toShortString()));
        }
        Rewrites.noCooldowns = was;
        // The summary is inserted at index 0, so the file and the chat output both open with it;
        // the total is Facts.all().size().
        out.add(0, "Vainglory autotest: " + done + " done, " + nothing + " nothing to do here, "
                + failed + " failed (of " + Facts.all().size() + ")");
        // GAMEDIR is the game directory; Files.write creates or overwrites the file with one line
        // per entry in UTF-8. An IOException is only logged, and the chat output still follows.
        java.nio.file.Path file = net.neoforged.fml.loading.FMLPaths.GAMEDIR.get()
                .resolve("vainglory-autotest.txt");
        try {
            java.nio.file.Files.write(file, out, java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            VaingloryMod.LOGGER.warn("[Vainglory] could not write {}", file, e);
        }
        // Chat shows at most 12 lines, the summary plus the first 11 results. With 40 facts out
        // has 41 entries, and the last 29 appear only in the file.
        lines(c, out.subList(0, Math.min(out.size(), 12)));
        return ok(c, "all results in " + file);
    }

    // ------------------------------------------------------------ Pandora

    private static int appear(CommandContext<CommandSourceStack> c, String sin)
            throws CommandSyntaxException {
        net.minecraft.server.level.ServerPlayer p = self(c);
        Authority seat;
        // With no sin named, PandoraEvent.choose picks the seat with true as its flag, whereas
        // force passes false. A typed sin is parsed and looked up; an unparsable id and an
        // unregistered one both leave seat null.
        if (sin.isEmpty()) {
            // no Sin named: let her choose the seat
            seat = PandoraEvent.choose(p, true);
        } else {
            var rl = ResourceLocation.tryParse(sin);
            seat = rl == null ? null : AuthorityRegistry.get(rl);
        }
        if (seat == null) {
            return fail(c, "no seat to offer (" + (sin.isEmpty()
                    ? "every Sin carried, taken or no room" : "unknown: " + sin) + ")");
        }
        // A scene the player is already in is reset first, so start is asked to open a fresh one;
        // start returning false is reported as another scene holding that seat.
        if (PandoraScenes.in(p)) {
            PandoraScenes.reset(p);
        }
        return PandoraScenes.start(p, seat)
                ? ok(c, "Pandora comes, offering " + seat.id())
                : fail(c, "another scene is offering that seat");
    }

    /**
     * A visit for testing: the named Sin, or a random one; what the sender carries
     * is let go if it stands in the way.
     */
    private static int test(CommandContext<CommandSourceStack> c, String sin)
            throws CommandSyntaxException {
        net.minecraft.server.level.ServerPlayer p = self(c);
        Authority seat;
        // A typed sin takes priority. Otherwise one random roll picks Vainglory at the configured
        // chance, 0.05 by default: a roll of 0.03 gives Vainglory, while 0.40 falls through to the
        // pool of other Sins.
        if (!sin.isEmpty()) {
            var rl = ResourceLocation.tryParse(sin);
            seat = rl == null ? null : AuthorityRegistry.get(rl);
        } else if (p.getRandom().nextDouble() < VaingloryConfig.get(VaingloryConfig.VAINGLORY_CHANCE, 0.05D)) {
            // Vainglory at its configured chance, otherwise any other Sin
            seat = VaingloryAuthority.authority();
        } else {
            // The pool holds every non-virtue authority except Vainglory's, and one is drawn
            // uniformly; an empty pool leaves seat null.
            List<Authority> sins =
                    new ArrayList<>();
            for (var a : AuthorityRegistry.all()) {
                if (!a.isVirtue() && a != VaingloryAuthority.authority()) {
                    sins.add(a);
                }
            }
            seat = sins.isEmpty() ? null : sins.get(p.getRandom().nextInt(sins.size()));
        }
        // A null seat can also come from the random branches, and then sin is empty in the
        // message.
        if (seat == null) {
            return fail(c, "unknown seat: " + sin);
        }
        String freed = "";
        // When the player already carries this seat or has no room for it, everything bound is let
        // go with Binding.unbind and both AuthNetwork syncs are sent before the scene starts, so
        // the test goes ahead rather than failing.
        if (com.alvevo.authcore.AuthData.carries(p, seat.id())
                || !com.alvevo.authcore.AuthData.hasRoomFor(p, seat, true)) {
            // make room rather than refuse
            Binding.unbind(p);
            com.alvevo.authcore.AuthNetwork.sync(p);
            com.alvevo.authcore.AuthNetwork.syncSlots(p);
            freed = " (what you carried was let go, to make room)";
        }
        if (PandoraScenes.in(p)) {
            PandoraScenes.reset(p);
        }
        return PandoraScenes.start(p, seat)
                ? ok(c, "Pandora comes, offering " + seat.id() + freed)
                : fail(c, "another scene is offering that seat");
    }

    // ------------------------------------------------------------ boxes

    private static int boxes(CommandContext<CommandSourceStack> c, net.minecraft.server.level.ServerPlayer p, int n) {
        // A negative n means read only: the tree passes -1 for the forms without a number, and the
        // argument range 0 to 1000 keeps typed values non-negative.
        if (n >= 0) {
            com.alvevo.authcore.AuthData.setBoxesTouched(p, n);
        }
        return ok(c, p.getGameProfile().getName() + " has touched "
                + com.alvevo.authcore.AuthData.getBoxesTouched(p) + " box(es)");
    }

    /**
     * Brings Pandora to a player now, with the named Sin or one she would choose.
     */
    private static int force(CommandContext<CommandSourceStack> c,
                             net.minecraft.server.level.ServerPlayer p, String sin) {
        // no waiting for her next visit
        VData.setPandoraNotBefore(p, 0);
        // The wait was cleared before any check, so it stays cleared even when this command goes
        // on to fail.
        Authority seat;
        if (sin.isEmpty()) {
            // Only the unnamed form checks canComeTo; a named sin skips that check and goes
            // straight to the registry.
            if (!PandoraEvent.canComeTo(p)) {
                return fail(c, "she may not come now: /pandora odds");
            }
            seat = PandoraEvent.choose(p, false);
        } else {
            // The bare word vainglory, as the custom suggestions offer it, maps to VAINGLORY; any
            // other text must parse as an id, and tryParse puts a bare path other than vainglory
            // in the minecraft namespace.
            var rl = sin.equals("vainglory") ? VaingloryAuthority.VAINGLORY
                    : ResourceLocation.tryParse(sin);
            seat = rl == null ? null : AuthorityRegistry.get(rl);
        }
        if (seat == null) {
            return fail(c, "nothing she could offer (affinity, room, taken, or unknown): /pandora odds");
        }
        if (PandoraScenes.in(p)) {
            PandoraScenes.reset(p);
        }
        return PandoraScenes.start(p, seat)
                ? ok(c, "she comes to " + p.getGameProfile().getName() + ", with " + seat.id())
                : fail(c, "another scene is offering that seat");
    }

    /**
     * All of it back to the beginning: a scene in progress, and the clock.
     */
    private static int reset(CommandContext<CommandSourceStack> c,
                             net.minecraft.server.level.ServerPlayer p) {
        // PandoraScenes.reset is called whether or not a scene is running.
        PandoraScenes.reset(p);
        return ok(c, p.getGameProfile().getName() + ": no scene, no cooldown, the clock at zero");
    }

    private static int answer(CommandContext<CommandSourceStack> c, PandoraScenes.Choice choice)
            throws CommandSyntaxException {
        net.minecraft.server.level.ServerPlayer p = self(c);
        // Without a scene in progress the choice is refused before PandoraScenes.choose is called.
        if (!PandoraScenes.in(p)) {
            return fail(c, "no scene: /pandora appear");
        }
        PandoraScenes.choose(p, choice);
        return ok(c, "answered: " + choice);
    }
}
