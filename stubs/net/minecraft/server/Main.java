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

import net.minecraft.client.Minecraft;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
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

    public static void main(String[] args) throws Exception {
        start();
        flush().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) run(line).forEach(System.out::println);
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
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        modBus.post(new EntityRenderersEvent.AddLayers(Map.of(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false),
                PlayerSkin.Model.SLIM, new PlayerRenderer(context, true))));
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterGuiLayersEvent());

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
        PacketDistributor.toServer = payload -> deliver(payload, player);

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        player = new ServerPlayer(server, server.overworld(), profile);
        server.getPlayerList().op(profile);
        server.getPlayerList().add(player);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, profile);
        mc.level.addFreshEntity(mc.player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** One typed line: "/..." runs as the player's command, "tick N" advances N ticks; gives what was printed. */
    public static List<String> run(String line) {
        line = line.trim();
        int ticks = 20;
        try {
            if (line.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            else if (line.startsWith("tick ")) ticks = Integer.parseInt(line.substring(5).trim());
            for (int i = 0; i < ticks; i++) tick();
        } catch (RuntimeException e) {
            e.printStackTrace();
            OUT.add("[error] " + e);
        }
        return flush();
    }

    private static void tick() {
        server.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        screen();
    }

    private static List<String> flush() {
        List<String> lines = new ArrayList<>(OUT);
        OUT.clear();
        return lines;
    }

    /** Prints the screen the client has just opened. */
    private static void screen() {
        Screen now = Minecraft.getInstance().screen;
        if (now != shown && now != null) OUT.add("[screen] " + now.getClass().getSimpleName());
        shown = now;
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
        String root = "com/alvevo/vainglory";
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
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names)
            if (n.startsWith(root + "/") && n.endsWith(".class"))
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
        return classes;
    }
}
