/*
 * Defines the colours and fonts of a Metal theme, plus the gradient values read through
 * IGradientTheme. Every value is built once per theme instance and returned unchanged. Some
 * getters reuse another field instead of a separate one.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class ConcertTheme extends DefaultMetalTheme implements IGradientTheme
{
  public String getName() 
  { return "Harbor Theme. (c) Example Labs, Interface Division"; }

  // Primary colors
  private final ColorUIResource primary1 = new ColorUIResource(10, 36, 106);
  private final ColorUIResource primary2 = new ColorUIResource(94, 138, 187);
  private final ColorUIResource primary3 = new ColorUIResource(166, 202, 240);

  protected ColorUIResource getPrimary1() { return primary1; }

  protected ColorUIResource getPrimary2() { return primary2; }

  protected ColorUIResource getPrimary3() { return primary3; }

  // Secondary colors
  private final ColorUIResource secondary1 = new ColorUIResource(98, 97, 84);
  private final ColorUIResource secondary2 = new ColorUIResource(128, 126, 100);
  private final ColorUIResource secondary3 = new ColorUIResource(235, 234, 222);

  protected ColorUIResource getSecondary1() { return secondary1; }

  protected ColorUIResource getSecondary2() { return secondary2; }

  protected ColorUIResource getSecondary3() { return secondary3; }

  // MetalTheme methods
  private final ColorUIResource desktopColor = new ColorUIResource(100, 103, 92);

  public ColorUIResource getDesktopColor()
  { return desktopColor; }

  /**
   * Selected menu items and their accelerators use the Metal theme's white.
   */
  public ColorUIResource getMenuSelectedForeground()
  { return getWhite(); }

  public ColorUIResource getAcceleratorSelectedForeground()
  { return getWhite(); }

  private final ColorUIResource controlHighlight = new ColorUIResource(241, 240, 233);

  public ColorUIResource getControlHighlight()
  { return controlHighlight; }

  /**
   * Separators reuse the lightest secondary colour.
   */
  public ColorUIResource getSeparatorBackground()
  { return secondary3; }

  private final ColorUIResource controlShadow = new ColorUIResource(178, 176, 156);

  public ColorUIResource getControlShadow()
  { return controlShadow; }

  private final ColorUIResource controlRollover = new ColorUIResource(255, 204, 51);

  public ColorUIResource getControlRollover()
  { return controlRollover; }

  /**
   * Disabled controls reuse the shadow colour.
   */
  public ColorUIResource getControlDisabled()
  { return controlShadow; }

  // fonts
  private FontUIResource sansSerifPlain12 = new FontUIResource("Sans serif", Font.PLAIN, 12);
  private FontUIResource menuTextFont = new FontUIResource("Sans serif", Font.BOLD, 12);

  public FontUIResource getControlTextFont()
  { return sansSerifPlain12; }

  public FontUIResource getMenuTextFont()
  { return menuTextFont; }

  public FontUIResource getSubTextFont()
  { return sansSerifPlain12; }
    
  // IGradientTheme methods
  private final ColorUIResource gradientReflection = new ColorUIResource2(255, 255, 255, (int) (255 * 0.5f)); // transparent white
  public ColorUIResource getGradientReflection() 
  { return gradientReflection; }
  private final ColorUIResource gradientShadow = new ColorUIResource2(0, 0, 0, 32); // transparent black
  public ColorUIResource getGradientShadow() 
  { return gradientShadow; }

  private final int backgroundGradientShadow = 32;
  public int getBackgroundGradientShadow() 
  { return backgroundGradientShadow; }
}
