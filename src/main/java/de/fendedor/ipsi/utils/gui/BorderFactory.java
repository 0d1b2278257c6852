package de.fendedor.ipsi.utils.gui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * BorderFactory simplifies the use of a border. The improvement is that we prevent
 * the creation of more than one <code>Border</code> object for each standard space.
 * We use only <i>one</i> <code>Border</code> object even if
 * we apply this border to several components. The standard spaces are
 * empty borders.
 * <p/><p/>
 * Additionally a line border for labels is created here.
 *
 * Standard Spaces for a window:
 *
 * public static void addWindowSpaceNWSE(JComponent component)
 * public static void addButtonSpaceN(JComponent component)
 *
 * Important: Different Spaces can be added to one component without changing the
 * prior Spaces.
 *
 * public static void addInnerSpaceN(JComponent component)
 * public static void addInnerSpaceW(JComponent component)
 * public static void addInnerSpaceS(JComponent component)
 * public static void addInnerSpaceE(JComponent component)
 * public static void addInnerSpaceNW(JComponent component)
 * public static void addInnerSpaceNS(JComponent component)
 * public static void addInnerSpaceNE(JComponent component)
 * public static void addInnerSpaceWS(JComponent component)
 * public static void addInnerSpaceWE(JComponent component)
 * public static void addInnerSpaceSE(JComponent component)
 * public static void addInnerSpaceNWS(JComponent component)
 * public static void addInnerSpaceNWE(JComponent component)
 * public static void addInnerSpaceNSE(JComponent component)
 * public static void addInnerSpaceWSE(JComponent component)
 * public static void addInnerSpaceNWSE(JComponent component)
 * <p/><p/>
 *
 * <ul>
 * <li>addWindowSpaceNWSE(JComponent component)- Border is windowspace:
 * a border of 12 pixels on all sides.</li>
 * <li>addButtonSpaceN(JComponent component)      - Border is a space of
 * 18 pixels on the north side above the buttons.</li>
 * <li>addInnerSpaceX                             - see method name: contains
 * letters of composites: NorthSide (N), WestSide (W), SouthSide (S) or EastSide (E).
 * Spaces added in this way have 6 pixels.
 * </li>
 * </ul>
 * <p/><p/>
 *
 * Other border methods:
 * <ul>
 * <li>addSpace(JComponent component, int width)
 * <li>addSpace(JComponent component, int north, int west, int south, int east)
 * <li>addOuterBorder(JComponent component, Border border)
 * <li>addInnerBorder(JComponent component, Border border)
 * <li>createCompoundBorder(Border outsideBorder, Border insideBorder): returns
 *     the other border if one of them is null.
 * </ul>
 * <p/><p/>
 *
 * <b>Note:</b> all Methods in this class are static and do not need a <code>BorderFactory</code>
 * object.
 */

public class BorderFactory
    implements GUIConstants {

  /**
   * All members are static, so no instance is ever needed.
   */
  private BorderFactory() {
    // hide constructor
  }

  /**
   * Each shared border is created on first use and then reused for every component. An empty
   * border keeps no per-component state, so one instance can serve many components.
   */
  private static Border borderWindowSpaceNWSE = null;
  private static Border borderButtonSpaceN = null;
  private static Border borderInnerSpaceN = null;
  private static Border borderInnerSpaceW = null;
  private static Border borderInnerSpaceS = null;
  private static Border borderInnerSpaceE = null;
  private static Border borderInnerSpaceNW = null;
  private static Border borderInnerSpaceNS = null;
  private static Border borderInnerSpaceNE = null;
  private static Border borderInnerSpaceWS = null;
  private static Border borderInnerSpaceWE = null;
  private static Border borderInnerSpaceSE = null;
  private static Border borderInnerSpaceNWS = null;
  private static Border borderInnerSpaceNWE = null;
  private static Border borderInnerSpaceNSE = null;
  private static Border borderInnerSpaceWSE = null;
  private static Border borderInnerSpaceNWSE = null;

  /* - - - - - - - - - - - - - - - - - - -
   * - - - - Window Space - - - - - - - - -
   * - - - - - - - - - - - - - - - - - - -
   */

  /**
   * Adds an outer window border (with housekeeping) to the given <code>JComponent</code>.
   */
  public static void addWindowSpaceNWSE(JComponent component) {
    if (borderWindowSpaceNWSE == null) {
      // 12 pixels on each side. The new space goes outside any existing border, which is kept
      // inside it. Calling this twice stacks two layers, giving 24 pixels.
      borderWindowSpaceNWSE = createEmptyBorder(12, 12, 12, 12);
    }
    component.setBorder(createCompoundBorder(borderWindowSpaceNWSE, component.getBorder()));
  }

  /**
   * Adds an outer north border (with housekeeping) to the given <code>JComponent</code>.
   */
  public static void addButtonSpaceN(JComponent component) {
    if (borderButtonSpaceN == null) {
      // Only the top gets space, 18 pixels, which separates the buttons from the content above
      // them.
      borderButtonSpaceN = createEmptyBorder(18, 0, 0, 0);
    }
    component.setBorder(createCompoundBorder(borderButtonSpaceN, component.getBorder()));
  }

  /* - - - - - - - - - - - - - - - - - - -
   * - - - - Inner Space - - - - - - - - -
   * - - - - - - - - - - - - - - - - - - -
   */

  /**
   * Adds an outer north border (with housekeeping) of type inner space to the
   * given <code>JComponent</code>.
   */
  public static void addInnerSpaceN(JComponent component) {
    // The one-argument forms all place the space outside the current border.
    addInnerSpaceN(component, true); /* add as outer border */
  }

  /**
   * Adds a north border (with housekeeping) of type inner space to the given
   * <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceN(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceN == null) {
      // 6 pixels on top. With an existing 1-pixel line border the top inset becomes 7 and the
      // other sides stay at 1.
      borderInnerSpaceN = createEmptyBorder(6, 0, 0, 0);
    }

    // Outer puts the space around the existing border; inner puts it between that border and the
    // content. If the component has no border, both give the same plain empty border.
    if (asOuterBorder)
      component.setBorder(createCompoundBorder(borderInnerSpaceN, component.getBorder()));
    else
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceN));
  }

  /**
   * Adds an outer west border (with housekeeping) of type inner space to the
   * given <code>JComponent</code>.
   */
  public static void addInnerSpaceW(JComponent component) {
    addInnerSpaceW(component, true); /* add as outer border */
  }

  /**
   * Adds a west border (with housekeeping) of type inner space to the given
   * <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceW(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceW == null) {
      // Arguments run north, west, south, east, so the 6 here is the left side only.
      borderInnerSpaceW = createEmptyBorder(0, 6, 0, 0);
    }

    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceW, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceW));
    }
  }

  /**
   * Adds an outer south border (with housekeeping) of type inner space to the
   * given <code>JComponent</code>.
   */
  public static void addInnerSpaceS(JComponent component) {
    addInnerSpaceS(component, true); /* add as outer border */
  }

  /**
   * Adds a south border (with housekeeping) of type innerspace to the given
   * <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceS(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceS == null) {
      // 6 pixels at the bottom only.
      borderInnerSpaceS = createEmptyBorder(0, 0, 6, 0);
    }

    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceS, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceS));
    }
  }

  /**
   * Adds an outer east border (with housekeeping) of type inner space to the
   * given <code>JComponent</code>.
   */
  public static void addInnerSpaceE(JComponent component) {
    addInnerSpaceE(component, true); /* add as outer border */
  }

  /**
   * Adds a east border (with housekeeping) of type innerspace to the given
   * <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceE == null) {
      // 6 pixels on the right only.
      borderInnerSpaceE = createEmptyBorder(0, 0, 0, 6);
    }

    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceE, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceE));
    }
  }

  /**
   * Adds an outer north and west border (with housekeeping) of type inner space
   * to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceNW(JComponent component) {
    addInnerSpaceNW(component, true); /* add as outer border */
  }

  /**
   * Adds a north and west border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceNW(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceNW == null) {
      // Top and left get 6 each. A component with no border ends up with insets 6, 6, 0, 0.
      borderInnerSpaceNW = createEmptyBorder(6, 6, 0, 0);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceNW, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceNW));
    }
  }

  /**
   * Adds an outer north and south border (with housekeeping) of type inner
   * space to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceNS(JComponent component) {
    addInnerSpaceNS(component, true); /* add as outer border */
  }

  /**
   * Adds a north and south border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceNS(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceNS == null) {
      // Top and bottom get 6 each, so the vertical insets grow by 12.
      borderInnerSpaceNS = createEmptyBorder(6, 0, 6, 0);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceNS, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceNS));
    }
  }

  /**
   * Adds an outer north and east border (with housekeeping) of type inner space
   * to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceNE(JComponent component) {
    addInnerSpaceNE(component, true); /* add as outer border */
  }

  /**
   * Adds a north and east border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceNE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceNE == null) {
      // Top and right get 6 each.
      borderInnerSpaceNE = createEmptyBorder(6, 0, 0,
                                                            6);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceNE, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceNE));
    }
  }


  /**
   * Adds an outer west and south border (with housekeeping) of type inner space
   * to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceWS(JComponent component) {
    addInnerSpaceWS(component, true); /* add as outer border */
  }

  /**
   * Adds a west and south border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceWS(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceWS == null) {
      // Left and bottom get 6 each.
      borderInnerSpaceWS = createEmptyBorder(0, 6, 6, 0);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceWS, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceWS));
    }
  }

  /**
   * Adds an outer west and east border (with housekeeping) of type inner space
   * to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceWE(JComponent component) {
    addInnerSpaceWE(component, true); /* add as outer border */
  }

  /**
   * Adds a west and east border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceWE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceWE == null) {
      // Left and right get 6 each, so the horizontal insets grow by 12.
      borderInnerSpaceWE = createEmptyBorder(0, 6, 0,
                                                            6);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceWE, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceWE));
    }
  }

  /**
   * Adds an outer south and east border (with housekeeping) of type inner space
   * to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceSE(JComponent component) {
    addInnerSpaceSE(component, true); /* add as outer border */
  }

  /**
   * Adds a south and east border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceSE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceSE == null) {
      // Bottom and right get 6 each.
      borderInnerSpaceSE = createEmptyBorder(0, 0, 6,
                                                            6);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceSE, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceSE));
    }
  }

  /**
   * Adds an outer north, west and south border (with housekeeping) of type
   * inner space to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceNWS(JComponent component) {
    addInnerSpaceNWS(component, true); /* add as outer border */
  }

  /**
   * Adds a north, west and south border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceNWS(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceNWS == null) {
      // Every side but the right gets 6 pixels.
      borderInnerSpaceNWS = createEmptyBorder(6, 6,
                                                            6, 0);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceNWS, component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(), borderInnerSpaceNWS));
    }
  }

  /**
   * Adds an outer north, west and east border (with housekeeping) of type
   * inner space to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceNWE(JComponent component) {
    addInnerSpaceNWE(component, true); /* add as outer border */
  }

  /**
   * Adds a north, west and east border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceNWE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceNWE == null) {
      // Every side but the bottom gets 6 pixels.
      borderInnerSpaceNWE = createEmptyBorder(6, 6,
                                                            0, 6);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceNWE,
                                               component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(),
                                               borderInnerSpaceNWE));
    }
  }

  /**
   * Adds an outer north, south and east border (with housekeeping) of type
   * inner space to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceNSE(JComponent component) {
    addInnerSpaceNSE(component, true); /* add as outer border */
  }

  /**
   * Adds a north, south and east border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceNSE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceNSE == null) {
      // Every side but the left gets 6 pixels.
      borderInnerSpaceNSE = createEmptyBorder(6, 0,
                                                            6, 6);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceNSE,
                                               component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(),
                                               borderInnerSpaceNSE));
    }
  }

  /**
   * Adds an outer west, south and east border (with housekeeping) of type
   * inner space to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceWSE(JComponent component) {
    addInnerSpaceWSE(component, true); /* add as outer border */
  }

  /**
   * Adds a west, south and east border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceWSE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceWSE == null) {
      // Every side but the top gets 6 pixels.
      borderInnerSpaceWSE = createEmptyBorder(0, 6,
                                                            6, 6);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceWSE,
                                               component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(),
                                               borderInnerSpaceWSE));
    }
  }

  /**
   * Adds an outer north, west, south and east border (with housekeeping) of type
   * inner space to the given <code>JComponent</code>.
   */
  public static void addInnerSpaceNWSE(JComponent component) {
    addInnerSpaceNWSE(component, true); /* add as outer border */
  }

  /**
   * Adds a north, west, south and east border (with housekeeping) of type innerspace to the
   * given <code>JComponent</code>.
   *
   * @param component the component to add the border to.
   * @param asOuterBorder true, if the border should be added as the outer border,
   *      false, if the border should be added as the inner border.
   */
  public static void addInnerSpaceNWSE(JComponent component, boolean asOuterBorder) {
    if (borderInnerSpaceNWSE == null) {
      // 6 on all sides, so the insets add 12 to both width and height.
      borderInnerSpaceNWSE = createEmptyBorder(6, 6,
                                                            6, 6);
    }
    if (asOuterBorder) {
      component.setBorder(createCompoundBorder(borderInnerSpaceNWSE,
                                               component.getBorder()));
    }
    else {
      component.setBorder(createCompoundBorder(component.getBorder(),
                                               borderInnerSpaceNWSE));
    }
  }

  /* - - - - - - - - - - - - - - - - - - -
   * - - - - Space with Borders  - - - - -
   * - - - - - - - - - - - - - - - - - - -
   */

  /**
   * Adds an outer empty border of given <code>width</code>
   * to the given component.
   *
   * @param component the component to add the space.
   */
  public static void addSpace(JComponent component, int width) {
    // One width is used for all four sides.
    addSpace(component, width, width, width, width);
  }

  public static void addSpace(JComponent component, int north, int west,
                              int south, int east) {
    // Unlike the addInnerSpace methods, this builds a new border on every call; nothing is cached.
    addOuterBorder(component, createEmptyBorder(north, west, south, east));
  }

  /**
   * Adds an empty border of the given <code>size</code> to the given <code>component</code>.
   * @param component the component to add the border.
   * @param size an <code>int</code> specifying the space in pixels (will be added to
   *      all four sides).
   * @param asOuterBorder true, if the space should be added as the outer border, else the
   *      space will be added as the inner border.
   */
  public static void addEmptyBorder(JComponent component,
                                    int size, boolean asOuterBorder) {
    // A new empty border is made on each call. The size is used for all four sides and is passed
    // to Swing as given.
    if (asOuterBorder)
      component.setBorder(createCompoundBorder(
          createEmptyBorder(size, size, size, size), component.getBorder()));
    else
      component.setBorder(createCompoundBorder(component.getBorder(),
          createEmptyBorder(size, size, size, size)));
  }

  /* - - - - - - - - - - - - - - - - - - -
   * - - - - Free Borders  - - - - - - - -
   * - - - - - - - - - - - - - - - - - - -
   */

  /**
   * Adds an outer border to the given component.
   */
  public static void addOuterBorder(JComponent component, Border border) {
    // A null border leaves the component unchanged.
    if (border != null)
      component.setBorder(createCompoundBorder(border, component.getBorder()));
  }

  public static void addInnerBorder(JComponent component, Border border) {
    // Same as addOuterBorder, but the new border goes inside the existing one, next to the
    // content.
    if (border != null)
      component.setBorder(createCompoundBorder(component.getBorder(), border));
  }

  /**
   * Returns the one non-null border without wrapping it, and null when both are null, which
   * setBorder accepts as no border.
   */
  public static Border createCompoundBorder(Border outsideBorder, Border insideBorder) {

    /* handle cases when not both are present */

    if (outsideBorder == null)
      return insideBorder;

    if (insideBorder == null)
      return outsideBorder;

    /* if both bordes are specified, create a compound border */

    return javax.swing.BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
  }

  /**
   * The order north, west, south, east matches Swing's top, left, bottom, right.
   */
  public static Border createEmptyBorder(int north, int west, int south, int east) {
    return javax.swing.BorderFactory.createEmptyBorder(north, west, south, east);
  }

  /* - - - - - - - - - - - - - - - - - - -
   * - - - - Label - Borders  - - - - - - -
   * - - - - - - - - - - - - - - - - - - -
   */

  private static Border innerLabelBorder = BorderFactory.createEmptyBorder(1, 6, 2, 6);
  /**
   * Both label parts are built once when the class loads and are shared by every label border. The
   * unqualified BorderFactory here means this class.
   */
  private static Border outerLabelBorder = BorderFactory.createLineBorder(
      new Color(128, 128, 128));

  /**
   * @return a <code>CompoundBorder</code> created from an empty inner border and
   * a line border around it. Note that this <code>Border</code> is created new
   * on each call of this method - so don't send the same <code>Border</code> to
   * more than one component.
   */
  public static Border createLabelLineBorder() {
    // Each call returns a new compound border, but its line and empty parts are the same shared
    // instances. The 1-pixel gray line plus 1, 6, 2, 6 of space puts the text 2 pixels inside the
    // top edge, 3 above the bottom edge and 7 from each side.
    return createCompoundBorder(outerLabelBorder, innerLabelBorder);
  }

  /**
   * @return a special <code>Border</code> containing etched lines with a
   *      title on top.
   */
  public static Border createTitledBorder(String title) {
    // A new etched border and titled border are made on every call.
    return javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), title);
  }

  public static Border createEtchedBorder() {
    return javax.swing.BorderFactory.createEtchedBorder();
  }

  /**
   * The line is 1 pixel thick.
   */
  public static Border createLineBorder(Color lineColor) {
    return javax.swing.BorderFactory.createLineBorder(lineColor);
  }

}
