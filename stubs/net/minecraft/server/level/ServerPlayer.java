// Stand-in for net.minecraft.server.level.ServerPlayer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** Where system and action-bar messages go (the launcher sets it; by default they are dropped). */
    public static BiConsumer<ServerPlayer, Component> chatSink = (player, message) -> {};
    /** Where an opened written book goes (the launcher sets it; by default nothing opens). */
    public static BiConsumer<ServerPlayer, ItemStack> bookSink = (player, book) -> {};

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public ServerStatsCounter getStats() { return stats; }

    /** Counts the ticks since the player last slept. */
    @Override
    public void tick() {
        super.tick();
        Stat<ResourceLocation> rest = Stats.CUSTOM.get(Stats.TIME_SINCE_REST);
        stats.setValue(this, rest, isSleeping() ? 0 : stats.getValue(rest) + 1);
    }

    @Override
    public void resetStat(Stat<?> stat) { stats.setValue(this, stat, 0); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, position(), serverLevel(), server.getProfilePermissions(getGameProfile()));
    }

    /**
     * The body is empty here, so no sound plays; Minecraft's version sends the sound to this
     * player's client.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    public void sendSystemMessage(Component message) { chatSink.accept(this, message); }
    /**
     * The overlay flag is ignored and both kinds go to chatSink, whereas Minecraft shows an
     * overlay message in the action bar.
     */
    public void sendSystemMessage(Component message, boolean overlay) { chatSink.accept(this, message); }
    @Override
    public void displayClientMessage(Component message, boolean overlay) { chatSink.accept(this, message); }

    @Override
    public void openItemGui(ItemStack stack, InteractionHand hand) {
        if (stack.get(DataComponents.WRITTEN_BOOK_CONTENT) != null) bookSink.accept(this, stack);
    }

    /** The menu becomes the open one (another open menu closes first); PlayerContainerEvent.Open is posted. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, containerMenu));
        return OptionalInt.of(containerCounter);
    }

    /** The open menu closes (PlayerContainerEvent.Close is posted) and the player's own inventory is shown again. */
    public void closeContainer() {
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, containerMenu));
        containerMenu = inventoryMenu;
    }

    /** Moves the player, into another level when it differs (then PlayerChangedDimensionEvent is posted). */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        boolean changed = to != level();
        if (changed) to.addFreshEntity(this);
        moveTo(x, y, z, yRot, xRot);
        if (changed) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, to.dimension()));
    }

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }
    public BlockPos getRespawnPosition() { return respawnPosition; }
    public float getRespawnAngle() { return respawnAngle; }
    public boolean isRespawnForced() { return respawnForced; }

    /** CanPlayerSleepEvent first; beds work at night (day time 12542-23459) and within 3 blocks across, 2 up or down. */
    public Either<Player.BedSleepingProblem, Unit> startSleepInBed(BlockPos bed) {
        // The event's outcome is never read here, so a listener cannot allow or forbid sleep as it
        // can in NeoForge.
        NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(this, bed));
        if (isSleeping() || !isAlive()) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
        long time = level().getDayTime() % 24000L;
        // There is no check for nearby monsters or for thunderstorms here, both of which
        // Minecraft's bed rules weigh.
        if (time < 12542L || time > 23459L) return Either.left(BedSleepingProblem.NOT_POSSIBLE_NOW);
        if (Math.abs(getX() - (bed.getX() + 0.5)) > 3.0 || Math.abs(getY() - bed.getY()) > 2.0
                || Math.abs(getZ() - (bed.getZ() + 0.5)) > 3.0) {
            return Either.left(BedSleepingProblem.TOO_FAR_AWAY);
        }
        startSleeping(bed);
        return Either.right(Unit.INSTANCE);
    }
}
