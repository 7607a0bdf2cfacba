// Stand-in for the game host's start (net.minecraft.server.Main): loads the mod, starts a server with one operator player and a client in the same process, and runs the lines typed on standard input.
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
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.alvevo.authcore.client.Keybinds;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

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
        AddReloadListenerEvent reload = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        reload.getListeners().forEach(l -> l.reload(new MultiPackResourceManager("data")));
        server.getCommands(); // posts RegisterCommandsEvent

        ServerPlayer.chatSink = (p, text) -> OUT.add(text.getString());
        ServerPlayer.bookSink = (p, book) -> book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages()
                .forEach(page -> OUT.add("[book] " + page.raw().getString()));
        PacketDistributor.toClient = (p, payload) -> {
            if (payload instanceof VaingloryNetwork.SubtitleMsg m) OUT.add("[subtitle] " + m.line().getString());
            deliver(payload, Minecraft.getInstance().player);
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

    /** One typed line: "/..." runs as the player's command, "?/..." lists its suggestions, "tick N" advances N ticks, "!..." is done on the client, other text is said in chat; gives what was printed. */
    public static List<String> run(String line) {
        line = line.trim();
        int ticks = 20;
        try {
            if (line.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            else if (line.startsWith("?/")) { // Tab on a partly typed command: its suggestions
                var dispatcher = server.getCommands().getDispatcher();
                dispatcher.getCompletionSuggestions(dispatcher.parse(line.substring(2), player.createCommandSourceStack()))
                        .join().getList().forEach(sug -> OUT.add("[suggest] " + sug.getText()));
                ticks = 0;
            }
            else if (line.startsWith("tick ")) ticks = Integer.parseInt(line.substring(5).trim());
            else if (line.startsWith("!")) ticks = client(line.substring(1).split(" ")[0], line.substring(1 + line.substring(1).split(" ")[0].length()).trim());
            else if (!line.isEmpty()) player.connection.handleChat(line);
            for (int i = 0; i < ticks; i++) tick();
        } catch (RuntimeException e) {
            e.printStackTrace();
            OUT.add("[error] " + e);
        }
        return flush();
    }

    private static void tick() {
        List<CustomPacketPayload> sent = new ArrayList<>(TO_SERVER);
        TO_SERVER.clear();
        sent.forEach(payload -> deliver(payload, player));
        server.tick();
        LocalPlayer me = Minecraft.getInstance().player;
        me.setPos(player.getX(), player.getY(), player.getZ()); // as the server tells it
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
     * What the player does on the client (a line "!verb arg"); gives the ticks to run after it. "press|release quick|knot|script|blink|shift|use",
     * "tap <key>" (press, one tick, release), "wheel <delta>", "hover|click|rclick <drawn text>|<x> <y>" on the screen,
     * "type <text>", "key enter|esc|backspace|<1-9>|<GLFW code>", "screen" and "hud" print what they draw, "render" draws the
     * player and the entities around through their renderers.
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
                } else if (arg.equals("use")) {
                    if (down) NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mc.options.keyUse, InteractionHand.MAIN_HAND));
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
            case "type" -> arg.chars().forEach(c -> s.charTyped((char) c, 0));
            case "key" -> s.keyPressed(switch (arg) {
                case "enter" -> 257;
                case "esc" -> 256;
                case "backspace" -> 259;
                default -> arg.length() == 1 ? arg.charAt(0) : Integer.parseInt(arg);
            }, 0, 0);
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

    /** A frame of the world: the client's player and every entity near it with a renderer, through their renderers (which draw nothing). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void render() {
        LocalPlayer me = Minecraft.getInstance().player;
        playerRenderer.render(me, me.getYRot(), 1f, new PoseStack(), frame.bufferSource(), 0);
        for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(64))) {
            EntityRendererProvider provider = renderers.renderers.get(e.getType());
            if (provider != null) provider.create(new EntityRendererProvider.Context()).render(e, e.getYRot(), 1f, new PoseStack(), frame.bufferSource(), 0);
        }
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
            if (n.startsWith(root + "/") && n.endsWith(".class"))
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
        }
        return classes;
    }
}
