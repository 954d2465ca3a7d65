package it.callefen.exolith.client.overlay.data;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * One row of the overlay box. Layout reserves width(font) + 2*padX by height() + 2*padY for each
 * part, and draw receives x and y already offset by padX and padY.
 */
public abstract class OverlayPart {
    /** Extra horizontal padding on each side of the element. */
    public int padX = 0;
    /** Extra vertical padding above and below the element. */
    public int padY = 0;

    /** Convenience: set padding in one call, returns this for chaining. */
    public OverlayPart padding(int x, int y) {
        this.padX = x;
        this.padY = y;
        return this;
    }

    /** The natural (unconstrained) pixel width of this element's content. */
    public abstract int width(Font font);

    /** The natural pixel height of this element. */
    public abstract int height();

    /**
     * Draw the element at (x,y).
     * 
     * @param maxW available content width (box width minus padding)
     */
    public abstract void draw(GuiGraphics graphics, int x, int y, int maxW, Font font);
}
