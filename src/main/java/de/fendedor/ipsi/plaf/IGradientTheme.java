package de.fendedor.ipsi.plaf;

import javax.swing.plaf.ColorUIResource;

/**
 * A theme that supplies the colours of the gradients painted over controls.
 */
public interface IGradientTheme {

    /** Light, translucent colour at the lit end of a gradient. */
    public ColorUIResource getGradientReflection();

    /** Dark, translucent colour at the shaded end of a gradient. */
    public ColorUIResource getGradientShadow();

    /** Alpha of the shadow painted over backgrounds. */
    public int getBackgroundGradientShadow();
}
