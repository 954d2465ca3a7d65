package it.callefen.exolith.utils;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RenderUtils {

    /**
     * Full-bright, translucent render type for glowing layers: it ignores world light and blends
     * over what is behind it.
     */
    public static RenderType getLightTexture(ResourceLocation texture) {
        return RenderType.m_110488_(texture);
    }
}
