package com.alvevo.vainglory.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.AnimationPass;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/** Client side of disguises. An entity with a look from the server is hidden, laid flat when
 *  dead, or drawn as a stand-in: a player (asPlayer, or an asEntity that is a player), the
 *  type of the entity named by asEntity, or the type named by asType. The stand-in mirrors the
 *  real entity's position and animation fields so it moves like it. */
public final class Disguises {

    private static final String KEY = "reauthvainglory_as";

    /** entity id -> stand-in, kept between frames so walk animation can advance on the model.
     *  tick() prunes entries whose entity is gone. */
    private static final Map<Integer, Entity> STAND_INS = new HashMap<>();

    /** True while this class draws a stand-in, so the pre events it fires for itself are skipped.
     *  Client thread only. */
    private static boolean drawing;
    /** True from pre to post while the render pose is pushed to lay a dead body flat. */
    private static boolean lying;

    private Disguises() {
    }

    /** Drops the stand-in of an entity seen leaving, so a recycled id cannot show a stale model. */
    static void forget(int entity) {
        // Called with the id that is leaving; a missing id is a no-op.
        STAND_INS.remove(entity);
    }

    static void clear() {
        STAND_INS.clear();
    }

    static void pre(RenderLivingEvent.Pre<?, ?> event) {
        if (drawing || AnimationPass.firstPerson()) {
            return;
        }
        LivingEntity e = event.getEntity();
        if (ClientState.unseen(e.getId())) {
            event.setCanceled(true);
            return;
        }
        VaingloryNetwork.LookMsg look = ClientState.look(e.getId());
        if (look == null) {
            return;
        }
        // a dead look lays the body flat; post() pops the pose pushed here
        if (look.dead()) {
            PoseStack pose = event.getPoseStack();
            pose.pushPose();
            // The pose changes are applied in reverse order, so the body first turns to face
            // south, then tips onto its back about a pivot half its height up, then is raised
            // 0.15.
            pose.translate(0.0, 0.15, 0.0);
            pose.mulPose(Axis.YP.rotationDegrees(-e.getViewYRot(event.getPartialTick())));
            pose.mulPose(Axis.XP.rotationDegrees(-90.0F));
            // move the pivot to the middle of the body and turn back to its heading
            pose.translate(0.0, -e.getBbHeight() * 0.5, 0.0);
            pose.mulPose(Axis.YP.rotationDegrees(e.getViewYRot(event.getPartialTick())));
            // Set only after the push, so post() pops only what this method pushed.
            lying = true;
            return;
        }
        if (drawStandIn(e, look, event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(), event.getPartialTick())) {
            event.setCanceled(true);
        }
    }

    /** The player render hook. Same masking rules as pre(), without laying dead bodies flat. */
    static void prePlayer(RenderPlayerEvent.Pre event) {
        if (drawing || AnimationPass.firstPerson()) {
            return;
        }
        LivingEntity e = event.getEntity();
        if (ClientState.unseen(e.getId())) {
            event.setCanceled(true);
            return;
        }
        VaingloryNetwork.LookMsg look = ClientState.look(e.getId());
        // Dead looks are left to pre(); a flat player body is not drawn from this hook.
        if (look == null || look.dead()) {
            return;
        }
        if (drawStandIn(e, look, event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(), event.getPartialTick())) {
            event.setCanceled(true);
        }
    }

    /** Draws the stand-in for the masked entity, shared by both Pre hooks. False when no model
     *  could be had: the vanilla render then draws the real entity. */
    private static boolean drawStandIn(LivingEntity e, VaingloryNetwork.LookMsg look, PoseStack pose,
                                       MultiBufferSource buffers, int light, float partial) {
        Entity standIn = standIn(e, look);
        if (standIn == null) {
            return false;
        }
        mirror(e, standIn);
        drawing = true; // the stand-in's own pre events must be ignored
        try {
            Minecraft.getInstance().getEntityRenderDispatcher()
                    .render(standIn, 0.0, 0.0, 0.0, e.getViewYRot(partial),
                            partial, pose, buffers, light);
        } finally {
            // Reset in finally so one failing render cannot leave every later pre event skipped.
            drawing = false;
        }
        return true;
    }

    private static void mirror(LivingEntity e, Entity standIn) {
        standIn.setPos(e.getX(), e.getY(), e.getZ());
        standIn.xo = e.xo;
        standIn.yo = e.yo;
        standIn.zo = e.zo;
        standIn.xOld = e.xOld;
        standIn.yOld = e.yOld;
        standIn.zOld = e.zOld;
        standIn.setYRot(e.getYRot());
        standIn.yRotO = e.yRotO;
        standIn.setXRot(e.getXRot());
        standIn.xRotO = e.xRotO;
        // Animations driven by the tick count stay in step with the real entity.
        standIn.tickCount = e.tickCount;
        standIn.setOnGround(e.onGround());
        standIn.setPose(e.getPose());
        standIn.setShiftKeyDown(e.isShiftKeyDown());
        standIn.setSprinting(e.isSprinting());
        standIn.setSwimming(e.isSwimming());
        if (standIn instanceof LivingEntity l) {
            l.yBodyRot = e.yBodyRot;
            l.yBodyRotO = e.yBodyRotO;
            l.yHeadRot = e.yHeadRot;
            l.yHeadRotO = e.yHeadRotO;
            l.attackAnim = e.attackAnim;
            l.oAttackAnim = e.oAttackAnim;
            l.swinging = e.swinging;
            l.swingTime = e.swingTime;
            l.swingingArm = e.swingingArm;
            l.hurtTime = e.hurtTime;
            l.hurtDuration = e.hurtDuration;
            l.deathTime = e.deathTime;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // The real entity's stacks are passed in without copy().
                l.setItemSlot(slot, e.getItemBySlot(slot));
            }
            // the walk cycle itself advances in tick(); copy the real entity's current speed
            l.walkAnimation.setSpeed(e.walkAnimation.speed());
        }
    }

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || STAND_INS.isEmpty()) {
            return;
        }
        // drop stand-ins whose entity is gone; advance the walk cycle of the rest
        STAND_INS.entrySet().removeIf(entry -> {
            // An entry is dropped when its id is absent, the entity is not living, or it has been
            // removed.
            if (mc.level.getEntity(entry.getKey()) instanceof LivingEntity real && !real.isRemoved()) {
                if (entry.getValue() instanceof LivingEntity l) {
                    l.walkAnimation.update(real.walkAnimation.speed(), 1.0F);
                }
                return false;
            }
            return true;
        });
    }

    static void post(RenderLivingEvent.Post<?, ?> event) {
        if (lying && !drawing) {
            event.getPoseStack().popPose();
            lying = false;
        }
    }

    /** The model to draw for this look, or null when none can be made. */
    private static Entity standIn(LivingEntity e, VaingloryNetwork.LookMsg look) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }
        GameProfile profile = null;
        Entity model = look.asEntity() >= 0 ? mc.level.getEntity(look.asEntity()) : null;
        if (look.asPlayer() != null) {
            Player player = mc.level.getPlayerByUUID(look.asPlayer());
            if (player != null) {
                profile = player.getGameProfile();
            }
        }
        if (model instanceof Player player) {
            profile = player.getGameProfile();
        }
        String want;
        if (profile != null) {
            // The key is, e.g., "player:" followed by the profile id, or a type key such as
            // "minecraft:zombie".
            want = "player:" + profile.getId();
        } else if (model != null) {
            want = EntityType.getKey(model.getType()).toString();
        } else if (!look.asType().isEmpty()) {
            want = look.asType();
        } else {
            return null;
        }
        Entity cached = STAND_INS.get(e.getId());
        if (cached != null && want.equals(cached.getPersistentData().getString(KEY))) {
            return cached;
        }
        if (profile != null) {
            cached = new RemotePlayer(mc.level, profile);
        } else {
            // An unknown type id, or a type that cannot be created here, gives null.
            cached = EntityType.byString(want)
                    .map(type -> type.create(mc.level))
                    .orElse(null);
        }
        if (cached == null) {
            return null;
        }
        cached.getPersistentData().putString(KEY, want);
        STAND_INS.put(e.getId(), cached);
        return cached;
    }
}
