// Stand-in for Minecraft's AbstractCookingRecipe (not available here): only what this mod's data needs.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<Container> {
    protected final RecipeType<?> f_43726_;
    protected final ResourceLocation f_43727_;
    protected final String f_43728_;
    protected final CookingBookCategory category;
    protected final Ingredient f_43729_;
    protected final ItemStack f_43730_;
    protected final float f_43731_;
    protected final int f_43732_;

    public AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float xp, int time) {
        f_43726_ = type;
        f_43727_ = id;
        f_43728_ = group;
        this.category = category;
        f_43729_ = ingredient;
        f_43730_ = result;
        f_43731_ = xp;
        f_43732_ = time;
    }

    public boolean m_5818_(Container c, Level level) { return f_43729_.test(c.m_8020_(0)); }

    public ItemStack m_5874_(Container c, RegistryAccess access) { return f_43730_.m_41777_(); }

    public boolean m_8004_(int w, int h) { return true; }

    public ItemStack m_8043_(RegistryAccess access) { return f_43730_; }

    public NonNullList<Ingredient> m_7527_() { return NonNullList.m_122783_(Ingredient.f_43901_, f_43729_); }

    public ResourceLocation m_6423_() { return f_43727_; }

    public RecipeType<?> m_6671_() { return f_43726_; }
}
