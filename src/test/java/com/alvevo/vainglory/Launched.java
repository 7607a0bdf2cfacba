package com.alvevo.vainglory;

import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;

/** Tests start the mod the way the launcher does (once per run) and type lines as the player "Dev". */
public abstract class Launched {

    protected static ServerPlayer dev;

    @BeforeAll
    static void launch() throws Exception {
        dev = Main.start();
    }

    /** Types one line (a command, or "tick N") and gives what the launcher printed. */
    protected static String run(String line) {
        return String.join("\n", Main.run(line));
    }

    protected static List<String> lines(String line) {
        return Main.run(line);
    }
}
