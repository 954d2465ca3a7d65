package it.callefen.exolith.client.renderer.items;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.exolith.utils.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Draws the meteorite item in two passes over one geometry. The stack and display context are
 * never read, so every stack and view looks the same.
 */
public class StarfallMeteoriteItemRenderer extends BlockEntityWithoutLevelRenderer {

    public static final StarfallMeteoriteItemRenderer INSTANCE = new StarfallMeteoriteItemRenderer();

    public StarfallMeteoriteItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ResourceLocation mainTex = new ResourceLocation("exolith","textures/block/meteorite.png");
        GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith","geometry/meteorite"));

        pose.m_85836_();

        pose.m_85837_(0.5,0,0.5);

        // A scale of 0.001 hides a bone without removing it. Scales set on this model stay in
        // effect for later renderModel calls, so each pass sets every bone it depends on.
        model.getBone("1").setScale(new Vector3f(0.001F,0.001F,0.001F));
        model.getBone("2").setScale(new Vector3f(0.001F,0.001F,0.001F));
        model.getBone("3").setScale(new Vector3f(0.001F,0.001F,0.001F));
        model.getBone("core").setScale(new Vector3f(0.001F,0.001F,0.001F));

        model.renderModel(pose,buffer.m_6299_(RenderType.m_110452_(mainTex)),packedLight,packedOverlay);

        // Second pass: only the core is drawn, fully lit
        for(int j = 0; j < 8; j++){
            model.getBone(""+j).setScale(new Vector3f(0.001F,0.001F,0.001F));
        }

        // The core was hidden for the first pass and is set back to full size only for this one.
        model.getBone("core").setScale(new Vector3f(1,1,1));
        // Same texture as the first pass, but a different render type from RenderUtils for the
        // core.
        // The fixed light value replaces packedLight, so this pass does not depend on world
        // lighting.
        model.renderModel(pose,buffer.m_6299_(RenderUtils.getLightTexture(new ResourceLocation("exolith","textures/block/meteorite.png"))),15728640,packedOverlay);

        // The octants go back to full size, so the next first pass and other renderers of this
        // geometry draw them.
        for(int j = 0; j < 8; j++){
            model.getBone(""+j).setScale(new Vector3f(1,1,1));
        }

        pose.m_85849_();
    }
}
