// Stand-in for net.minecraft.commands.CommandSourceStack of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: the server, the entity (null for the console), where, and at which permission level. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permission;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, Vec3 position, ServerLevel level, int permission) {
        this(server, entity, position, level, permission, false);
    }

    private CommandSourceStack(MinecraftServer server, Entity entity, Vec3 position, ServerLevel level, int permission,
            boolean silent) {
        this.server = server;
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permission = permission;
        this.silent = silent;
    }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    public Vec3 getPosition() { return position; }

    public ServerLevel getLevel() { return level; }

    public boolean hasPermission(int level) { return permission >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(server, entity, position, level, permission, silent);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(server, entity, position, level, permission, silent);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(server, entity, position, level, permission, silent);
    }

    public CommandSourceStack withPermission(int permission) {
        return new CommandSourceStack(server, entity, position, level, permission, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, entity, position, level, permission, true);
    }

    /** The reply goes to the player who ran it, or to the console; a suppressed source says nothing. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // The allowLogging flag is ignored in this stub. In Minecraft a true value also relays the
        // message to other operators and the server log.
        if (!silent) tell(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) tell(message);
    }

    /**
     * The reply follows the current entity, so withEntity changes who hears it. In Minecraft,
     * withEntity keeps the original receiver of output.
     */
    private void tell(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else if (entity == null) System.out.println(message.getString());
    }
}
