// Stand-in for Minecraft's FinishedRecipe (not available here): a generated recipe ready to be written as JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface FinishedRecipe {
    ResourceLocation m_6445_();
    JsonObject m_125966_();
    JsonObject m_5860_();
}
