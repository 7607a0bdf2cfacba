package com.alvevo.vainglory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * How a casting becomes a thing the world says about itself.
 *
 * <p>Everything here is presentation and nothing is ability.</p>
 */
public final class Narrator {

    private Narrator() {}

    /** Gold and italic, like a parable rather than a message. */
    public static Component styled(Component sentence) {
        // Styling a copy leaves the caller's component unchanged.
        return sentence.copy().withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC);
    }

    /** Say it to everyone near the spot, and always to the narrator. */
    public static void say(ServerPlayer narrator, Component sentence, Vec3 at) {
        int r = VaingloryConfig.get(VaingloryConfig.NARRATION_RADIUS, 24);
        Component line = styled(sentence);
        // A mage who is far from their own working should still be part of it.
        boolean self = false;
        for (ServerPlayer p : narrator.serverLevel().players()) {
            // Squared distances avoid a square root. The double cast keeps r * r from overflowing
            // int at large radii.
            if (p.position().distanceToSqr(at) <= (double) r * r) {
                p.sendSystemMessage(line, true);
                // Records whether the narrator was already in range, so they are never sent the
                // line twice.
                self |= p == narrator;
            }
        }
        // A narrator outside the radius still gets the line, once.
        if (!self) narrator.sendSystemMessage(line, true);
    }

    /** Say it to everyone near the spot. */
    public static void sayAround(ServerLevel level, Component sentence, Vec3 at) {
        int r = VaingloryConfig.get(VaingloryConfig.NARRATION_RADIUS, 24);
        for (ServerPlayer p : level.players()) {
            if (p.position().distanceToSqr(at) <= (double) r * r)
                p.sendSystemMessage(styled(sentence), true);
        }
    }

    /**
     * Who in the area can see this: other players in range, not spectating,
     * whose view of the spot is clear, a block right next to it not counting.
     */
    public static List<ServerPlayer> witnesses(ServerPlayer narrator, Vec3 at) {
        int r = VaingloryConfig.get(VaingloryConfig.WITNESS_RADIUS, 24);
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : narrator.serverLevel().players()) {
            if (p == narrator || p.isSpectator()) continue;
            // Witnesses use their own radius, separate from the narration radius.
            if (p.position().distanceToSqr(at) > (double) r * r) continue;
            Vec3 eye = p.getEyePosition();
            // The ray ends half a block above the spot, and only blocks' visual shapes stop it.
            BlockHitResult hit = p.level().clip(new ClipContext(eye,
                    at.add(0, 0.5, 0), ClipContext.Block.VISUAL,
                    ClipContext.Fluid.NONE, p));
            // A hit within √2.5 ≈ 1.58 blocks of the spot still counts as a clear view, so the
            // block being changed does not hide itself.
            if (hit.getType() == HitResult.Type.MISS
                    || hit.getLocation().distanceToSqr(at) < 2.5)
                out.add(p);
        }
        return out;
    }

    /** The after-image: tells each witness what was there before. */
    public static void remember(List<ServerPlayer> witnesses, Component before) {
        // With nothing recorded before, there is no after-image to send.
        if (before == null) return;
        Component line = Component.translatable(
                "rewrite.reauthvainglory.remember", before)
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer w : witnesses) w.sendSystemMessage(line, true);
    }

}
