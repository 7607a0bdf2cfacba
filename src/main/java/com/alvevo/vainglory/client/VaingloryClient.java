package com.alvevo.vainglory.client;

import com.alvevo.authcore.cinema.client.CinemaClient;
import com.alvevo.authcore.client.Keybinds;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Client-side event wiring for Vainglory: renderers, particles, layers, HUD, cinema cues
 * and input handling.
 */
public final class VaingloryClient {
    private VaingloryClient() {}

    @EventBusSubscriber(modid = "reauthvainglory", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void onSetup(FMLClientSetupEvent event) {
            // Client setup runs off the main thread, so animation registration is queued to run on
            // it.
            event.enqueueWork(VaingloryAnimation::register);
            // Cinema cues sent by the server, bound to the client-side effects.
            CinemaClient.on("reauthvainglory:pose", d -> {
                Minecraft mc = Minecraft.getInstance();
                // A cue that arrives with no local player is dropped; "pose" is optional in the
                // cue data, as on the server.
                if (mc.player != null)
                    VaingloryAnimation.play(mc.player.getId(),
                            d.has("pose") ? d.get("pose").getAsString() : "");
            });
            CinemaClient.on("reauthvainglory:world_stop", d -> Effects.worldStop());
            CinemaClient.on("reauthvainglory:unmade", d -> Effects.unmade());
            CinemaClient.on("reauthvainglory:flock", d -> {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null)
                    Birds.flock(mc.player.position(), mc.player.position());
            });
        }

        @SubscribeEvent
        public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(VaingloryMod.PANDORA.get(), PandoraRenderer::new);
            event.registerEntityRenderer(VaingloryMod.CORPSE.get(), CorpseRenderer::new);
        }

        @SubscribeEvent
        public static void onParticles(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(VaingloryMod.BIRD.get(), sprites ->
                    (options, level, x, y, z, dx, dy, dz) ->
                            new BirdParticle(level, x, y, z, dx, dy, dz, sprites));
        }

        @SubscribeEvent
        public static void onLayers(EntityRenderersEvent.AddLayers event) {
            // One joints layer on every player model.
            for (PlayerSkin.Model skin : event.getSkins()) {
                // Only renderers that are PlayerRenderer get the layer; any other renderer for a
                // skin is skipped.
                if (event.getSkin(skin) instanceof PlayerRenderer player)
                    player.addLayer(new Joints.Layer(player));
            }
        }

        @SubscribeEvent
        public static void onOverlays(RegisterGuiLayersEvent event) {
            // Registered above all other GUI layers, so the HUD draws over vanilla overlays.
            event.registerAboveAll(VaingloryMod.id("vainglory"), Hud::render);
        }
    }

    @EventBusSubscriber(modid = "reauthvainglory", value = Dist.CLIENT)
    public static final class ForgeBus {
        private ForgeBus() {}

        /**
         * Advances the client clock while a level is loaded and the game is not paused.
         * For bearers, holding the blink key for 9 ticks opens the place screen.
         */
        @SubscribeEvent
        public static void onTick(ClientTickEvent.Post event) {
            // The client clock counts only ticks spent in a loaded, unpaused level, and disguises
            // tick at the same rate.
            if (Minecraft.getInstance().level != null && !Minecraft.getInstance().isPaused()) {
                ClientState.now++;
                Disguises.tick();
            }
            Minecraft mc = Minecraft.getInstance();
            // The clock above still advances for non-bearers; only the blink handling below is
            // skipped.
            if (mc.player == null || !ClientState.state.bearer())
                return; // only bearers use the blink key
            // The slot may be null, so it is checked before use.
            KeyMapping blink = Keybinds.SLOTS[3]; // blink key
            if (mc.screen == null && blink != null && blink.isDown()) {
                // The screen opens only when the count reaches exactly 9. While a screen is open
                // neither branch runs, so the count stays at 9 or more. Holding the key after the
                // screen closes moves the count past 9 and does not reopen it; the key must be
                // released first.
                if (++ClientState.blinkHeld == 9) mc.setScreen(new PlaceScreen());
            } else if (mc.screen == null) ClientState.blinkHeld = 0;
        }

        /** While held, all movement input is cleared. */
        @SubscribeEvent
        public static void onMove(MovementInputUpdateEvent event) {
            if (!ClientState.held()) return;
            Input in = event.getInput();
            in.forwardImpulse = 0.0f;
            in.leftImpulse = 0.0f;
            // Both the impulses and the key flags are cleared, so nothing that reads either one
            // sees movement.
            in.right = false; in.left = false; in.down = false; in.up = false;
            in.jumping = false; in.shiftKeyDown = false;
        }

        /**
         * For bearers, "use item" while the cast key is down sends a self-cast instead of
         * using the item.
         */
        @SubscribeEvent
        public static void onUse(InputEvent.InteractionKeyMappingTriggered event) {
            Minecraft mc = Minecraft.getInstance();
            // Only the use-item key is handled, and only with no screen open.
            if (!event.isUseItem() || mc.screen != null || mc.player == null
                    || !ClientState.state.bearer()) return;
            KeyMapping cast = Keybinds.SLOTS[0];
            if (cast != null && cast.isDown()) {
                VaingloryNetwork.sendSelfCast();
                // Cancelling stops the item use. Turning off the hand swing keeps the cast from
                // also playing the swing animation.
                event.setCanceled(true);
                event.setSwingHand(false);
            }
        }

        /** While a bearer is holding, the mouse wheel is sent to the server instead of scrolling. */
        @SubscribeEvent
        public static void onScroll(InputEvent.MouseScrollingEvent event) {
            if (Minecraft.getInstance().screen != null || !ClientState.state.bearer()
                    || !ClientState.state.holding())
                return;
            // Only the sign of the delta is used: scrolling up sends -1, and any other delta sends
            // 1.
            VaingloryNetwork.sendScroll(event.getScrollDeltaY() > 0 ? -1 : 1);
            event.setCanceled(true);
        }

        /**
         * HIGH priority lets disguises act before listeners at normal priority.
         */
        @SubscribeEvent(priority = EventPriority.HIGH)
        public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) { Disguises.pre(event); }

        @SubscribeEvent(priority = EventPriority.HIGH)
        public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) { Disguises.prePlayer(event); }

        @SubscribeEvent(priority = EventPriority.HIGH)
        public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) { Disguises.post(event); }

        /** The subtitle is drawn after the rest of the GUI. */
        @SubscribeEvent
        public static void onGuiPost(RenderGuiEvent.Post event) {
            Hud.renderSubtitle(event.getGuiGraphics(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(false));
        }

        /** Entities marked unseen show no name tag. */
        @SubscribeEvent
        public static void onNameTag(RenderNameTagEvent event) {
            // FALSE forces the tag off, whatever other listeners decide.
            if (ClientState.unseen(event.getEntity().getId()))
                event.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);
        }

        /** Client state is cleared when the connection ends. */
        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // All three stores are cleared so that nothing from one connection carries into the
            // next.
            ClientState.clear();
            Disguises.clear();
            CorpseRenderer.clear();
        }
    }
}
