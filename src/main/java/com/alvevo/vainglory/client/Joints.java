package com.alvevo.vainglory.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.authcore.client.AnimationPass;
import com.alvevo.authcore.client.FiguraCompat;
import com.alvevo.vainglory.VaingloryMod;

import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Bends a player's arms and legs at the elbow and knee while a pose plays.
 * Every arm and leg is cut in two and each half turned on its own axis, with
 * the angles read per tick from {@code vainglory_joints.json}.
 */
@EventBusSubscriber(modid = "reauthvainglory", value = Dist.CLIENT)
public final class Joints {
    /** {@code pose -> [tick][ rArm, lArm, rLeg, lLeg ] * [ x, y, z ]}, degrees. */
    private static Map<String, float[][]> table;

    /**
     * Looked up through the client resource manager, so a resource pack can supply this file.
     */
    private static final ResourceLocation FILE = VaingloryMod.id("vainglory_joints.json");

    /** The pose an entity plays and the tick it started on. */
    private record Playing(String pose, int start) {
    }

    /**
     * Keyed by entity id. An entry leaves when a pose is stopped, or when bends finds the pose has
     * run out.
     */
    private static final Map<Integer, Playing> PLAYING = new HashMap<>();

    /** Entities whose pose stays on its last row instead of ending. */
    private static final Set<Integer> HOLDING = new HashSet<>();

    private Joints() {
    }

    /** A pose began. An empty or unknown pose stops whatever was playing. */
    static void started(int entity, String pose, boolean hold) {
        // Cleared first so a new pose without hold does not keep the previous pose's hold, and a
        // stop leaves nothing behind.
        HOLDING.remove(entity);
        if (pose.isEmpty() || !table().containsKey(pose)) PLAYING.remove(entity);
        else {
            // The start tick is ClientState.now cut to a whole number, and bends measures elapsed
            // time from it.
            PLAYING.put(entity, new Playing(pose, (int) ClientState.now));
            if (hold) HOLDING.add(entity);
        }
    }

    /**
     * Read once on first use and then kept. A missing file leaves an empty table, so every pose
     * counts as unknown and started stops playback.
     */
    private static Map<String, float[][]> table() {
        if (table != null) return table;
        table = new HashMap<>();
        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(FILE);
            if (res.isEmpty()) return table;
            try (InputStreamReader in = new InputStreamReader(res.get().open())) {
                JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
                for (String name : root.keySet()) {
                    JsonArray ticks = root.getAsJsonArray(name);
                    // Always 12 columns. In the four-number form the y and z slots stay 0.
                    float[][] rows = new float[ticks.size()][12];
                    for (int t = 0; t < ticks.size(); t++) {
                        JsonArray row = ticks.get(t).getAsJsonArray();
                        // Four numbers give only the fold of each limb; otherwise x, y, z for each.
                        boolean folds = row.size() == 4;
                        for (int i = 0; i < 4; i++) {
                            // Example: a four-number row [30, 45, 0, 10] fills slots 0, 3, 6 and 9
                            // with those values.
                            rows[t][i * 3] = row.get(folds ? i : i * 3).getAsFloat();
                            if (!folds) {
                                rows[t][i * 3 + 1] = row.get(i * 3 + 1).getAsFloat();
                                rows[t][i * 3 + 2] = row.get(i * 3 + 2).getAsFloat();
                            }
                        }
                    }
                    table.put(name, rows);
                }
            }
        } catch (Exception e) {
            // Poses stored before the error stay in the table, and the cached map is never read
            // again.
            VaingloryMod.LOGGER.warn("[Vainglory] joints table not read: {}", e.toString());
        }
        return table;
    }

    /**
     * The twelve angles at this instant, as radians, interpolated between
     * ticks; a held pose stays on its last row.
     * {@code null} if nothing is playing.
     */
    private static float[] bends(AbstractClientPlayer p, float partial) {
        Playing playing = PLAYING.get(p.getId());
        if (playing == null) return null;
        float[][] rows = table().get(playing.pose);
        if (rows == null) return null;
        // Elapsed ticks plus the frame fraction. For example, start 100, now 103 and partial 0.5
        // give t 3.5, halfway between rows 3 and 4.
        float t = ClientState.now - playing.start + partial;
        // A held pose is clamped to its last row, so i and j both point there and f is 0.
        if (t >= rows.length - 1 && HOLDING.contains(p.getId())) t = rows.length - 1;
        // Between the last row and rows.length, j is clamped, so the last row shows unchanged.
        // Once t passes the end, the entry is removed here, during drawing.
        if (t >= rows.length) {
            PLAYING.remove(p.getId());
            return null;
        }
        // max(0) keeps i valid if now is behind start. j never goes past the last row.
        int i = Math.max(0, (int) t), j = Math.min(rows.length - 1, i + 1);
        float f = t - i;
        float[] out = new float[12];
        for (int k = 0; k < 12; k++) out[k] = Mth.lerp(f, rows[i][k], rows[j][k]) * Mth.DEG_TO_RAD;
        return out;
    }

    /** The split limbs: each upper part with its lower half, for the skin and its outer layer ({@code W}). */
    record Limbs(ModelPart rArm, ModelPart rFore, ModelPart lArm, ModelPart lFore,
                 ModelPart rArmW, ModelPart rForeW, ModelPart lArmW, ModelPart lForeW,
                 ModelPart rLeg, ModelPart rShin, ModelPart lLeg, ModelPart lShin,
                 ModelPart rLegW, ModelPart rShinW, ModelPart lLegW, ModelPart lShinW) {
    }

    /**
     * One baked set per arm width, shared by every player drawn. piece rewrites their poses before
     * each draw.
     */
    private static Limbs classic, slim;

    private static Limbs limbs(boolean isSlim) {
        if (isSlim) return slim != null ? slim : (slim = bake(true));
        return classic != null ? classic : (classic = bake(false));
    }

    private static Limbs bake(boolean isSlim) {
        // Texture offsets of the vanilla skin layout; the lower halves are 6 high.
        ModelPart rArm = arm(40, 16, true, isSlim, 0F);
        ModelPart lArm = arm(32, 48, false, isSlim, 0F);
        ModelPart rArmW = arm(40, 32, true, isSlim, 0.25F);
        ModelPart lArmW = arm(48, 48, false, isSlim, 0.25F);
        ModelPart rLeg = leg(0, 16, true, 0F);
        ModelPart lLeg = leg(16, 48, false, 0F);
        ModelPart rLegW = leg(0, 32, true, 0.25F);
        ModelPart lLegW = leg(0, 48, false, 0.25F);
        // The lower half of a leg is also named "fore", so one lookup serves arms and legs.
        return new Limbs(rArm, rArm.getChild("fore"), lArm, lArm.getChild("fore"),
                rArmW, rArmW.getChild("fore"), lArmW, lArmW.getChild("fore"),
                rLeg, rLeg.getChild("fore"), lLeg, lLeg.getChild("fore"),
                rLegW, rLegW.getChild("fore"), lLegW, lLegW.getChild("fore"));
    }

    /** Faces drawn for each half of a cut limb. */
    private static final Set<Direction> NO_ENDS = EnumSet.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);
    private static final Set<Direction> TOP_ONLY_END = EnumSet.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.DOWN);
    private static final Set<Direction> END_ONLY = EnumSet.of(Direction.UP);

    private static ModelPart.Cube box(int u, int v, float x, float y, float z, float w, float h, float d, float grow, Set<Direction> faces) {
        return new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, grow, grow, false, 64, 64, faces);
    }

    /** An arm, cut in two at the elbow: the upper part, with the forearm as its child. */
    private static ModelPart arm(int u, int v, boolean right, boolean slim, float grow) {
        // Example: a classic right arm spans x -3 to 1 and a slim one -2 to 1. Left arms start at
        // -1.
        float w = slim ? 3 : 4, x0 = right ? (slim ? -2 : -3) : -1;
        // The lower half's 6-high box has no UP face. A zero-height box at its far end draws only
        // UP, textured from v rather than v + 6.
        ModelPart fore = new ModelPart(List.of(
                box(u, v + 6, x0, 0, -2, w, 6, 4, grow, NO_ENDS),
                box(u, v, x0, 6, -2, w, 0, 4, grow, END_ONLY)), Map.of());
        // The elbow sits 4 below the pivot. The upper box spans -2 to 5 and the forearm 4 to 10,
        // so they overlap by 1 and together cover the vanilla arm's -2 to 10.
        fore.y = 4;
        ModelPart top = new ModelPart(List.of(
                box(u, v, x0, -2, -2, w, 7, 4, grow, TOP_ONLY_END)), Map.of("fore", fore));
        // Starting values only; piece copies the vanilla part's position over them before each
        // draw.
        top.x = right ? -5 : 5;
        top.y = slim ? 2.5F : 2;
        return top;
    }

    private static ModelPart leg(int u, int v, boolean right, float grow) {
        ModelPart shin = new ModelPart(List.of(
                box(u, v + 6, -2, 0, -2, 4, 6, 4, grow, NO_ENDS),
                box(u, v, -2, 6, -2, 4, 0, 4, grow, END_ONLY)), Map.of());
        // The knee sits 6 below the pivot. The thigh spans 0 to 7 and the shin 6 to 12,
        // overlapping by 1 and matching the vanilla leg's 0 to 12.
        shin.y = 6;
        ModelPart top = new ModelPart(List.of(
                box(u, v, -2, 0, -2, 4, 7, 4, grow, TOP_ONLY_END)), Map.of("fore", shin));
        top.x = right ? -1.9F : 1.9F;
        top.y = 12;
        return top;
    }

    /** Whether nothing covers or holds the arms, so they can be drawn bent. */
    static boolean armsFree(AbstractClientPlayer p) {
        // Anything worn on the chest or held in either hand keeps the vanilla arms. onPre and the
        // layer use the same check, so either the vanilla arms or the bent ones are drawn, never
        // both.
        return !FiguraCompat.hidesArms(p)
                && p.getItemBySlot(EquipmentSlot.CHEST).isEmpty()
                && p.getMainHandItem().isEmpty() && p.getOffhandItem().isEmpty();
    }

    /**
     * Legs stay vanilla when leggings or boots are worn, or when FiguraCompat.hidesLegs reports
     * them hidden.
     */
    static boolean legsFree(AbstractClientPlayer p) {
        return !FiguraCompat.hidesLegs(p)
                && p.getItemBySlot(EquipmentSlot.LEGS).isEmpty()
                && p.getItemBySlot(EquipmentSlot.FEET).isEmpty();
    }

    /** Hides the vanilla limbs that the {@link Layer} draws bent instead. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onPre(RenderLivingEvent.Pre<?, ?> e) {
        // LOWEST priority with receiveCanceled means this runs after the other listeners, yet
        // still does nothing for an event that ends up canceled.
        if (e.isCanceled()) return;
        if (!(e.getEntity() instanceof AbstractClientPlayer p)) return;
        if (!(e.getRenderer().getModel() instanceof PlayerModel<?> m)) return;
        if (AnimationPass.firstPerson()) return;
        // The same test the layer makes, so vanilla limbs are hidden only on frames where bent
        // ones will be drawn.
        if (bends(p, e.getPartialTick()) == null) return;
        if (armsFree(p)) {
            m.rightArm.visible = m.rightSleeve.visible = m.leftArm.visible = m.leftSleeve.visible = false;
        }
        if (legsFree(p)) {
            m.rightLeg.visible = m.rightPants.visible = m.leftLeg.visible = m.leftPants.visible = false;
        }
    }

    /** Draws the split limbs, bent at the joint. */
    public static class Layer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        public Layer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer p, float limbSwing, float limbSwingAmount, float partial, float ageInTicks, float netHeadYaw, float headPitch) {
            if (p.isInvisible()) return;
            if (AnimationPass.firstPerson()) return;
            float[] b = bends(p, partial);
            if (b == null) return;

            PlayerModel<AbstractClientPlayer> m = getParentModel();
            Limbs l = limbs(p.getSkin().model() == PlayerSkin.Model.SLIM);
            ResourceLocation skin = p.getSkin().texture();
            if (armsFree(p)) {
                // Arm folds are negated and leg folds are not, so the same sign in the table gives
                // opposite xRot at elbow and knee.
                piece(pose, buffers, light, p, skin, l.rArm, l.rFore, l.rArmW, l.rForeW, m.rightArm, -b[0], b[1], b[2], PlayerModelPart.RIGHT_SLEEVE);
                piece(pose, buffers, light, p, skin, l.lArm, l.lFore, l.lArmW, l.lForeW, m.leftArm, -b[3], b[4], b[5], PlayerModelPart.LEFT_SLEEVE);
            }
            if (legsFree(p)) {
                piece(pose, buffers, light, p, skin, l.rLeg, l.rShin, l.rLegW, l.rShinW, m.rightLeg, b[6], b[7], b[8], PlayerModelPart.RIGHT_PANTS_LEG);
                piece(pose, buffers, light, p, skin, l.lLeg, l.lShin, l.lLegW, l.lShinW, m.leftLeg, b[9], b[10], b[11], PlayerModelPart.LEFT_PANTS_LEG);
            }
        }

        /** One limb and its outer layer, placed like the vanilla part and bent at the joint. */
        private static void piece(PoseStack pose, MultiBufferSource buffers, int light,
                                  AbstractClientPlayer p, ResourceLocation skin,
                                  ModelPart top, ModelPart fore, ModelPart topW, ModelPart foreW,
                                  ModelPart vanilla, float fold, float yaw, float roll,
                                  PlayerModelPart layer) {
            // The upper halves follow the vanilla part's position and rotation.
            for (ModelPart mine : new ModelPart[]{top, topW}) {
                // Copied on every draw so the upper halves keep the vanilla swing and stance.
                mine.x = vanilla.x;
                mine.y = vanilla.y;
                mine.z = vanilla.z;
                mine.xRot = vanilla.xRot;
                mine.yRot = vanilla.yRot;
                mine.zRot = vanilla.zRot;
            }
            // Skin and outer layer get identical angles so the outer layer stays on the skin.
            foreW.xRot = fold;
            fore.xRot = fold;
            foreW.yRot = yaw;
            fore.yRot = yaw;
            foreW.zRot = roll;
            fore.zRot = roll;
            // Rendering the upper part also draws its lower half, which is its child.
            top.render(pose, buffers.getBuffer(RenderType.entitySolid(skin)), light, OverlayTexture.NO_OVERLAY);
            // The outer layer only when the player shows that skin part.
            if (p.isModelPartShown(layer)) topW.render(pose, buffers.getBuffer(RenderType.entityTranslucent(skin)), light, OverlayTexture.NO_OVERLAY);
        }
    }
}
