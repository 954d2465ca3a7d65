// Stand-in for JEI's IDrawableBuilder (not available here): builds a drawable from a texture region.
package mezz.jei.api.gui.drawable;

public interface IDrawableBuilder {
    IDrawableBuilder setTextureSize(int width, int height);

    IDrawable build();
}
