/*
 * A toolbar popup for picking one of three colours, line, fill or text, chosen by the type passed
 * to the constructor. Every pick goes through the single-value model: the no-colour action, the
 * recent-colour buttons and the JColorChooser dialog all set it. Model listeners then record the
 * colour as recent and turn it into an OutlineProperties subtype for AttributeChangeHandler, whose
 * command the whiteboard runs. Both listeners are registered before the default colours are set,
 * so the defaults fill the recent row and also pass through the change handler.
 */
package de.fendedor.ipsi.whiteboard.operation.graphic;

import de.fendedor.ipsi.utils.ArrayUtilities;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.ButtonDialog;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.whiteboard.AreaProperties;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.ChangeGraphicsCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ColorChooser extends Toolpopup {
    /**
     * Class used to load the icons; filled lazily by the first icon initializer through loadClass.
     */
    static Class colorChooserClass;

    /**
     * Static fields initialise in textual order, so this first icon loads the class and the next
     * two reuse it.
     */
    private static ImageIcon FILL_ICON = ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.color.fill"),
            colorChooserClass == null ? (colorChooserClass = loadClass("de.fendedor.ipsi.whiteboard.operation.graphic.ColorChooser")) : colorChooserClass);
    private static ImageIcon TEXT_ICON = ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.color.text"),
            colorChooserClass == null ? (colorChooserClass = loadClass("de.fendedor.ipsi.whiteboard.operation.graphic.ColorChooser")) : colorChooserClass);
    private static ImageIcon LINE_ICON = ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.color.line"),
            colorChooserClass == null ? (colorChooserClass = loadClass("de.fendedor.ipsi.whiteboard.operation.graphic.ColorChooser")) : colorChooserClass);

    /**
     * Any other type value makes the constructor throw IllegalArgumentException.
     */
    public static final int FOREGROUND = 0;
    public static final int BACKGROUND = 1;
    public static final int TEXT = 2;

    private int type;

    private void setInitialValue(Whiteboard whiteboard) {
        // TEXT and any other value fall to the text colour branch.
        TextProperties properties = whiteboard.getViewer().getCurrentProperties();

        if (type == FOREGROUND) {
            getModel().setValue(properties.getForegroundColor());
        } else if (type == BACKGROUND) {
            getModel().setValue(properties.getBackgroundColor());
        } else {
            getModel().setValue(properties.getTextColor());
        }
    }

    public ColorChooser(final Whiteboard whiteboard, int type, List defaultColors) {
        this.type = type;
        String noColorLabel;

        // Each type gets its own icon renderer and tooltip. Only whether noColorLabel is null
        // matters below, and TEXT leaves it null, so the text popup has no no-colour action.
        switch (type) {
        case FOREGROUND:
            setRenderer(new ColorRenderer(LINE_ICON));
            noColorLabel = "No line";
            getCurrentToolButton().setToolTipText(Whiteboard.loadResString("tooltip.select.line.color"));
            break;
        case BACKGROUND:
            setRenderer(new ColorRenderer(FILL_ICON));
            noColorLabel = "No fill";
            getCurrentToolButton().setToolTipText(Whiteboard.loadResString("tooltip.select.fill.color"));
            break;
        case TEXT:
            noColorLabel = null;
            setRenderer(new ColorRenderer(TEXT_ICON));
            getCurrentToolButton().setToolTipText(Whiteboard.loadResString("tooltip.select.text.color"));
            break;
        default:
            throw new IllegalArgumentException("This is not a valid type: " + type);
        }

        if (noColorLabel != null) {
            getPopupMenu().add(new AbstractAction(Whiteboard.loadResString("color.chooser.no.color.button")) {
                public void actionPerformed(ActionEvent e) {
                    // Null stands for no colour; the recent panel ignores it, but the change
                    // listener still builds properties with a null colour.
                    getModel().setValue(null);
                }
            });
        }

        // Constructing this panel registers its listener on the model before the change listener
        // below.
        getPopupMenu().add(new RecentColorsPanel(getModel()));
        getPopupMenu().add(new AbstractAction(Whiteboard.loadResString("color.chooser.choose.color.button")) {
            // Created on the first click and kept, so later clicks reopen the same dialog with its
            // last colour.
            ColorPopup colorPopup;

            public ColorPopup getColorPopup() {
                return colorPopup;
            }

            public void actionPerformed(ActionEvent e) {
                if (colorPopup == null) {
                    colorPopup = new ColorPopup(GUIUtilities.getFrame(getPopupButton()));
                    colorPopup.addHideActionToOK_Button();

                    ActionListener colorChangeListener = new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Color color = getColorPopup().getColorChooser().getColor();
                            // Copies the dialog's chosen colour into the model, which triggers
                            // both model listeners.
                            getModel().setValue(color);
                        }
                    };

                    colorPopup.addActionListener(4, colorChangeListener);
                }

                colorPopup.createAndShow();
            }
        });

        getModel().addValueChangeListener(new ValueChangeListener() {
            // One handler per chooser, bound to the whiteboard's viewer when the listener is
            // created.
            private AttributeChangeHandler changeHandler = new AttributeChangeHandler(whiteboard);

            public void valueChanged(ValueChangeEvent event) {
                Color color = (Color) event.getNewValue();
                OutlineProperties newProperties = handleColorSelection(color);
                ChangeGraphicsCommand changeGraphicsCommand = changeHandler.handleSelection(newProperties);
                // A null command, from a world that is not current or a selection with nothing to
                // change, leaves nothing to run.
                if (changeGraphicsCommand != null) {
                    whiteboard.handleCommand(changeGraphicsCommand);
                }
            }
        });

        // Replaying the defaults seeds the recent row, newest first; with defaults A, B and C the
        // row reads C, B, A and C becomes the model value.
        for (int i = 0; i < defaultColors.size(); i++) {
            getModel().setValue(defaultColors.get(i));
        }

        // The fill chooser ends with no colour as its value.
        if (type == BACKGROUND) {
            getModel().setValue(null);
        }
    }

    protected OutlineProperties handleBackgroundSelection(Color color) {
        AreaProperties areaProperties = new AreaProperties();
        areaProperties.setBackgroundColor(color);
        return areaProperties;
    }

    protected OutlineProperties handleForegroundSelection(Color color) {
        OutlineProperties outlineProperties = new OutlineProperties();
        outlineProperties.setForegroundColor(color);
        return outlineProperties;
    }

    protected OutlineProperties handleTextColorSelection(Color color) {
        TextProperties textProperties = new TextProperties();
        textProperties.setTextColor(color);
        return textProperties;
    }

    private OutlineProperties handleColorSelection(Color color) {
        // FOREGROUND gives OutlineProperties and BACKGROUND gives AreaProperties; since the
        // constructor rejects other types, only TEXT reaches the TextProperties branch.
        if (type == FOREGROUND) {
            return handleForegroundSelection(color);
        } else if (type == BACKGROUND) {
            return handleBackgroundSelection(color);
        } else {
            return handleTextColorSelection(color);
        }
    }

    /* dialog holding a usual JColorChooser */
    public static class ColorPopup extends ButtonDialog {
        private JColorChooser colorChooser;

        public ColorPopup(Frame parent) {
            super(parent, Whiteboard.loadResString("color.chooser.choose.color.dialog.title"), 6, true, true,
                    true);
        }

        protected JPanel createMainPanel() {
            JPanel mainPanel = new JPanel(new BorderLayout());
            // Kept so the OK listener can read the chosen colour through getColorChooser.
            colorChooser = new JColorChooser();
            mainPanel.add(colorChooser, BorderLayout.CENTER);
            return mainPanel;
        }

        public JColorChooser getColorChooser() {
            return colorChooser;
        }
    }

    private static class ColorIcon implements Icon {
        /**
         * 20 - 2 * 4 - 1 = 11 pixels; the icon reports 12, and the outline is drawn from x to x +
         * 10.
         */
        private static int COLOR_WIDTH = RecentColorsPanel.CELL_WIDTH - 2 * RecentColorsPanel.MARGIN - 1;

        private int no;
        /**
         * The panel's own array, so a repaint shows newly shifted colours without replacing the
         * icons.
         */
        private Color[] recentColors;

        public ColorIcon(int no, Color[] recentColors) {
            this.no = no;
            this.recentColors = recentColors;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color recentColor = recentColors[no];

            // Empty slots paint nothing.
            if (recentColor != null) {
                Color bkpcolor = g.getColor();

                g.setColor(recentColor);
                g.fillRect(x, y, COLOR_WIDTH, COLOR_WIDTH);
                g.setColor(Color.GRAY);
                g.drawRect(x, y, COLOR_WIDTH - 1, COLOR_WIDTH - 1);

                g.setColor(bkpcolor);
            }
        }

        public int getIconWidth() {
            return COLOR_WIDTH + 1;
        }

        public int getIconHeight() {
            return COLOR_WIDTH + 1;
        }
    }

    private static class RecentColorsPanel extends JPanel {
        private static int RECENT_NO = 6;
        private static int CELL_WIDTH = 20;
        private static int MARGIN = 4;
        private static Insets MARGIN_INSETS = new Insets(MARGIN, MARGIN, MARGIN, MARGIN);
        private static Dimension CELL_SIZE = new Dimension(CELL_WIDTH, CELL_WIDTH);

        private JButton[] buttons;
        private Color[] recentColors;
        private SingleValueModel model;
        /**
         * Counts distinct non-null colours added; it keeps growing past RECENT_NO, but only the
         * first six increments enable a button.
         */
        private int noValues;

        public RecentColorsPanel(SingleValueModel model) {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            setBorder(new EmptyBorder(2, 0, 2, 0));
            this.model = model;
            this.noValues = 0;

            this.model.addValueChangeListener(new ValueChangeListener() {
                public void valueChanged(ValueChangeEvent event) {
                    // recentColors and buttons are read when the event arrives, after the
                    // assignments below.
                    Color newValue = (Color) event.newValue;

                    // Null values and colours that ArrayUtilities.contains reports as present are
                    // skipped, so a repeated colour is not moved to the front.
                    if (newValue == null || ArrayUtilities.contains(recentColors, newValue)) {
                        return;
                    }

                    // Shifts every slot right by one, dropping the one at index 5; [A, B, empty,
                    // …] plus C gives [C, A, B, …].
                    System.arraycopy(recentColors, 0, recentColors, 1, RECENT_NO - 1);
                    recentColors[0] = newValue;
                    noValues++;

                    if (noValues <= RECENT_NO) {
                        // Slots fill from index 0 as colours shift in, so enabling button noValues
                        // - 1 matches the newly filled slot.
                        buttons[noValues - 1].setEnabled(true);
                    }
                }
            });

            recentColors = new Color[RECENT_NO];
            buttons = new JButton[RECENT_NO];

            createButtons();
        }

        private void createButtons() {
            for (int i = 0; i < RECENT_NO; i++) {
                JButton colorButton = createButton(i);
                buttons[i] = colorButton;
                add(colorButton);
            }
        }

        private JButton createButton(final int i) {
            JButton colorButton = new JButton();
            colorButton.setPreferredSize(CELL_SIZE);
            colorButton.setMinimumSize(CELL_SIZE);
            colorButton.setMaximumSize(CELL_SIZE);
            colorButton.setIcon(new ColorIcon(i, recentColors));
            // Disabled until its slot holds a colour.
            colorButton.setEnabled(false);
            colorButton.setMargin(MARGIN_INSETS);

            colorButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reads the slot at click time, so it picks whatever colour sits there now;
                    // being already present, it does not reshuffle the row.
                    model.setValue(recentColors[i]);
                }
            });

            return colorButton;
        }
    }

    private static class ColorRenderer extends JPanel implements ValueRenderer {
        private ImageIcon icon;

        private static final int IMAGE_HEIGHT = 12;
        private static final int COLOR_RECT_HEIGHT = 4;
        private static final int COLOR_RECT_WIDTH = 16;

        private Color currentColor = null;

        public ColorRenderer(ImageIcon icon) {
            super(null);
            this.icon = icon;
            setOpaque(false);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            int height = getHeight();
            int width = getWidth();
            int x_Image = (width - icon.getIconWidth()) / 2;
            // image and color rect should be vertically centered
            int y_Image = (height - IMAGE_HEIGHT - COLOR_RECT_HEIGHT) / 2;
            // With a height of 24 the image starts at (24 - 12 - 4) / 2 = 4 and the bar at 16.
            int y_ColorRect = y_Image + IMAGE_HEIGHT;
            int x_ColorRect = (width - COLOR_RECT_WIDTH) / 2;
            Color bkpColor = g.getColor();

            // draw the image
            g.drawImage(icon.getImage(), x_Image, y_Image, null);

            // draw the color rectangle
            if (currentColor != null) {
                // A null colour leaves only the black outline drawn below.
                g.setColor(currentColor);
                g.fillRect(x_ColorRect, y_ColorRect, COLOR_RECT_WIDTH - 1, COLOR_RECT_HEIGHT - 1);
            }

            // draw the outline of the color rectangle in black
            g.setColor(Color.black);
            g.drawRect(x_ColorRect, y_ColorRect, COLOR_RECT_WIDTH - 1, COLOR_RECT_HEIGHT - 1);

            // restore
            g.setColor(bkpColor);
        }

        public JComponent renderValue(JButton valueButton, Object value) {
            // Only stores the value for the next paint; the same panel is returned for every
            // value.
            currentColor = (Color) value;
            return this;
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error with the original cause, so a missing class fails the static
            // icon initialisation.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
