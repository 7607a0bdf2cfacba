// Stand-in for the game host's start (net.minecraft.server.Main): loads the mod, starts a server with one operator player and a client in the same process, and runs the lines typed on standard input (more players may log in).
package net.minecraft.server;

import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.alvevo.authcore.client.Keybinds;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;

public class Main {
    private static final List<String> OUT = new ArrayList<>();
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static Screen shown;
    private static final List<CustomPacketPayload> TO_SERVER = new ArrayList<>();
    /** The last frame the client drew of its screen: the strings and where they stand. */
    private static GuiGraphics frame = new GuiGraphics();
    private static EntityRenderersEvent.RegisterRenderers renderers;
    private static RegisterGuiLayersEvent layers;
    private static PlayerRenderer playerRenderer;
    /** The ability keys (authcore's Keybinds.SLOTS), in ability order. */
    private static final List<String> KEYS = List.of("quick", "knot", "script", "blink");

    public static void main(String[] args) throws Exception {
        // The game starts through the loader, which weaves the mods' mixins into the classes it loads.
        if (!(Main.class.getClassLoader() instanceof net.neoforged.fml.loading.TransformingClassLoader)) {
            net.neoforged.fml.loading.TransformingClassLoader.launch(Main.class.getName(), args);
            return;
        }
        start();
        flush().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) run(line).forEach(System.out::println);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /** Loads the mod, starts the server and the client, and logs the player "Dev" in (once per process). */
    public static ServerPlayer start() throws Exception {
        if (player != null) return player;
        IEventBus modBus = BusBuilder.builder().build();
        new VaingloryMod(modBus, new ModContainer(VaingloryMod.MOD_ID));
        for (Class<?> c : modClasses()) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null) (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        playerRenderer = new PlayerRenderer(context, false);
        modBus.post(new EntityRenderersEvent.AddLayers(Map.of(PlayerSkin.Model.WIDE, playerRenderer,
                PlayerSkin.Model.SLIM, new PlayerRenderer(context, true))));
        modBus.post(new RegisterParticleProvidersEvent());
        layers = modBus.post(new RegisterGuiLayersEvent());

        server = new MinecraftServer();
        ServerLifecycleHooks.currentServer = server;
        server.reloadResources();
        server.getCommands(); // posts RegisterCommandsEvent

        // What a player other than Dev is told prints after their name; only Dev's payloads reach the client.
        ServerPlayer.chatSink = (p, text) -> OUT.add(to(p) + text.getString());
        ServerPlayer.bookSink = (p, book) -> book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages()
                .forEach(page -> OUT.add(to(p) + "[book] " + page.raw().getString()));
        PacketDistributor.toClient = (p, payload) -> {
            if (payload instanceof VaingloryNetwork.SubtitleMsg m) OUT.add(to(p) + "[subtitle] " + m.line().getString());
            if (to(p).isEmpty()) deliver(payload, Minecraft.getInstance().player);
        };
        PacketDistributor.toServer = TO_SERVER::add; // the server reads them on its next tick
        LocalPlayer.shown = text -> OUT.add("[client] " + text.getString());

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        player = new ServerPlayer(server, server.overworld(), profile);
        server.getPlayerList().op(profile);
        server.getPlayerList().add(player);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, profile);
        mc.player.setId(player.getId()); // the client knows its player by the server's id
        mc.level.addFreshEntity(mc.player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** "" for Dev, else "[Name] ". */
    private static String to(ServerPlayer p) {
        return p.getUUID().equals(player.getUUID()) ? "" : "[" + p.getGameProfile().getName() + "] ";
    }

    /**
     * One typed line: "/..." runs as the player's command, "?/..." lists its suggestions, "tick N" advances N ticks, "!..." is done on
     * the client, "+Name" / "-Name" logs a player in / out, "Name> ..." types the rest as that player, other text is said in chat;
     * gives what was printed.
     */
    public static List<String> run(String line) {
        line = line.stripLeading();
        if (!line.contains("?/")) line = line.trim(); // a completion keeps its trailing space: it asks for the next word
        ServerPlayer who = player;
        int ticks = 20, as = line.indexOf("> ");
        try {
            if (as > 0 && line.substring(0, as).matches("\\w+")) {
                who = server.getPlayerList().getPlayerByName(line.substring(0, as));
                line = line.substring(as + 2);
            }
            if (who == null || who != player && line.startsWith("!")) {
                OUT.add("[error] " + (who == null ? "no such player" : "only Dev has a client"));
                ticks = 0;
            }
            else if (line.startsWith("/")) server.getCommands().performPrefixedCommand(who.createCommandSourceStack(), line);
            else if (line.startsWith("?/")) { // Tab on a partly typed command: its suggestions
                var dispatcher = server.getCommands().getDispatcher();
                dispatcher.getCompletionSuggestions(dispatcher.parse(line.substring(2), who.createCommandSourceStack()))
                        .join().getList().forEach(sug -> OUT.add("[suggest] " + sug.getText()));
                ticks = 0;
            }
            else if (line.startsWith("tick ")) ticks = Integer.parseInt(line.substring(5).trim());
            else if (line.startsWith("!")) ticks = client(line.substring(1).split(" ")[0], line.substring(1 + line.substring(1).split(" ")[0].length()).trim());
            else if (line.matches("[+-]\\w+")) log(line.charAt(0) == '+', line.substring(1));
            else if (!line.isEmpty()) who.connection.handleChat(line);
            for (int i = 0; i < ticks; i++) tick();
        } catch (RuntimeException e) {
            e.printStackTrace();
            OUT.add("[error] " + e);
        }
        return flush();
    }

    /** A player logs in beside Dev (an operator, two blocks further east than the last) and the client sees them; or logs out. */
    private static void log(boolean in, String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        ClientLevel seen = Minecraft.getInstance().level;
        if (in == (p != null)) OUT.add("[error] " + name + (in ? " is already here" : " is not here"));
        else if (in) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
            p = new ServerPlayer(server, server.overworld(), profile);
            p.moveTo(p.getX() + 2 * server.getPlayerCount(), p.getY(), p.getZ(), 0, 0);
            server.getPlayerList().op(profile);
            server.getPlayerList().add(p);
            RemotePlayer other = new RemotePlayer(seen, profile);
            other.setId(p.getId());
            seen.addFreshEntity(other);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        } else {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            server.getPlayerList().remove(p);
            p.discard();
            Entity other = seen.getEntity(p.getId());
            if (other != null) other.discard();
        }
    }

    private static void tick() {
        List<CustomPacketPayload> sent = new ArrayList<>(TO_SERVER);
        TO_SERVER.clear();
        sent.forEach(payload -> deliver(payload, player));
        server.tick();
        LocalPlayer me = Minecraft.getInstance().player;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) { // the players stand where the server tells the client
            Entity seen = Minecraft.getInstance().level.getEntity(p.getId());
            if (seen != null) seen.setPos(p.getX(), p.getY(), p.getZ());
        }
        for (AbstractClientPlayer p : Minecraft.getInstance().level.players()) poses(p).forEach(KeyframeAnimationPlayer::tick);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(me, me.input));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        screen();
    }

    private static List<String> flush() {
        List<String> lines = new ArrayList<>(OUT);
        OUT.clear();
        return lines;
    }

    /** Prints the screen the client has just opened, and draws a frame of it (at the mouse). */
    private static void screen() {
        Minecraft mc = Minecraft.getInstance();
        Screen now = mc.screen;
        if (now != shown && now != null) OUT.add("[screen] " + now.getClass().getSimpleName());
        shown = now;
        frame = new GuiGraphics();
        if (now != null) now.render(frame, (int) mc.mouseHandler.xpos(), (int) mc.mouseHandler.ypos(), 1f);
    }

    /**
     * What the player does on the client (a line "!verb arg"); gives the ticks to run after it. "press|release quick|knot|script|blink|shift|use|attack",
     * "tap <key>" (press, one tick, release), "wheel <delta>", "hover|click|rclick <drawn text>|<x> <y>" on the screen,
     * "type <text>", "key enter|esc|backspace|<1-9>|<GLFW code>" (to the open screen), "screen" and "hud" print what they draw,
     * "render" draws the player and the entities around through their renderers and prints what was drawn.
     */
    private static int client(String verb, String arg) {
        Minecraft mc = Minecraft.getInstance();
        Screen s = mc.screen;
        switch (verb) {
            case "press", "release" -> {
                boolean down = verb.equals("press");
                if (arg.equals("shift")) {
                    Screen.shiftDown = down;
                    mc.player.setShiftKeyDown(down);
                    player.setShiftKeyDown(down);
                } else if (arg.equals("use")) { // unless a handler takes the click, the server uses the held item on the block looked at, else in the air
                    if (down && !NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mc.options.keyUse, InteractionHand.MAIN_HAND))
                            .isCanceled() && s == null && (!(looked() instanceof BlockHitResult hit) || player.gameMode.useItemOn(player,
                            player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit) == InteractionResult.PASS))
                        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
                } else if (arg.equals("attack")) { // the server breaks the block looked at
                    if (down && s == null && looked() instanceof BlockHitResult hit) player.gameMode.destroyBlock(hit.getBlockPos());
                } else Keybinds.SLOTS[KEYS.indexOf(arg)].setDown(down);
            }
            case "tap" -> {
                client("press", arg);
                tick();
                client("release", arg);
                return 20;
            }
            case "wheel" -> {
                double d = Double.parseDouble(arg);
                if (s != null) s.mouseScrolled(mc.mouseHandler.xpos(), mc.mouseHandler.ypos(), 0, d);
                else NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, d));
            }
            case "hover", "click", "rclick" -> {
                String[] xy = arg.split(" ");
                float[] box = arg.matches("-?[\\d.]+ -?[\\d.]+") ? new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])} : null;
                for (int i = 0; box == null && i < frame.text.size(); i++) if (frame.text.get(i).equals(arg)) box = frame.at.get(i);
                for (int i = 0; box == null && i < frame.text.size(); i++) if (frame.text.get(i).contains(arg)) box = frame.at.get(i);
                if (box == null || s == null && !verb.equals("hover")) {
                    OUT.add("[error] nothing drawn reads " + arg);
                    return 0;
                }
                double x = box.length > 2 ? (box[0] + box[2]) / 2 : box[0], y = box.length > 2 ? (box[1] + box[3]) / 2 : box[1];
                mc.mouseHandler.setPosition(x, y);
                if (!verb.equals("hover")) s.mouseClicked(x, y, verb.equals("click") ? 0 : 1);
            }
            case "type", "key" -> {
                if (s == null) {
                    OUT.add("[error] no screen is open");
                    return 0;
                }
                if (verb.equals("type")) arg.chars().forEach(c -> s.charTyped((char) c, 0));
                else s.keyPressed(switch (arg) {
                    case "enter" -> 257;
                    case "esc" -> 256;
                    case "backspace" -> 259;
                    default -> arg.length() == 1 ? arg.charAt(0) : Integer.parseInt(arg);
                }, 0, 0);
            }
            case "screen" -> {
                OUT.addAll(frame.text);
                return 0;
            }
            case "hud" -> {
                GuiGraphics g = new GuiGraphics();
                layers.layers.values().forEach(l -> l.render(g, b -> 1f));
                NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, b -> 1f));
                OUT.addAll(g.text);
                return 0;
            }
            case "render" -> render();
            default -> OUT.add("[error] unknown line " + verb);
        }
        return 1;
    }

    /**
     * A frame of the world, printed: every entity within 64 blocks of the player through its renderer (players as the client sees
     * them, a mob with no renderer of the mod's through a plain one), a line each with what it is, where, its health, and what was
     * drawn for it (itself, a stand-in, nothing; an invisible one is not drawn) with the pose it plays; then the player's own
     * position, health, food, effects and held item.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void render() {
        Minecraft mc = Minecraft.getInstance();
        List<Entity> drawn = mc.getEntityRenderDispatcher().drawn;
        String self = "";
        for (Entity e : player.level().getEntities(null, player.getBoundingBox().inflate(64))) {
            Entity seen = e instanceof Player ? mc.level.getEntity(e.getId()) : e;
            EntityRendererProvider provider = renderers.renderers.get(e.getType());
            EntityRenderer r = seen instanceof AbstractClientPlayer ? playerRenderer
                    : provider != null ? provider.create(new EntityRendererProvider.Context())
                    : e instanceof LivingEntity ? new LivingEntityRenderer(new EntityRendererProvider.Context(), null, 0.5F) {
                        @Override public ResourceLocation getTextureLocation(Entity entity) { return null; }
                    } : null;
            if (seen == null || r == null) continue;
            drawn.clear();
            r.render(seen, seen.getYRot(), 1f, new PoseStack(), frame.bufferSource(), 0);
            String as = e.isInvisible() ? "invisible" : drawn.isEmpty() ? "not drawn"
                    : drawn.get(0) == seen ? "drawn" : "drawn as " + what(drawn.get(0));
            if (e == player) self = as + pose(seen);
            else OUT.add("[render] " + what(e) + " at " + where(e) + (e instanceof LivingEntity l ? ", health " + l.getHealth() : "")
                    + ", " + as + pose(seen));
        }
        drawn.clear();
        ItemStack held = player.getMainHandItem();
        OUT.add("[render] you, " + what(player) + " at " + where(player) + ", " + self + ", health " + player.getHealth()
                + ", food " + player.getFoodData().getFoodLevel() + ", effects "
                + player.getActiveEffects().stream().map(i -> i.getEffect().unwrapKey().get().location().getPath()).toList()
                + ", holding " + (held.isEmpty() ? "nothing" : held.getCount() + " " + BuiltInRegistries.ITEM.getKey(held.getItem())));
    }

    private static String what(Entity e) {
        return e instanceof Player p ? "player " + p.getGameProfile().getName() : EntityType.getKey(e.getType()).toString();
    }

    private static String where(Entity e) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", e.getX(), e.getY(), e.getZ());
    }

    /** The keyframe animations in a player's layers. */
    private static List<KeyframeAnimationPlayer> poses(AbstractClientPlayer p) {
        List<KeyframeAnimationPlayer> out = new ArrayList<>();
        for (ResourceLocation id : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories.keySet())
            if (PlayerAnimationAccess.getPlayerAssociatedData(p).get(id) instanceof ModifierLayer<?> layer
                    && layer.getAnimation() instanceof KeyframeAnimationPlayer k) out.add(k);
        return out;
    }

    /** ", playing <pose>" when a player's animation layer or a GeckoLib controller plays one. */
    private static String pose(Entity e) {
        List<String> playing = new ArrayList<>();
        if (e instanceof AbstractClientPlayer p) for (KeyframeAnimationPlayer k : poses(p)) if (k.isActive()) playing.add(k.getData().name);
        if (e instanceof GeoEntity geo)
            for (AnimationController<?> c : geo.getAnimatableInstanceCache().getManagerForId(e.getId()).getAnimationControllers().values())
                if (c.getCurrentAnimation() != null) playing.add(c.getCurrentAnimation().animation().name());
        return playing.isEmpty() ? "" : ", playing " + String.join(", ", playing);
    }

    /** The block Dev looks at within reach (4.5 blocks, as in survival), or null. */
    private static HitResult looked() {
        HitResult hit = player.pick(4.5, 1f, false);
        return hit.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    /** Carries a payload to the other side as the wire would (encoded, then decoded) and hands it to its handler. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Player to) {
        PayloadRegistrar.Registered<T> r = (PayloadRegistrar.Registered<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        r.codec().encode(buf, (T) payload);
        r.handler().handle(r.codec().decode(buf), () -> to);
        screen();
    }

    /** Every class of the mod, from the directories and jars of the class path. */
    private static List<Class<?>> modClasses() throws Exception {
        ClassLoader loader = MultiPackResourceManager.loader();
        List<Class<?>> classes = new ArrayList<>();
        for (String root : List.of("com/alvevo/authcore", "com/alvevo/vainglory")) { // the core mod, constructed first as the mod needs it, and the mod
        List<String> names = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(root))) {
            if (url.getProtocol().equals("file")) {
                Path dir = Paths.get(url.toURI());
                try (Stream<Path> walk = Files.walk(dir)) {
                    walk.forEach(p -> names.add(root + "/" + dir.relativize(p).toString().replace('\\', '/')));
                }
            } else if (url.openConnection() instanceof JarURLConnection jar) {
                jar.getJarFile().stream().forEach(e -> names.add(e.getName()));
            }
        }
        for (String n : names)
            if (n.startsWith(root + "/") && n.endsWith(".class") && !n.startsWith("com/alvevo/vainglory/mixin/")) // mixins are woven, not loaded
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
        }
        return classes;
    }
}
