// Stand-in for net.minecraft.commands.arguments.coordinates.Vec3Argument of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Three coordinates; each is a number, or ~ / ~n relative to the source's position. */
public class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    /** The typed values, and per axis whether it was relative. */
    public record Coordinates(double[] value, boolean[] relative) {
        Vec3 at(Vec3 origin) {
            double[] o = {origin.x, origin.y, origin.z};
            for (int i = 0; i < 3; i++) if (relative[i]) o[i] += value[i]; else o[i] = value[i];
            return new Vec3(o[0], o[1], o[2]);
        }
    }

    public static Vec3Argument vec3() { return new Vec3Argument(); }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).at(context.getSource().getPosition());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] value = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)");
                reader.skip();
            }
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) reader.skip();
            if (!relative[i] || reader.canRead() && reader.peek() != ' ') value[i] = reader.readDouble();
        }
        return new Coordinates(value, relative);
    }
}
