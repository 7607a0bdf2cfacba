// Stand-in for com.alvevo.authcore.AuthNetwork of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The core's packets: the ability keys, client to server. */
@EventBusSubscriber(modid = "reauthcore", bus = EventBusSubscriber.Bus.MOD)
public class AuthNetwork {

    @SubscribeEvent
    public static void onRegister(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(KeyMsg.TYPE, KeyMsg.CODEC, KeyMsg::handle);
    }

    /** Nothing on the client reads the core's authority state in this stand-in, so nothing is sent. */
    public static void sync(ServerPlayer player) {}

    /** As {@link #sync}: the ability slots have no client-side reader here. */
    public static void syncSlots(ServerPlayer player) {}

    /** The key of an ability slot went down ({@code held} false) or is still down. */
    public static void sendKey(int slot, boolean held) {
        PacketDistributor.sendToServer(new KeyMsg(slot, held));
    }

    public record KeyMsg(int slot, boolean held) implements CustomPacketPayload {
        public static final Type<KeyMsg> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("reauthcore", "key"));
        public static final StreamCodec<RegistryFriendlyByteBuf, KeyMsg> CODEC = StreamCodec.ofMember(
                (m, b) -> m.encode(b), KeyMsg::decode);

        void encode(FriendlyByteBuf b) { b.writeByte(slot); b.writeBoolean(held); }
        static KeyMsg decode(FriendlyByteBuf b) { return new KeyMsg(b.readByte(), b.readBoolean()); }
        static void handle(KeyMsg m, IPayloadContext ctx) {
            ServerPlayer p = ctx.player() instanceof ServerPlayer sp ? sp : null;
            ctx.enqueueWork(() -> {
                if (p == null) return;
                if (m.held()) Abilities.hold(p, m.slot());
                else Abilities.press(p, m.slot());
            });
        }
        @Override public Type<KeyMsg> type() { return TYPE; }
    }
}
