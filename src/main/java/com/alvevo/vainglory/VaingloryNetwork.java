/*
 * Defines every custom packet the mod sends between client and server, registers them with
 * NeoForge, and provides static senders for both directions. Server code calls helpers such as
 * state, pose or subtitle. Each helper builds a payload record and sends it to one player, to that
 * player and everyone tracking them, or to all players within 64 blocks of a point. Each record
 * carries its own Type id and a StreamCodec built from a matching encode/decode pair, so the field
 * order in those two methods is the wire format. Client-bound payloads all go through one handler
 * into ClientNet. Server-bound payloads look up the sending ServerPlayer and queue their game
 * action as work.
 */
package com.alvevo.vainglory;

import com.alvevo.vainglory.client.ClientNet;
import com.alvevo.vainglory.minds.Senses;
import com.alvevo.vainglory.pandora.PandoraScenes;
import com.alvevo.vainglory.story.ScriptView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Every packet in one file, in both directions.
 * Client-bound payloads are handed to {@link ClientNet}; server-bound ones are handled here
 * on the server thread.
 */
@EventBusSubscriber(modid = "reauthvainglory", bus = EventBusSubscriber.Bus.MOD)
public final class VaingloryNetwork {
    /**
     * Passed to the registrar as the protocol version of every payload below. NeoForge compares it
     * between the two sides when they connect, so a change to any encode/decode layout should come
     * with a new value.
     */
    private static final String VERSION = "1";

    private VaingloryNetwork() {}

    @SubscribeEvent
    public static void onRegister(RegisterPayloadHandlersEvent event) {
        // Every payload type sent from this class is registered here exactly once, either for the
        // client-bound or the server-bound direction.
        PayloadRegistrar r = event.registrar(VERSION);

        // ---- server -> client ----
        r.playToClient(StateMsg.TYPE, StateMsg.CODEC, VaingloryNetwork::client);
        // All sixteen client-bound types share the same handler, so telling the payload types
        // apart happens inside ClientNet, not here.
        r.playToClient(FlockMsg.TYPE, FlockMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(RewriteFxMsg.TYPE, RewriteFxMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(PoseMsg.TYPE, PoseMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(KnotMsg.TYPE, KnotMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(UnseenMsg.TYPE, UnseenMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(ImplantMsg.TYPE, ImplantMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(FragmentMsg.TYPE, FragmentMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(LookMsg.TYPE, LookMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(HeldMsg.TYPE, HeldMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(SignalMsg.TYPE, SignalMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(ScriptMsg.TYPE, ScriptMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(WaypointMsg.TYPE, WaypointMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(ChoiceMsg.TYPE, ChoiceMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(SubtitleMsg.TYPE, SubtitleMsg.CODEC, VaingloryNetwork::client);
        r.playToClient(PickMsg.TYPE, PickMsg.CODEC, VaingloryNetwork::client);

        // ---- client -> server ----
        r.playToServer(ScrollMsg.TYPE, ScrollMsg.CODEC, (m, c) -> ScrollMsg.handle(m, c));
        // Each server-bound type routes to the static handle on its own record, which resolves the
        // sender and queues the work itself.
        r.playToServer(SelfCastMsg.TYPE, SelfCastMsg.CODEC, (m, c) -> SelfCastMsg.handle(m, c));
        r.playToServer(AssignMsg.TYPE, AssignMsg.CODEC, (m, c) -> AssignMsg.handle(m, c));
        r.playToServer(CastMsg.TYPE, CastMsg.CODEC, (m, c) -> CastMsg.handle(m, c));
        r.playToServer(AnswerMsg.TYPE, AnswerMsg.CODEC, (m, c) -> AnswerMsg.handle(m, c));
    }

    /**
     * Defers ClientNet.handle through enqueueWork, so client state is changed as queued
     * main-thread work. The msg reaches it already decoded by its codec.
     */
    private static void client(CustomPacketPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientNet.handle(msg));
    }

    // ===================== server -> client messages =====================

    private static void to(ServerPlayer p, CustomPacketPayload msg) {
        // A null player sends nothing. The one-line senders below pass their player straight
        // through, so for them a null player is a no-op.
        if (p != null) PacketDistributor.sendToPlayer(p, msg);
    }

    private static void around(ServerPlayer p, CustomPacketPayload msg) {
        // Reaches the player's own client plus every client tracking that player entity, so others
        // see the change as well.
        if (p != null) PacketDistributor.sendToPlayersTrackingEntityAndSelf(p, msg);
    }

    private static void near(ServerPlayer p, Vec3 at, CustomPacketPayload msg) {
        // Sends to every player in the sender's level within 64 blocks of at, not of the player.
        // Because no one is excluded, the player also receives it when in range. Example: with the
        // player at x 0 and at at x 100 on the same y and z, a player standing at x 100 receives
        // it, while the sender, 100 blocks away, does not.
        if (p != null) PacketDistributor.sendToPlayersNear(p.serverLevel(), null, at.x, at.y, at.z, 64, msg);
    }

    /**
     * Builds the full HUD snapshot for one player from VData: one entry per quick slot plus the
     * queued cast. Unlike the one-line senders it reads the player's level before sending, so p
     * must be non-null here.
     */
    public static void state(ServerPlayer p) {
        boolean bearer = VaingloryAuthority.is(p);
        String[] quick = new String[VData.QUICK_SLOTS];
        int[] left = new int[VData.QUICK_SLOTS];
        int[] total = new int[VData.QUICK_SLOTS];
        // Readiness is kept as the game time at which a fact can be used again, so the remaining
        // wait is that time minus now.
        long now = p.level().getGameTime();
        for (int i = 0; i < quick.length; i++) {
            ResourceLocation q = VData.quick(p, i);
            // An empty slot becomes an empty string with zero cooldown, because the codec writes
            // non-null strings and one triple per slot.
            quick[i] = q == null ? "" : q.toString();
            // Clamped at zero so a fact that is already ready never reports a negative wait.
            // Example: ready at 1200 with now 1150 gives 50 ticks; with now 1300 the difference is
            // -100 and becomes 0 before the cast to int.
            left[i] = q == null ? 0 : (int) Math.max(0L, VData.factReady(p, q) - now);
            total[i] = q == null ? 0 : VData.factTotal(p, q);
        }
        // No queued cast is sent as an empty fact string with both flags false, so the empty
        // string is how the client sees that nothing is queued.
        VData.Queued next = VData.queued(p);
        to(p, new StateMsg(bearer, (float) VData.thread(p), VData.activeQuick(p), quick, left, total,
                QuickCast.holding(p), next == null ? "" : next.fact().toString(), next != null && next.area(),
                next != null && next.self()));
    }

    /**
     * The 64-block range is centred on the start point, so a player near to but far from from does
     * not receive it.
     */
    public static void flock(ServerPlayer p, Vec3 from, Vec3 to) { near(p, from, new FlockMsg(from, to)); }

    public static void rewriteFx(ServerPlayer caster, Vec3 at, boolean big, int category) {
        // Carries the caster's entity id alongside the point; the 64-block range is measured from
        // at, not from the caster.
        near(caster, at, new RewriteFxMsg(caster.getId(), at, big, category));
    }

    /**
     * Sent with the player's entity id so each receiving client can find which entity the pose
     * belongs to.
     */
    public static void pose(ServerPlayer p, String pose) { around(p, new PoseMsg(p.getId(), pose)); }

    public static void openKnot(ServerPlayer p, List<Knot.Entry> entries, String[] quick, int active, String target,
            float thread) {
        // Goes only to this player; the entries, quick names, active slot, target and thread are
        // passed through unchanged into KnotMsg.
        to(p, new KnotMsg(entries, quick, active, target, thread));
    }

    public static void unseen(ServerPlayer viewer, int entity, int ticks, boolean sense) {
        // Only the viewer's client receives this, so the effect on entity stays local to that one
        // player.
        to(viewer, new UnseenMsg(entity, ticks, sense));
    }

    public static void implant(ServerPlayer p, String words, BlockPos place, String biome, int ticks) {
        to(p, new ImplantMsg(words, place, biome, ticks));
    }

    public static void fragment(ServerPlayer p, String fromName, int fromEntity) {
        to(p, new FragmentMsg(fromName, fromEntity));
    }

    public static void look(ServerPlayer p, Senses.Look l, int ticks) {
        // Flattens Senses.Look into plain fields. asPlayer may be null; the codec sends it behind
        // a presence flag.
        to(p, new LookMsg(l.entity(), l.asEntity(), l.asType(), l.asPlayer(), l.dead(), ticks));
    }

    public static void held(ServerPlayer p, int ticks) { to(p, new HeldMsg(ticks)); }

    /**
     * SignalMsg carries only an int code, so unmade, worldStop, closeChoice and peek differ only
     * in the constant they pass.
     */
    public static void unmade(ServerPlayer p) { to(p, new SignalMsg(SignalMsg.UNMADE)); }

    public static void worldStop(ServerPlayer p) { to(p, new SignalMsg(SignalMsg.WORLD_STOP)); }

    public static void pick(ServerPlayer p, String title, List<String> cats, List<String> rows) {
        to(p, new PickMsg(title, cats, rows));
    }

    public static void closeChoice(ServerPlayer p) { to(p, new SignalMsg(SignalMsg.CLOSE_CHOICE)); }

    public static void peek(ServerPlayer p) { to(p, new SignalMsg(SignalMsg.PEEK)); }

    /**
     * written and ok are parallel lists: entry i of ok is the result for written line i. ok must
     * hold at least as many entries as written for encoding to succeed.
     */
    public static void openScript(ServerPlayer p, float thread, List<ScriptView.Page> pages, List<String> written,
            List<Boolean> ok, int gospels) {
        to(p, new ScriptMsg(thread, pages, written, ok, gospels));
    }

    public static void waypoint(ServerPlayer p, BlockPos pos, int ticks) { to(p, new WaypointMsg(pos, ticks)); }

    public static void choice(ServerPlayer p, String seatKey, int colour, String name) {
        // seatKey and name must be non-null, since ChoiceMsg writes them without a null check.
        to(p, new ChoiceMsg(seatKey, colour, name));
    }

    /**
     * The line keeps its full Component content because SubtitleMsg encodes it with the component
     * stream codec rather than as a plain string.
     */
    public static void subtitle(ServerPlayer p, Component line, int dur) { to(p, new SubtitleMsg(line, dur)); }

    // ---- client -> server senders ----

    public static void sendScroll(int direction) {
        // Client side. The value travels as a single byte and the server uses only its sign.
        PacketDistributor.sendToServer(new ScrollMsg(direction));
    }

    public static void sendAssign(int slot, String fact) {
        // The server receives slot and fact exactly as sent and passes them to Knot.assign.
        PacketDistributor.sendToServer(new AssignMsg(slot, fact));
    }

    public static void sendCast(String fact, String argument, boolean area) {
        // Immediate cast: queue is false and self is fixed to false, so self only has an effect on
        // casts sent through sendQueue.
        PacketDistributor.sendToServer(new CastMsg(fact, argument, area, false, false));
    }

    public static void sendQueue(String fact, String argument, boolean area, boolean self) {
        // Same payload as sendCast with queue set, so the server routes it to Knot.queue, and self
        // is passed through.
        PacketDistributor.sendToServer(new CastMsg(fact, argument, area, true, self));
    }

    public static void sendSelfCast() {
        // Carries no data; the server works from the sending player alone.
        PacketDistributor.sendToServer(new SelfCastMsg());
    }

    public static void sendAnswer(int choice) {
        // choice is an index into PandoraScenes.Choice.values(); the server drops values outside
        // that range.
        PacketDistributor.sendToServer(new AnswerMsg(choice));
    }

    /** Snapshot of the player's bearer state, quick slots and queued cast. */
    public record StateMsg(boolean bearer, float thread, int active, String[] quick,
                           int[] left, int[] total, boolean holding, String queued,
                           boolean queuedArea, boolean queuedSelf) implements CustomPacketPayload {
        /**
         * The id given here identifies this payload on the wire; every record below declares its
         * own distinct id.
         */
        public static final Type<StateMsg> TYPE = new Type<>(VaingloryMod.id("state_msg"));
        /**
         * ofMember pairs the instance encoder with the static decoder. The lambda adapts encode,
         * which takes FriendlyByteBuf, a supertype of the RegistryFriendlyByteBuf this codec works
         * on. Every record below repeats this pattern.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StateMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), StateMsg::decode);

        void encode(FriendlyByteBuf b) {
            b.writeBoolean(bearer); b.writeFloat(thread); b.writeVarInt(active);
            // The slot count goes first, then each slot as name, remaining ticks and total ticks
            // interleaved. quick, left and total must therefore be at least quick.length long.
            b.writeVarInt(quick.length);
            for (int i = 0; i < quick.length; i++) {
                b.writeUtf(quick[i]); b.writeVarInt(left[i]); b.writeVarInt(total[i]);
            }
            b.writeBoolean(holding);
            b.writeUtf(queued); b.writeBoolean(queuedArea); b.writeBoolean(queuedSelf);
        }
        static StateMsg decode(FriendlyByteBuf b) {
            boolean bearer = b.readBoolean(); float thread = b.readFloat(); int active = b.readVarInt();
            // Reads at most eight slot triples and sizes the arrays to that, bounding what one
            // packet can allocate.
            int n = Math.min(8, b.readVarInt());
            String[] q = new String[n]; int[] l = new int[n]; int[] t = new int[n];
            for (int i = 0; i < n; i++) { q[i] = b.readUtf(); l[i] = b.readVarInt(); t[i] = b.readVarInt(); }
            // Java evaluates constructor arguments left to right, so the trailing reads run in the
            // same order encode wrote holding, queued, queuedArea and queuedSelf.
            return new StateMsg(bearer, thread, active, q, l, t, b.readBoolean(), b.readUtf(), b.readBoolean(), b.readBoolean());
        }
        @Override public Type<StateMsg> type() { return TYPE; }
    }

    /** Flock effect travelling from one point to another, shown to players nearby. */
    public record FlockMsg(Vec3 from, Vec3 to) implements CustomPacketPayload {
        public static final Type<FlockMsg> TYPE = new Type<>(VaingloryMod.id("flock_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, FlockMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), FlockMsg::decode);

        /**
         * Each point is written as three raw doubles through vec, 48 bytes for the pair.
         */
        void encode(FriendlyByteBuf b) { vec(b, from); vec(b, to); }
        static FlockMsg decode(FriendlyByteBuf b) { return new FlockMsg(vec(b), vec(b)); }
        @Override public Type<FlockMsg> type() { return TYPE; }
    }

    /** Rewrite effect at a point, shown to players nearby. */
    public record RewriteFxMsg(int caster, Vec3 at, boolean big, int category) implements CustomPacketPayload {
        public static final Type<RewriteFxMsg> TYPE = new Type<>(VaingloryMod.id("rewrite_fx_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RewriteFxMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), RewriteFxMsg::decode);

        /**
         * caster uses a VarInt while category uses a fixed four-byte int; decode must mirror those
         * exact widths and order.
         */
        void encode(FriendlyByteBuf b) { b.writeVarInt(caster); vec(b, at); b.writeBoolean(big); b.writeInt(category); }
        static RewriteFxMsg decode(FriendlyByteBuf b) {
            return new RewriteFxMsg(b.readVarInt(), vec(b), b.readBoolean(), b.readInt());
        }
        @Override public Type<RewriteFxMsg> type() { return TYPE; }
    }

    /** Player pose, sent to everyone tracking the player. */
    public record PoseMsg(int player, String pose) implements CustomPacketPayload {
        public static final Type<PoseMsg> TYPE = new Type<>(VaingloryMod.id("pose_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, PoseMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), PoseMsg::decode);

        /**
         * The player id is a VarInt, and pose uses the default string length limit on both sides.
         */
        void encode(FriendlyByteBuf b) { b.writeVarInt(player); b.writeUtf(pose); }
        static PoseMsg decode(FriendlyByteBuf b) { return new PoseMsg(b.readVarInt(), b.readUtf()); }
        @Override public Type<PoseMsg> type() { return TYPE; }
    }

    /** Opens the Knot with its entries, quick slots, target and thread. */
    public record KnotMsg(List<Knot.Entry> entries, String[] quick, int active,
                          String target, float thread) implements CustomPacketPayload {
        public static final Type<KnotMsg> TYPE = new Type<>(VaingloryMod.id("knot_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, KnotMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), KnotMsg::decode);

        void encode(FriendlyByteBuf b) {
            // Entries go as a count followed by twelve fields each. The nullable strings argument,
            // setting, options and choices are written as empty strings, so the client receives ""
            // where the server had null.
            b.writeVarInt(entries.size());
            for (Knot.Entry e : entries) {
                b.writeUtf(e.id()); b.writeVarInt(e.category()); b.writeUtf(e.sentence());
                b.writeVarInt(e.cooldownLeft()); b.writeVarInt(e.cooldownTotal()); b.writeVarInt(e.cost());
                b.writeUtf(e.argument() == null ? "" : e.argument());
                b.writeBoolean(e.world()); b.writeBoolean(e.touch());
                b.writeUtf(e.setting() == null ? "" : e.setting());
                b.writeUtf(e.options() == null ? "" : e.options());
                b.writeUtf(e.choices() == null ? "" : e.choices());
            }
            b.writeVarInt(quick.length);
            for (String q : quick) b.writeUtf(q);
            b.writeVarInt(active); b.writeUtf(target); b.writeFloat(thread);
        }
        static KnotMsg decode(FriendlyByteBuf b) {
            // The entry count is capped at 4096, bounding the list allocation for a single packet.
            int n = Math.min(4096, b.readVarInt());
            List<Knot.Entry> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // The Entry constructor arguments read in exactly the order encode wrote the
                // twelve fields, relying on left-to-right evaluation.
                list.add(new Knot.Entry(b.readUtf(), b.readVarInt(), b.readUtf(),
                        b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readUtf(),
                        b.readBoolean(), b.readBoolean(), b.readUtf(), b.readUtf(), b.readUtf()));
            }
            // Reads at most eight quick slot names.
            String[] q = new String[Math.min(8, b.readVarInt())];
            for (int i = 0; i < q.length; i++) q[i] = b.readUtf();
            // active, target and thread follow the quick names, in the order encode wrote them.
            return new KnotMsg(list, q, b.readVarInt(), b.readUtf(), b.readFloat());
        }
        @Override public Type<KnotMsg> type() { return TYPE; }
    }

    /** Marks an entity as unseen for a number of ticks. */
    public record UnseenMsg(int entity, int ticks, boolean sense) implements CustomPacketPayload {
        public static final Type<UnseenMsg> TYPE = new Type<>(VaingloryMod.id("unseen_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, UnseenMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), UnseenMsg::decode);

        /**
         * entity and ticks are VarInts, followed by the sense flag.
         */
        void encode(FriendlyByteBuf b) { b.writeVarInt(entity); b.writeVarInt(ticks); b.writeBoolean(sense); }
        static UnseenMsg decode(FriendlyByteBuf b) {
            return new UnseenMsg(b.readVarInt(), b.readVarInt(), b.readBoolean());
        }
        @Override public Type<UnseenMsg> type() { return TYPE; }
    }

    /** Implanted words with an optional place and biome, shown for some ticks. */
    public record ImplantMsg(String words, BlockPos place, String biome, int ticks) implements CustomPacketPayload {
        public static final Type<ImplantMsg> TYPE = new Type<>(VaingloryMod.id("implant_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ImplantMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), ImplantMsg::decode);

        void encode(FriendlyByteBuf b) {
            b.writeUtf(words);
            // A presence flag precedes the position so a null place decodes back to null. biome
            // has no flag, so a null biome arrives as an empty string.
            b.writeBoolean(place != null); if (place != null) b.writeBlockPos(place);
            b.writeUtf(biome == null ? "" : biome); b.writeVarInt(ticks);
        }
        static ImplantMsg decode(FriendlyByteBuf b) {
            String w = b.readUtf();
            // The flag must be read before the position, matching encode.
            BlockPos pos = b.readBoolean() ? b.readBlockPos() : null;
            return new ImplantMsg(w, pos, b.readUtf(), b.readVarInt());
        }
        @Override public Type<ImplantMsg> type() { return TYPE; }
    }

    /** A fragment from a named source entity. */
    public record FragmentMsg(String fromName, int fromEntity) implements CustomPacketPayload {
        public static final Type<FragmentMsg> TYPE = new Type<>(VaingloryMod.id("fragment_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, FragmentMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), FragmentMsg::decode);

        /**
         * A null name is sent as an empty string. fromEntity uses a fixed-width int, so negative
         * values take four bytes instead of the five a VarInt needs.
         */
        void encode(FriendlyByteBuf b) { b.writeUtf(fromName == null ? "" : fromName); b.writeInt(fromEntity); }
        static FragmentMsg decode(FriendlyByteBuf b) { return new FragmentMsg(b.readUtf(), b.readInt()); }
        @Override public Type<FragmentMsg> type() { return TYPE; }
    }

    /** What an entity appears as, shown for some ticks. */
    public record LookMsg(int entity, int asEntity, String asType, UUID asPlayer, boolean dead,
                          int ticks) implements CustomPacketPayload {
        public static final Type<LookMsg> TYPE = new Type<>(VaingloryMod.id("look_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, LookMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), LookMsg::decode);

        void encode(FriendlyByteBuf b) {
            // entity is a VarInt but asEntity a fixed int, and a null asType becomes an empty
            // string on the client.
            b.writeVarInt(entity); b.writeInt(asEntity); b.writeUtf(asType == null ? "" : asType);
            b.writeBoolean(asPlayer != null); if (asPlayer != null) b.writeUUID(asPlayer);
            b.writeBoolean(dead); b.writeVarInt(ticks);
        }
        static LookMsg decode(FriendlyByteBuf b) {
            int e = b.readVarInt(); int as = b.readInt(); String type = b.readUtf();
            // The flag decides whether a UUID follows; without it asPlayer decodes as null.
            UUID pl = b.readBoolean() ? b.readUUID() : null;
            return new LookMsg(e, as, type, pl, b.readBoolean(), b.readVarInt());
        }
        @Override public Type<LookMsg> type() { return TYPE; }
    }

    /** Held state for a number of ticks. */
    public record HeldMsg(int ticks) implements CustomPacketPayload {
        public static final Type<HeldMsg> TYPE = new Type<>(VaingloryMod.id("held_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, HeldMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), HeldMsg::decode);

        /**
         * The only field is the tick count, written as a VarInt.
         */
        void encode(FriendlyByteBuf b) { b.writeVarInt(ticks); }
        static HeldMsg decode(FriendlyByteBuf b) { return new HeldMsg(b.readVarInt()); }
        @Override public Type<HeldMsg> type() { return TYPE; }
    }

    /** Signals without data; {@code what} is one of the constants below. */
    public record SignalMsg(int what) implements CustomPacketPayload {
        public static final Type<SignalMsg> TYPE = new Type<>(VaingloryMod.id("signal_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SignalMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), SignalMsg::decode);

        /**
         * These codes travel as the VarInt what, so the client receives only the number and both
         * sides must agree on each value.
         */
        public static final int UNMADE = 0, WORLD_STOP = 1, CLOSE_CHOICE = 2, PEEK = 3,
                PICK = 4;

        void encode(FriendlyByteBuf b) { b.writeVarInt(what); }
        static SignalMsg decode(FriendlyByteBuf b) { return new SignalMsg(b.readVarInt()); }
        @Override public Type<SignalMsg> type() { return TYPE; }
    }

    /** Script view: thread, pages and written lines with their results. */
    public record ScriptMsg(float thread, List<ScriptView.Page> pages, List<String> written,
                            List<Boolean> ok, int gospels) implements CustomPacketPayload {
        public static final Type<ScriptMsg> TYPE = new Type<>(VaingloryMod.id("script_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ScriptMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), ScriptMsg::decode);

        void encode(FriendlyByteBuf b) {
            b.writeFloat(thread);
            // Each page is sixteen fields. dim may be null and is sent as an empty string. howTo
            // is limited to 8192 characters, and decode reads it with the same limit.
            b.writeVarInt(pages.size());
            for (ScriptView.Page p : pages) {
                b.writeUtf(p.sentence()); b.writeUtf(p.actor()); b.writeBoolean(p.main());
                b.writeUtf(p.act()); b.writeUtf(p.dim() == null ? "" : p.dim());
                b.writeInt(p.x()); b.writeInt(p.y()); b.writeInt(p.z()); b.writeBoolean(p.hasPos());
                b.writeInt(p.blocks()); b.writeInt(p.minutes()); b.writeVarInt(p.difficulty());
                b.writeFloat(p.daysLeft()); b.writeVarInt(p.progress());
                b.writeUtf(p.type()); b.writeUtf(p.howTo(), 8192);
            }
            b.writeVarInt(written.size());
            for (int i = 0; i < written.size(); i++) {
                // Each written line, limited to 4096 characters, is followed directly by its
                // result from ok.
                b.writeUtf(written.get(i), 4096); b.writeBoolean(ok.get(i));
            }
            b.writeVarInt(gospels);
        }
        static ScriptMsg decode(FriendlyByteBuf b) {
            float thread = b.readFloat();
            // Decode keeps at most 16 pages and, below, 256 written lines, bounding allocation for
            // one packet.
            int n = Math.min(16, b.readVarInt());
            List<ScriptView.Page> pages = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // Arguments read in the same order as the sixteen page fields written in encode,
                // including the 8192 limit on the last string.
                pages.add(new ScriptView.Page(b.readUtf(), b.readUtf(), b.readBoolean(),
                        b.readUtf(), b.readUtf(), b.readInt(), b.readInt(), b.readInt(),
                        b.readBoolean(), b.readInt(), b.readInt(), b.readVarInt(),
                        b.readFloat(), b.readVarInt(), b.readUtf(), b.readUtf(8192)));
            }
            int w = Math.min(256, b.readVarInt());
            List<String> written = new ArrayList<>(w);
            List<Boolean> ok = new ArrayList<>(w);
            for (int i = 0; i < w; i++) {
                written.add(b.readUtf(4096)); ok.add(b.readBoolean());
            }
            // gospels is the last value encode wrote.
            return new ScriptMsg(thread, pages, written, ok, b.readVarInt());
        }
        @Override public Type<ScriptMsg> type() { return TYPE; }
    }

    /** Waypoint at a position for some ticks. */
    public record WaypointMsg(BlockPos pos, int ticks) implements CustomPacketPayload {
        public static final Type<WaypointMsg> TYPE = new Type<>(VaingloryMod.id("waypoint_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, WaypointMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), WaypointMsg::decode);

        /**
         * writeBlockPos packs the position into a single long, followed by the tick count as a
         * VarInt.
         */
        void encode(FriendlyByteBuf b) { b.writeBlockPos(pos); b.writeVarInt(ticks); }
        static WaypointMsg decode(FriendlyByteBuf b) { return new WaypointMsg(b.readBlockPos(), b.readVarInt()); }
        @Override public Type<WaypointMsg> type() { return TYPE; }
    }

    /** Choice prompt for a seat, with its colour and name. */
    public record ChoiceMsg(String seatKey, int colour, String name) implements CustomPacketPayload {
        public static final Type<ChoiceMsg> TYPE = new Type<>(VaingloryMod.id("choice_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ChoiceMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), ChoiceMsg::decode);

        /**
         * colour is written as a fixed int, so any 32-bit value, including one with the top bit
         * set, takes exactly four bytes.
         */
        void encode(FriendlyByteBuf b) { b.writeUtf(seatKey); b.writeInt(colour); b.writeUtf(name); }
        static ChoiceMsg decode(FriendlyByteBuf b) {
            return new ChoiceMsg(b.readUtf(), b.readInt(), b.readUtf());
        }
        @Override public Type<ChoiceMsg> type() { return TYPE; }
    }

    /** Pick list with a title, categories and rows. */
    public record PickMsg(String title, List<String> cats, List<String> rows) implements CustomPacketPayload {
        public static final Type<PickMsg> TYPE = new Type<>(VaingloryMod.id("pick_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, PickMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), PickMsg::decode);

        void encode(FriendlyByteBuf b) {
            // The title and categories use the default string limit, while each row may be up to
            // 2048 characters, the same limit decode applies.
            b.writeUtf(title);
            b.writeVarInt(cats.size());
            for (String c : cats) b.writeUtf(c);
            b.writeVarInt(rows.size());
            for (String r : rows) b.writeUtf(r, 2048);
        }
        static PickMsg decode(FriendlyByteBuf b) {
            String title = b.readUtf();
            List<String> cats = new ArrayList<>();
            // Decode keeps at most 64 categories and 16384 rows; the two loops must run in the
            // same order as encode.
            int n = Math.min(64, b.readVarInt());
            for (int i = 0; i < n; i++) cats.add(b.readUtf());
            List<String> rows = new ArrayList<>();
            int m = Math.min(16384, b.readVarInt());
            for (int i = 0; i < m; i++) rows.add(b.readUtf(2048));
            return new PickMsg(title, cats, rows);
        }
        @Override public Type<PickMsg> type() { return TYPE; }
    }

    /** Subtitle line shown for a duration. */
    public record SubtitleMsg(Component line, int dur)
            implements CustomPacketPayload {
        public static final Type<SubtitleMsg> TYPE = new Type<>(VaingloryMod.id("subtitle_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SubtitleMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), SubtitleMsg::decode);

        /**
         * Takes RegistryFriendlyByteBuf because ComponentSerialization.STREAM_CODEC works on that
         * buffer type; the duration follows the component as a VarInt.
         */
        void encode(RegistryFriendlyByteBuf b) {
            ComponentSerialization.STREAM_CODEC.encode(b, line);
            b.writeVarInt(dur);
        }
        static SubtitleMsg decode(RegistryFriendlyByteBuf b) {
            return new SubtitleMsg(ComponentSerialization.STREAM_CODEC.decode(b),
                    b.readVarInt());
        }
        @Override public Type<SubtitleMsg> type() { return TYPE; }
    }

    // ===================== client -> server messages =====================

    /** Quick slot scroll; only the sign of the direction is used. */
    public record ScrollMsg(int direction) implements CustomPacketPayload {
        public static final Type<ScrollMsg> TYPE = new Type<>(VaingloryMod.id("scroll_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ScrollMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), ScrollMsg::decode);

        /**
         * direction is stored in one byte. Small values such as 1 and -1 survive unchanged, and
         * the server applies only Integer.signum.
         */
        void encode(FriendlyByteBuf b) { b.writeByte(direction); }
        static ScrollMsg decode(FriendlyByteBuf b) { return new ScrollMsg(b.readByte()); }
        static void handle(ScrollMsg m, IPayloadContext ctx) {
            // The sender is resolved before queuing. A sender that is not a ServerPlayer leaves p
            // null, and the queued work then does nothing.
            ServerPlayer p = ctx.player() instanceof ServerPlayer sp ? sp : null;
            // Example: direction 3 reaches QuickCast.scroll as 1, -2 as -1 and 0 as 0.
            ctx.enqueueWork(() -> { if (p != null) QuickCast.scroll(p, Integer.signum(m.direction())); });
        }
        @Override public Type<ScrollMsg> type() { return TYPE; }
    }

    /**
     * Asks the server to put fact into quick slot slot; both values reach Knot.assign exactly as
     * sent.
     */
    public record AssignMsg(int slot, String fact) implements CustomPacketPayload {
        public static final Type<AssignMsg> TYPE = new Type<>(VaingloryMod.id("assign_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, AssignMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), AssignMsg::decode);

        void encode(FriendlyByteBuf b) { b.writeVarInt(slot); b.writeUtf(fact); }
        static AssignMsg decode(FriendlyByteBuf b) { return new AssignMsg(b.readVarInt(), b.readUtf()); }
        static void handle(AssignMsg m, IPayloadContext ctx) {
            ServerPlayer p = ctx.player() instanceof ServerPlayer sp ? sp : null;
            // Runs as queued work and does nothing when the sender is not a ServerPlayer.
            ctx.enqueueWork(() -> { if (p != null) Knot.assign(p, m.slot(), m.fact()); });
        }
        @Override public Type<AssignMsg> type() { return TYPE; }
    }

    /** Self-cast request. */
    public record SelfCastMsg() implements CustomPacketPayload {
        public static final Type<SelfCastMsg> TYPE = new Type<>(VaingloryMod.id("self_cast_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SelfCastMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), SelfCastMsg::decode);

        /**
         * Empty payload: receiving the message is the whole request.
         */
        void encode(FriendlyByteBuf b) { }
        static SelfCastMsg decode(FriendlyByteBuf b) { return new SelfCastMsg(); }
        static void handle(SelfCastMsg m, IPayloadContext ctx) {
            ServerPlayer p = ctx.player() instanceof ServerPlayer sp ? sp : null;
            // The self-cast runs for the resolved player only; there is no data to check.
            ctx.enqueueWork(() -> { if (p != null) QuickCast.selfCast(p); });
        }
        @Override public Type<SelfCastMsg> type() { return TYPE; }
    }

    /** Cast or queue a fact; an empty fact reports a pick with the argument instead. */
    public record CastMsg(String fact, String argument, boolean area, boolean queue,
                          boolean self) implements CustomPacketPayload {
        public static final Type<CastMsg> TYPE = new Type<>(VaingloryMod.id("cast_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, CastMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), CastMsg::decode);

        void encode(FriendlyByteBuf b) {
            // argument is limited to 256 characters on both sides; FriendlyByteBuf refuses to
            // encode a longer string.
            b.writeUtf(fact); b.writeUtf(argument, 256); b.writeBoolean(area);
            b.writeBoolean(queue); b.writeBoolean(self);
        }
        static CastMsg decode(FriendlyByteBuf b) {
            return new CastMsg(b.readUtf(), b.readUtf(256), b.readBoolean(), b.readBoolean(), b.readBoolean());
        }
        static void handle(CastMsg m, IPayloadContext ctx) {
            ServerPlayer p = ctx.player() instanceof ServerPlayer sp ? sp : null;
            ctx.enqueueWork(() -> {
                // A missing player stops the work before any branch runs.
                if (p == null) return;
                // An empty fact takes priority, so queue, area and self are ignored when the
                // message reports a pick. Otherwise queue chooses between Knot.queue and
                // Knot.castNow, and only the queued path receives self.
                if (m.fact().isEmpty()) Rewrites.picked(p, m.argument());
                else if (m.queue()) Knot.queue(p, m.fact(), m.argument(), m.area(), m.self());
                else Knot.castNow(p, m.fact(), m.argument(), m.area());
            });
        }
        @Override public Type<CastMsg> type() { return TYPE; }
    }

    /** Pandora's choice: index into Choice.values(), ignored when out of range. */
    public record AnswerMsg(int choice) implements CustomPacketPayload {
        public static final Type<AnswerMsg> TYPE = new Type<>(VaingloryMod.id("answer_msg"));
        public static final StreamCodec<RegistryFriendlyByteBuf, AnswerMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), AnswerMsg::decode);

        void encode(FriendlyByteBuf b) { b.writeVarInt(choice); }
        static AnswerMsg decode(FriendlyByteBuf b) { return new AnswerMsg(b.readVarInt()); }
        static void handle(AnswerMsg m, IPayloadContext ctx) {
            ServerPlayer p = ctx.player() instanceof ServerPlayer sp ? sp : null;
            ctx.enqueueWork(() -> {
                // Looked up inside the queued work, so the bounds check below uses the current
                // enum length.
                PandoraScenes.Choice[] all = PandoraScenes.Choice.values();
                // Both bounds are checked before indexing. Example: if Choice had three constants,
                // indices 0 to 2 would be applied, while -1 or 3 would be dropped without a reply.
                if (p != null && m.choice() >= 0 && m.choice() < all.length)
                    PandoraScenes.choose(p, all[m.choice()]);
            });
        }
        @Override public Type<AnswerMsg> type() { return TYPE; }
    }

    // ===================== shared helpers =====================

    private static void vec(FriendlyByteBuf b, Vec3 v) { b.writeDouble(v.x); b.writeDouble(v.y); b.writeDouble(v.z); }
    /**
     * Reads x, y and z in the order the writer above stored them, 24 bytes per point.
     */
    private static Vec3 vec(FriendlyByteBuf b) { return new Vec3(b.readDouble(), b.readDouble(), b.readDouble()); }
}
