/*
 * Builds a UI resource colour that carries alpha; each component must lie in 0 to 255, else Color
 * throws.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * A ColorUIResource that keeps an alpha value.
 */
public class ColorUIResource2 extends ColorUIResource {

    public ColorUIResource2(int r, int g, int b, int a) {
        super(new Color(r, g, b, a));
    }
}
