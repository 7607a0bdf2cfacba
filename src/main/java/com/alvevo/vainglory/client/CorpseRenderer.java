package com.alvevo.vainglory.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.vainglory.pandora.VaingloryCorpse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/** Draws a corpse as a copy of its owner's player model, wearing the owner's current gear and
 *  laid flat on the ground at the corpse's position and heading. */
public class CorpseRenderer extends EntityRenderer<VaingloryCorpse> {

    // One stand-in player per corpse, keyed by the corpse's UUID.
    private static final Map<UUID, RemotePlayer> STAND_INS = new HashMap<>();

    /**
     * Corpses cast a half-block shadow even though the figure is drawn lying down.
     */
    public CorpseRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5F;
    }

    @Override
    public void render(VaingloryCorpse corpse, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        Minecraft mc = Minecraft.getInstance();
        // A corpse with no recorded owner, or no level to draw in, draws nothing.
        if (mc.level == null || corpse.owner().isEmpty()) return;
        // prefer the entity id the corpse carries, falling back to a lookup by the owner's UUID
        Player owner = mc.level.getEntity(corpse.ownerId()) instanceof Player found
                ? found
                : mc.level.getPlayerByUUID(corpse.owner().get());
        // The owner must be loaded on this client; otherwise the corpse is invisible this frame.
        if (owner == null) return;
        // the owner's model, gear synced each frame, turned to the corpse's heading
        RemotePlayer body = STAND_INS.computeIfAbsent(corpse.getUUID(),
                uuid -> new RemotePlayer(mc.level, owner.getGameProfile()));
        // Gear is copied every frame, so the body shows what the owner wears now, not what it wore
        // at death.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            body.setItemSlot(slot, owner.getItemBySlot(slot).copy());
        }
        body.setPos(corpse.getX(), corpse.getY(), corpse.getZ());
        body.setYRot(corpse.getYRot());
        // Setting the old rotations equal to the current ones stops partial-tick interpolation
        // from swinging the body between frames.
        body.yRotO = corpse.getYRot();
        body.yBodyRot = body.yBodyRotO = corpse.getYRot();
        body.yHeadRot = body.yHeadRotO = corpse.getYRot();
        pose.pushPose();
        // Pose rotations compose so the last one listed acts on the model first; changing the
        // order of these four calls changes the result.
        pose.mulPose(Axis.YP.rotationDegrees(-corpse.getYRot())); // undo the model's body yaw
        // offset the pivot, then tip the figure over so it lies flat
        pose.translate(0.0, 0.12, 0.9);
        pose.mulPose(Axis.XP.rotationDegrees(-90.0F));
        pose.mulPose(Axis.YP.rotationDegrees(corpse.getYRot()));
        mc.getEntityRenderDispatcher()
          .render(body, 0.0, 0.0, 0.0, corpse.getYRot(), partial, pose, buffers, light);
        pose.popPose();
        // Entries leave the cache only when a removed corpse is drawn once more, or through
        // clear().
        if (corpse.isRemoved()) {
            STAND_INS.remove(corpse.getUUID());
        }
    }

    static void clear() {
        STAND_INS.clear();
    }

    @Override
    public ResourceLocation getTextureLocation(VaingloryCorpse corpse) {
        return InventoryMenu.BLOCK_ATLAS; // unused: the stand-in renders with its own skin
    }
}
