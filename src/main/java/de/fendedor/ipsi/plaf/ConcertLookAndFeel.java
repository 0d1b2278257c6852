/*
 * Builds a Swing look and feel on top of Metal that replaces many of Metal's UI delegates,
 * borders, icons, colours and sizes. When Swing asks for the defaults table, getDefaults first
 * installs a fresh ConcertTheme as the current Metal theme. Metal then builds the table, calling
 * initClassDefaults and initComponentDefaults here, which read colours from that theme. Most
 * borders and several icons are registered as lazy values, so ConcertBorders and
 * ConcertIconFactory are only reached when a component first looks up that key. The static
 * currentTheme field, set through setCurrentTheme, backs the public static colour getters at the
 * end.
 */
package de.fendedor.ipsi.plaf;

import com.jgoodies.looks.common.ShadowPopupFactory;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Look and feel for the CONCERT project.
 */
public class ConcertLookAndFeel extends MetalLookAndFeel {
    /**
     * Joined with a UI class ID by putUIClassID, so each overridden delegate must live in this
     * package under the name Concert plus the ID.
     */
    private static final String classNamePrefix =
        "de.fendedor.ipsi.plaf.Concert";
    /**
     * Used in two ways below: with a method name, a lazy value calls that static getter; with a
     * "$Name" suffix, it names a nested class that is built through its no-argument constructor.
     */
    private static final String bordersClassName =
        "de.fendedor.ipsi.plaf.ConcertBorders";
    private static final String iconsClassName =
        "de.fendedor.ipsi.plaf.ConcertIconFactory";
    /**
     * Begins with "/", so makeIcon(getClass(), ...) looks the file up from the classpath root
     * rather than relative to this class's package.
     */
    private static final String resDir    = "/de/fendedor/ipsi/plaf/res/";

    /**
     * Static and shared by every instance; it is written only by this class's setCurrentTheme, so
     * a theme set directly through MetalLookAndFeel.setCurrentTheme is not seen by the getters
     * below.
     */
    private static MetalTheme currentTheme;

    /**
     * @see javax.swing.LookAndFeel#getID
     */
    public String getID() {
        return "CONCERT";
    }

    /**
     * @see javax.swing.LookAndFeel#getName
     */
    public String getName() {
        return "CONCERT Look&Feel";
    }

    /**
     * @see javax.swing.LookAndFeel#getDescription
     */
    public String getDescription() {
        return "Look&Feel of Example Institute, CONCERT Division. " +
               "(c) by Example Institute, Example City";
    }

    /**
     * @see javax.swing.LookAndFeel#isNativeLookAndFeel
     */
    public boolean isNativeLookAndFeel() {
        return false;
    }

    /**
     * @see javax.swing.LookAndFeel#isSupportedLookAndFeel
     */
    public boolean isSupportedLookAndFeel() {
        // Returning true lets UIManager.setLookAndFeel install this look and feel on any platform
        // instead of rejecting it.
        return true;
    }

    /**
     * @see javax.swing.LookAndFeel#getSupportsWindowDecorations
     */
    public boolean getSupportsWindowDecorations() {
        // Must be true for JFrame.setDefaultLookAndFeelDecorated and
        // JDialog.setDefaultLookAndFeelDecorated, called in initComponentDefaults, to take effect,
        // so frames and dialogs get title bars drawn by the look and feel.
        return true;
    }

    /**
     * @see javax.swing.LookAndFeel#getDefaults
     */
    public UIDefaults getDefaults() {
        // The theme has to be current before super.getDefaults builds the table, because Metal's
        // static colour getters used in initComponentDefaults read it. Each call installs a new
        // ConcertTheme, replacing any theme set earlier through setCurrentTheme.
        setCurrentTheme(new ConcertTheme());
        return super.getDefaults();
    }

    /**
     * Sets Metal's current theme and keeps it in currentTheme so the static getters below can cast
     * it to ConcertTheme or IGradientTheme. If another class sets the theme through Metal alone,
     * the two stop matching.
     */
    public static void setCurrentTheme(MetalTheme theme) {
        MetalLookAndFeel.setCurrentTheme(theme);
        currentTheme = theme;
    }

    /**
     * @see javax.swing.LookAndFeel#initialize
     */
    public void initialize() {
        super.initialize();
        // Installs the JGoodies shadow popup factory after Metal's own setup, so popup menus and
        // tooltips are created through it while this look and feel is active.
        ShadowPopupFactory.install();
    }

    public void uninitialize() {
        super.uninitialize();
        // Pairs with initialize so the popup factory that was replaced when this look and feel was
        // installed is put back when it is removed.
        ShadowPopupFactory.uninstall();
    }

    /**
     * Add class ID names used in this look and feel to its own UIDefaults table.
     */
    protected void initClassDefaults(UIDefaults table) {
        // Runs first so every putUIClassID call below overwrites the Metal delegate name already
        // in the table, while IDs not listed keep Metal's delegate.
        super.initClassDefaults(table);
        
        // Overwrite UI delegates from superclass
        putUIClassID(table, "ButtonUI");
        putUIClassID(table, "CheckBoxUI");
        putUIClassID(table, "ComboBoxUI");
        
        // Only when ConcertUtils.isNewWindowsOS() is true is the file chooser replaced; otherwise
        // Metal's file chooser delegate stays in place.
        if(ConcertUtils.isNewWindowsOS())
            putUIClassID(table, "FileChooserUI");
        
        putUIClassID(table, "InternalFrameUI");
        putUIClassID(table, "PopupMenuSeparatorUI");
        putUIClassID(table, "ProgressBarUI");
        putUIClassID(table, "RadioButtonUI");
        putUIClassID(table, "RootPaneUI");
		putUIClassID(table, "ScrollBarUI");
        putUIClassID(table, "SeparatorUI");
        putUIClassID(table, "SliderUI");
        putUIClassID(table, "SpinnerUI");
        putUIClassID(table, "SplitPaneUI");
        putUIClassID(table, "TabbedPaneUI");
        putUIClassID(table, "ToggleButtonUI");
		putUIClassID(table, "ToolBarSeparatorUI");
        putUIClassID(table, "ToolBarUI");
    }
    
    /**
     * Registers a UI delegate class named from the prefix and the ID. For example, "ButtonUI" maps
     * to "de.fendedor.ipsi.plaf.ConcertButtonUI". A class of exactly that name with a static createUI
     * must exist, or creating that component fails. The entry goes into the look and feel's own
     * table, so it is dropped when another look and feel is set.
     */
    private void putUIClassID(UIDefaults table, String uiClassID) {
        table.put(uiClassID, classNamePrefix + uiClassID);
    }
    
    /**
     * @see javax.swing.plaf.basic.BasicLookAndFeel#initComponentDefaults
     */
    protected void initComponentDefaults(UIDefaults table) {
        // Must run first: later entries overwrite Metal's values, and the title pane foregrounds
        // below copy "activeCaptionText", which only exists once the superclass has filled the
        // table.
        super.initComponentDefaults(table);

        // Localized strings are then looked up in this bundle base name, chosen by the requested
        // locale, alongside the bundles the superclass added.
        table.addResourceBundle("de.fendedor.ipsi.plaf.res.concert");

        // These static flags affect every frame and dialog created from now on, and they stay set
        // even after another look and feel is installed.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        
        
        // Each lazy value is resolved separately for every key it is stored under, so for example
        // "ScrollPane.border" and "Table.scrollPaneBorder" each build their own ScrollPaneBorder
        // on first lookup, while getter-based values return whatever the getter returns.
        Object textFieldBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName, "getTextFieldBorder");
        Object progressBarBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName, "getProgressBarBorder");

        Object buttonBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName, "getButtonBorder");
        Object comboBoxBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName, "getComboBoxBorder");
        Object scrollPaneBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$ScrollPaneBorder");
        Object toggleButtonBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName, "getToggleButtonBorder");

        Object menuBarBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$MenuBarBorder");
        Object menuItemBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$MenuItemBorder");
        Object popupMenuBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$PopupMenuBorder");
        Object tableHeaderBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$TableHeaderBorder");
        Object toolBarBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$ToolBarBorder");

        Object windowBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$WindowBorder");
        Object internalFrameBorder =
            new UIDefaults.ProxyLazyValue(bordersClassName +
                                          "$InternalFrameBorder");
        // Built at once rather than lazily, so this single instance is the value of
        // "SplitPaneDivider.border" from the start.
        Object splitPaneDividerBorder =
            new ConcertBorders.SplitPaneDividerBorder();

        table.put("CheckBox.icon",
                      new UIDefaults.ProxyLazyValue(iconsClassName,
                                         "getCheckBoxIcon"));

        table.put("RadioButton.icon",
                      new UIDefaults.ProxyLazyValue(iconsClassName,
                                         "getRadioButtonIcon"));

        table.put("Button.border", buttonBorder);
        table.put("ToggleButton.border", toggleButtonBorder);

        table.put("ToolBar.border", toolBarBorder);
		// Width 24 and height 7 become the size of toolbar separators.
		table.put("ToolBar.separatorSize", new DimensionUIResource(24, 7));
		// Metal's static colour getter reads the current theme, so this value comes from the
		// ConcertTheme set in getDefaults.
		table.put("ToolBarSeparator.foreground", getControlShadow());

        // A single InsetsUIResource is shared by all text components below; as a UIResource it is
        // swapped out when the look and feel changes, unlike a margin set by application code.
        Insets textMargin = new InsetsUIResource(1,1,2,2);
        table.put("FormattedTextField.margin", textMargin);
        table.put("FormattedTextField.border", textFieldBorder);
        table.put("PasswordField.margin", textMargin);
        table.put("PasswordField.border", textFieldBorder);
        table.put("TextArea.margin", textMargin);
        // Goes to UIManager's defaults rather than this table; putting null removes any
        // "TextArea.border" entry there, so the value from the look and feel table applies.
        UIManager.put("TextArea.border", null);
        table.put("TextField.margin",
                      textMargin);
        table.put("TextField.border", textFieldBorder);
        table.put("TextPane.margin", textMargin);
        table.put("TextPane.border", textFieldBorder);

        table.put("RadioButton.border", buttonBorder);
        table.put("CheckBox.border", buttonBorder);

        table.put("Spinner.border", textFieldBorder);
        // Insets are given as top, left, bottom, right: the spinner's arrow buttons get 0 at the
        // top and 1 pixel on the other sides.
        table.put("Spinner.arrowButtonInsets", new Insets(0,1,1,1));

        table.put("MenuBar.border", menuBarBorder);

        table.put("Menu.border", menuItemBorder);
        table.put("MenuItem.border", menuItemBorder);
        table.put("CheckBoxMenuItem.border", menuItemBorder);
        table.put("CheckBoxMenuItem.checkIcon",
                      new UIDefaults.ProxyLazyValue(iconsClassName,
                                                    "getCheckBoxMenuItemIcon"));
        table.put("RadioButtonMenuItem.border", menuItemBorder);
        table.put("RadioButtonMenuItem.checkIcon",
                      new UIDefaults.ProxyLazyValue(iconsClassName,
                                                    "getRadioButtonMenuItemIcon"));

        table.put("PopupMenu.border", popupMenuBorder);

        table.put("MenuItem.acceleratorDelimiter", "+");
        FontUIResource menuFont = new FontUIResource("SansSerif", Font.PLAIN, 12);
        // Accelerator text is drawn at 11 points, one point smaller than the 12-point sans serif
        // base font.
        table.put("MenuItem.acceleratorFont", menuFont.deriveFont(11.0f));

        table.put("SplitPane.border", new ConcertBorders.SplitPaneBorder());
        // The divider between split pane halves is 8 pixels wide.
        table.put("SplitPane.dividerSize", new Integer(8));

        // Color für Pfeil im Splitpane-Divider
        table.put("SplitPaneDivider.arrowColor", ConcertLookAndFeel.getControlShadow());
		table.put("SplitPaneDivider.arrowPressedColor", ConcertLookAndFeel.getControlDarkShadow());
		table.put("SplitPaneDivider.arrowRolloverColor", ConcertLookAndFeel.getPrimaryControlDarkShadow());

        table.put("SplitPaneDivider.border", splitPaneDividerBorder);

        // All eight root pane decoration styles share one lazy WindowBorder value, each resolved
        // separately on first lookup of its key.
        table.put("RootPane.colorChooserDialogBorder", windowBorder);
        table.put("RootPane.errorDialogBorder", windowBorder);
        table.put("RootPane.fileChooserDialogBorder", windowBorder);
        table.put("RootPane.frameBorder", windowBorder);
        table.put("RootPane.informationDialogBorder", windowBorder);
        table.put("RootPane.plainDialogBorder", windowBorder);
        table.put("RootPane.questionDialogBorder", windowBorder);
        table.put("RootPane.warningDialogBorder", windowBorder);
		
		// Both snapping ranges are stored as 12 for whichever delegate reads these keys.
		table.put("RootPane.screenSnappingRange",new Integer(12));
		table.put("RootPane.windowSnappingRange",new Integer(12));
		
        table.put("OptionPane.errorDialog.titlePane.background",
                       new ColorUIResource(229, 80, 80));
        table.put("OptionPane.errorDialog.titlePane.shadow",
                       new ColorUIResource(255, 204, 204));
        // Copies a colour the superclass already put in the table, so the error title text matches
        // the normal active caption text.
        table.put("OptionPane.errorDialog.titlePane.foreground",
                       table.getColor("activeCaptionText"));

        table.put("OptionPane.warningDialog.titlePane.background",
                       new ColorUIResource(255, 192, 21));
        table.put("OptionPane.warningDialog.titlePane.shadow",
                       new ColorUIResource(255, 244, 213));
        table.put("OptionPane.warningDialog.titlePane.foreground",
                       table.getColor("activeCaptionText"));

        table.put("OptionPane.questionDialog.titlePane.background",
                       getPrimaryControlShadow());
        // Derived from the theme's primary control colour: brighter() makes each colour component
        // about a third lighter.
        table.put("OptionPane.questionDialog.titlePane.shadow",
                       getPrimaryControl().brighter());
        table.put("OptionPane.questionDialog.titlePane.foreground",
                       table.getColor("activeCaptionText"));

        table.put("InternalFrame.border", internalFrameBorder);
        table.put("InternalFrame.optionDialogBorder", internalFrameBorder);

        table.put("InternalFrame.paletteBorder",
                      new UIDefaults.ProxyLazyValue(bordersClassName +
                                                    "$PaletteBorder"));
        // Palette-style internal frames get a title bar 12 pixels high.
        table.put("InternalFrame.paletteTitleHeight", new Integer(12));
        // Image icons stay in UIManager's own defaults, here and further down: an entry whose file
        // is missing resolves to null there and is dropped, so Metal's icon is shown instead.
        UIManager.put("InternalFrame.paletteCloseIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "palette-close.png"));

        // A scroll bar thumb is never drawn smaller than 16 by 16 pixels, even for very long
        // content.
        table.put("ScrollBar.minimumThumbSize", new DimensionUIResource(16, 16));

        table.put("ScrollPane.border", scrollPaneBorder);

        table.put("TableHeader.cellBorder", tableHeaderBorder);

        table.put("ProgressBar.border", progressBarBorder);

        table.put("ComboBox.border", comboBoxBorder);

        // Tabbed panes take their light edge colour from the theme's control highlight.
        table.put("TabbedPane.light", getControlHighlight());

        table.put("Table.scrollPaneBorder", scrollPaneBorder);
        
        // A fixed pale yellow background for tooltips, independent of the theme.
        table.put("ToolTip.background", new ColorUIResource(255, 255, 225));
        
        // Each title bar button gets four images, for normal, rollover, pressed and disabled
        // states, loaded from resDir.
        UIManager.put("InternalFrame.iconifyIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-iconify.gif"));
        UIManager.put("InternalFrame.iconifyRolloverIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-iconify-rollover.gif"));
        UIManager.put("InternalFrame.iconifyPressedIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-iconify-pressed.gif"));
        UIManager.put("InternalFrame.iconifyDisabledIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-iconify-disabled.gif"));
        
        UIManager.put("InternalFrame.minimizeIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-minimize.gif"));
        UIManager.put("InternalFrame.minimizeRolloverIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-minimize-rollover.gif"));
        UIManager.put("InternalFrame.minimizePressedIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-minimize-pressed.gif"));
        UIManager.put("InternalFrame.minimizeDisabledIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-minimize-disabled.gif"));

        UIManager.put("InternalFrame.maximizeIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-maximize.gif"));
        UIManager.put("InternalFrame.maximizeRolloverIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-maximize-rollover.gif"));
        UIManager.put("InternalFrame.maximizePressedIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-maximize-pressed.gif"));
        UIManager.put("InternalFrame.maximizeDisabledIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-maximize-disabled.gif"));

        UIManager.put("InternalFrame.closeIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-close.gif"));
        UIManager.put("InternalFrame.closeRolloverIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-close-rollover.gif"));
        UIManager.put("InternalFrame.closePressedIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-close-pressed.gif"));
        UIManager.put("InternalFrame.closeDisabledIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "title-close-disabled.gif"));

        UIManager.put("OptionPane.errorIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "error.gif"));
        UIManager.put("OptionPane.informationIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "information.gif"));
        UIManager.put("OptionPane.warningIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "warning.gif"));
        UIManager.put("OptionPane.questionIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "question.gif"));

        // The same open-folder and leaf images are also used for Tree.openIcon and Tree.leafIcon
        // below.
        UIManager.put("FileView.directoryIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-open.png"));
        UIManager.put("FileView.fileIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-leaf.png"));
        UIManager.put("FileView.computerIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-computer.gif"));
        UIManager.put("FileView.hardDriveIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-harddisk.png"));
        UIManager.put("FileView.floppyDriveIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-floppy.png"));

        UIManager.put("FileChooser.detailsViewIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "file-details.gif"));
        UIManager.put("FileChooser.homeFolderIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "home.gif"));
        UIManager.put("FileChooser.listViewIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "file-list.gif"));
        UIManager.put("FileChooser.newFolderIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "new-folder.gif"));
        UIManager.put("FileChooser.upFolderIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "up-folder.gif"));

        UIManager.put("Tree.openIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-open.png"));
        UIManager.put("Tree.closedIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-folder.gif"));
        UIManager.put("Tree.leafIcon",
                       LookAndFeel.makeIcon(getClass(), resDir + "tree-leaf.png"));
        // Unlike the image icons above, the tree handles and slider thumbs are built by
        // ConcertIconFactory getters on first lookup.
        table.put("Tree.expandedIcon",
                      new UIDefaults.ProxyLazyValue("de.fendedor.ipsi.plaf.ConcertIconFactory",
                                                    "getTreeExpandedIcon"));
        table.put("Tree.collapsedIcon",
                      new UIDefaults.ProxyLazyValue("de.fendedor.ipsi.plaf.ConcertIconFactory",
                                                    "getTreeCollapsedIcon"));
                                                    
        table.put("Slider.horizontalThumbIcon",
        		new UIDefaults.ProxyLazyValue("de.fendedor.ipsi.plaf.ConcertIconFactory",
        				"getHorizontalSliderThumbIcon"));
        table.put("Slider.verticalThumbIcon",
        		new UIDefaults.ProxyLazyValue("de.fendedor.ipsi.plaf.ConcertIconFactory",
        				"getVerticalSliderThumbIcon"));

    }

    /**
     * Gives null whenever the current theme is not a ConcertTheme, for example before getDefaults
     * has run or after setCurrentTheme was given another theme, so callers must handle null.
     */
    public static ColorUIResource getControlRollover() {
	    if (currentTheme instanceof ConcertTheme) {
		    return ((ConcertTheme)currentTheme).getControlRollover();
        }
        return null;
    }

    public static ColorUIResource getGradientReflection() {
	     // A null theme fails the instanceof test as well, so any theme not implementing
	     // IGradientTheme yields null.
	     if (currentTheme != null && currentTheme instanceof IGradientTheme)
			 return ((IGradientTheme)currentTheme).getGradientReflection();
		 return null;
	}
	
    /**
     * Same rule as getGradientReflection: null unless the current theme implements IGradientTheme.
     */
    public static ColorUIResource getGradientShadow() {
	     if (currentTheme != null && currentTheme instanceof IGradientTheme)
			 return ((IGradientTheme)currentTheme).getGradientShadow();
		 return null;
	}
	
	/**
	 * Falls back to 0 when the theme does not implement IGradientTheme, which callers cannot tell
	 * apart from a theme that returns 0 itself.
	 */
	public static int getBackgroundGradientShadow() {
	     if (currentTheme != null && currentTheme instanceof IGradientTheme)
			 return ((IGradientTheme)currentTheme).getBackgroundGradientShadow();
		 return 0;
	}
}
