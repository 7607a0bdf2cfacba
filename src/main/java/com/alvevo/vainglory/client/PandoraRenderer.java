/*
 * Draws Pandora entities through GeckoLib with a PandoraModel and a shadow radius of 0.3, adding a
 * layer that shows the authority box item on the right_arm bone while the entity reports
 * holdingBox().
 */
package com.alvevo.vainglory.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.authcore.ModItems;
import com.alvevo.vainglory.pandora.PandoraEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public class PandoraRenderer extends GeoEntityRenderer<PandoraEntity> {
    /**
     * One stack, made when the class loads and reused by every render instead of being rebuilt per
     * frame.
     */
    private static final ItemStack BOX = new ItemStack(ModItems.AUTHORITY_BOX.get());

    public PandoraRenderer(EntityRendererProvider.Context context) {
        super(context, new PandoraModel());
        this.shadowRadius = 0.3f;
        // The first function picks the item for each bone: the box goes only to right_arm and only
        // while holdingBox() is true, otherwise null draws nothing there; the block function
        // always returns null.
        addRenderLayer(new BlockAndItemGeoLayer<>(this,
                (bone, pandora) -> bone.getName().equals("right_arm") && pandora.holdingBox() ? BOX : null,
                (bone, pandora) -> null) {
            @Override
            protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, PandoraEntity animatable) {
                return ItemDisplayContext.FIXED;
            }

            @Override
            protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack, PandoraEntity animatable, MultiBufferSource bufferSource, float partialTick, int packedLight, int packedOverlay) {
                poseStack.pushPose();
                // Shift, tip back 90 degrees about X and shrink to 0.42 so the box sits in the
                // hand; pushPose and popPose keep these changes from reaching later bones.
                poseStack.translate(-0.12, -0.55, -0.18);
                poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
                poseStack.scale(0.42f, 0.42f, 0.42f);
                super.renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick, packedLight, packedOverlay);
                poseStack.popPose();
            }
        });
    }
}
