/*
 * A meteor entity that flies in a straight line at a fixed speed from its start toward a target,
 * casting a ray over each tick's movement. On the server, hitting a block or fluid hands the spot
 * to MeteorShowerManager's spawner, and the entity then removes itself. The client draws trail
 * particles, while the server plays a sound every five ticks and removes the meteor after 300
 * ticks if nothing was hit. A synced starfall flag, which is also saved to NBT, changes the
 * particles, the render scale, the core bone and an extra glowing render pass.
 */
package it.callefen.exolith.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.client.renderer.StarfallMeteoriteRenderer;
import it.callefen.exolith.events.MeteorShowerManager;
import it.callefen.exolith.registry.EntityRegistry;
import it.callefen.exolith.utils.RenderUtils;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class FallingMeteorEntity extends Entity {
    /**
     * Synced from server to client, so the client-side particles and renderer can read isStarfall.
     */
    private static final EntityDataAccessor<Boolean> IS_STARFALL = SynchedEntityData.m_135353_(FallingMeteorEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Spin angles are in degrees. The prev values hold the last tick's angles, which the Renderer
     * blends between.
     */
    public float spinX, spinY, spinZ;
    public float prevSpinX, prevSpinY, prevSpinZ;

    public FallingMeteorEntity(EntityType<?> type, Level world) {
        super(type, world);
        this.f_19794_ = false;
    }

    public FallingMeteorEntity(Level world, Vec3 start, Vec3 target, boolean isStarfall) {
        this(EntityRegistry.FALLING_METEOR.get(), world);
        this.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        this.setIsStarfall(isStarfall);
        
        // Velocity is the unit direction times 1.6 blocks per tick. For example, start (0,100,0)
        // and target (0,60,30) give dir (0,-40,30) with length 50, so velocity is (0,-1.28,0.96).
        Vec3 dir = target.m_82546_(start);
        double speed = 1.6;
        this.m_20256_(dir.m_82541_().m_82490_(speed));
        this.f_19812_ = true;
    }

    @Override
    protected void m_8097_() {
        // Registers the flag with a default of false. The full constructor then sets the real
        // value.
        this.f_19804_.m_135372_(IS_STARFALL, false);
    }

    public boolean isStarfall() {
        return this.f_19804_.m_135370_(IS_STARFALL);
    }

    public void setIsStarfall(boolean value) {
        this.f_19804_.m_135381_(IS_STARFALL, value);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // The prev values must be copied before the angles are increased, or interpolation would
        // jump. spinZ is never increased here.
        prevSpinX = spinX;
        prevSpinY = spinY;
        prevSpinZ = spinZ;
        spinX += 8.0F;
        spinY += 12.0F;

        Vec3 velocity = this.m_20184_();
        Vec3 currentPos = this.m_20182_();
        // Velocity is set only in the constructor and this method never changes it, so the path
        // stays a straight line.
        Vec3 nextPos = currentPos.m_82549_(velocity);

        // Using COLLIDER shapes with any fluid means water and lava surfaces also stop the meteor,
        // and the entity itself is left out of the ray.
        BlockHitResult hitResult = this.m_9236_().m_45547_(new ClipContext(
                currentPos, nextPos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY,
                this
        ));

        // Returns before moving, so a meteor that hits is never placed inside the block.
        if (hitResult.m_6662_() != HitResult.Type.MISS) {
            onImpact(hitResult);
            return;
        }

        // Moves straight to nextPos, because the ray cast above has already checked that path.
        this.m_146884_(nextPos);

        // Particles are drawn only on the client. Sound and the lifetime check run only on the
        // server.
        if (this.m_9236_().f_46443_) {
            spawnTrailParticles(velocity);
        } else {
            if (this.f_19797_ % 5 == 0) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11928_, SoundSource.WEATHER, 2.5F, 0.4F);
            }
            // A meteor that has hit nothing after 300 ticks is removed without spawning any
            // impact.
            if (this.f_19797_ > 300) this.m_146870_();
        }
    }

    private void spawnTrailParticles(Vec3 vel) {
        boolean star = isStarfall();
        for (int i = 0; i < 12; i++) {
            // t runs from 0 to 11/12, which spreads the 12 particles back along last tick's
            // movement, each with ±0.2 of random jitter per axis.
            double t = i / 12.0;
            double px = this.m_20185_() - vel.f_82479_ * t + (this.f_19796_.m_188500_() - 0.5) * 0.4;
            double py = this.m_20186_() - vel.f_82480_ * t + (this.f_19796_.m_188500_() - 0.5) * 0.4;
            double pz = this.m_20189_() - vel.f_82481_ * t + (this.f_19796_.m_188500_() - 0.5) * 0.4;

            if (star) {
                this.m_9236_().m_7106_(ParticleTypes.f_123745_, px, py, pz, -vel.f_82479_ * 0.1, -vel.f_82480_ * 0.1, -vel.f_82481_ * 0.1);
                this.m_9236_().m_7106_(ParticleTypes.f_123810_, px, py, pz, 0, 0, 0);
            } else {
                this.m_9236_().m_7106_(ParticleTypes.f_123744_, px, py, pz, -vel.f_82479_ * 0.1, -vel.f_82480_ * 0.1, -vel.f_82481_ * 0.1);
                this.m_9236_().m_7106_(ParticleTypes.f_123777_, px, py, pz, 0, 0.05, 0);
            }
        }
    }

    private void onImpact(HitResult hit) {
        // Only the server spawns the impact. For a block hit, the impact goes one block above the
        // struck block.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            BlockPos pos = hit instanceof BlockHitResult bHit ? bHit.m_82425_().m_7494_() : this.m_20183_();
            MeteorShowerManager.MeteoriteSpawner.spawnMeteoriteImpact(serverLevel, pos, isStarfall());
        }
        // Runs on both sides, so the client copy is removed too.
        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag nbt) {
        // A save without the tag reads as false, which is a normal meteor.
        this.setIsStarfall(nbt.m_128471_("IsStarfall"));
    }

    @Override
    protected void m_7380_(CompoundTag nbt) {
        nbt.m_128379_("IsStarfall", isStarfall());
    }

    @OnlyIn(Dist.CLIENT)
    public static class Renderer extends EntityRenderer<FallingMeteorEntity> {
        private static final ResourceLocation TEXTURE = new ResourceLocation("exolith", "textures/block/meteorite.png");
        private static final ResourceLocation MODEL_ID = new ResourceLocation("exolith", "geometry/meteorite");

        public Renderer(EntityRendererProvider.Context context) {
            super(context);
            this.f_114477_ = 0.5f;
        }

        @Override
        public void m_7392_(FallingMeteorEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
            // This push must pair with the pop below, so that the rotations and scaling don't leak
            // into super's rendering.
            poseStack.m_85836_();
            
            Vec3 vel = entity.m_20184_();
            // Yaw is atan2(x, z) and pitch is atan2(y, horizontal), both in degrees, which points
            // the model along its flight. With velocity (0,-1.28,0.96), yaw is 0° and pitch is
            // about -53.1°.
            double horizontal = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
            float yaw = (float) (Mth.m_14136_(vel.f_82479_, vel.f_82481_) * (180F / (float) Math.PI));
            float pitch = (float) (Mth.m_14136_(vel.f_82480_, horizontal) * (180F / (float) Math.PI));
            
            poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
            
            // Blends last tick's spin with this tick's spin by partialTicks for smooth turning
            // between ticks.
            float sx = Mth.m_14179_(partialTicks, entity.prevSpinX, entity.spinX);
            float sy = Mth.m_14179_(partialTicks, entity.prevSpinY, entity.spinY);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(sx));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(sy));

            float scale = entity.isStarfall() ? 1.2f : 1.0f;
            poseStack.m_85841_(scale, scale, scale);
            // Placed after the scale, so the -0.5 offset is scaled too and becomes -0.6 for
            // starfall.
            poseStack.m_85837_(0, -0.5, 0);

            // When no geometry is stored under MODEL_ID, nothing is drawn, but the pose is still
            // popped and super still runs.
            GeometryData model = GeometryStorage.getGeometry(MODEL_ID);
            if (model != null) {
                // Bones "0" to "7" are always turned on, and "core" is turned on only for
                // starfall. They are set on every call so the bones always match this entity.
                for (int i = 0; i < 8; i++) model.enableBone(String.valueOf(i), true);
                model.enableBone("core", entity.isStarfall());

                // Uses fixed light values instead of packedLight, so the meteor's brightness does
                // not depend on the light around it.
                model.renderModel(poseStack, buffer.m_6299_(StarfallMeteoriteRenderer.MeteoriteRenderType.getNormal(TEXTURE)), 15728880, 0);

                // Starfall meteors get a second pass with the emissive render type over the normal
                // one.
                if (entity.isStarfall()) {
                    RenderType emissive = RenderUtils.getLightTexture(TEXTURE);
                    model.renderModel(poseStack, buffer.m_6299_(emissive), 15728640, 0, 255f);
                }
            }

            poseStack.m_85849_();
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        }

        @Override
        public ResourceLocation m_5478_(FallingMeteorEntity entity) { return TEXTURE; }
    }
}
