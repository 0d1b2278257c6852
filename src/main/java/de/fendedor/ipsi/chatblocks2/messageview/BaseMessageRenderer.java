package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage;
import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IMessageStyle;
import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.AbstractMarkerProducer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.BaseMarkersRenderingEngine;
import de.fendedor.ipsi.chatblocks2.referencing.marker.EmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;
import de.fendedor.ipsi.text.TextUtilities;
import de.fendedor.ipsi.utils.CalendarUtils;
import de.fendedor.ipsi.utils.Time;
import de.fendedor.ipsi.utils.gui.BorderFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Renderer class for message cells, i.e. the parts of a chat room transcript
 * containing the user name, the actual message text, and further information.
 *
 * The message text area is visible only if a message has text content. Here,
 * the prototype value must be set in the default constructor.
 *
 */
public class BaseMessageRenderer
    extends JPanel
    implements ITargetLocator, ISelectionCellRenderer {

    private JLabel headLabel;

    private JTextComponent messageTextArea;

    private Font headLabelDefaultFont;

    private DateFormat timeFormatter =
        SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                             DateFormat.SHORT);

    private DateFormat todayFormatter =
        SimpleDateFormat.getTimeInstance(DateFormat.SHORT);

    private Color backgroundColor =
        UIManager.getColor("Tree.textBackground");

    private Color selectedBackgroundColor =
        UIManager.getColor("List.selectionBackground");

    private Border selectedNonFocusBorder =
        BorderFactory.createLineBorder(UIManager.getColor("Table.background"));

    private Border nonSelectedNoFocusBorder =
        BorderFactory.createLineBorder(backgroundColor);

    private boolean showTypeName = true;

    private boolean showTypeIcon = true;

    private boolean showTimeStamp = true;

    private IChatMessage message;

    private UserColorsSchema colorsSchema = null;

    private MessageCellMarkerRenderingEngine markersRenderingEngine;

    public BaseMessageRenderer() {
        super();
        setLayout(new BorderLayout());

        headLabel = createCellHeader();

        if (headLabel != null) {
            headLabelDefaultFont = createHeadLabelDefaultFont();

            headLabel.setFont(headLabelDefaultFont);
            BorderFactory.addSpace(headLabel, 2);
            add(headLabel, BorderLayout.NORTH);
        }
        messageTextArea = createMessageArea();
        // Placeholder text gives the text area three lines of content, so it has a non-empty
        // preferred size before the first message is rendered. updateFields replaces it.
        messageTextArea.setText("Hallo\nHallo\nHallo");
        add(messageTextArea, BorderLayout.CENTER);

        markersRenderingEngine = new MessageCellMarkerRenderingEngine(messageTextArea);
        markersRenderingEngine.installRenderer(TextMarker.class, createTextMarkerRenderer());

        markersRenderingEngine.installRenderer(
            EmptyMarker.class,
            new EmptyMarkerRenderer(2, 2) {

                // convertPoint returns a new Point, so this shared origin is never modified and
                // can be reused on every call.
                Point origin = new Point(0, 0);

                /**
                 * Hier liegt dem Konzept nach der Lineare-Endpunkt am Rand der sichtbaren
                 * Message area
                 */
                protected int getOffset(int direction, Rectangle componentBounds) {
                    Point messageTextAreaOffset =
                        SwingUtilities.convertPoint(
                            BaseMessageRenderer.this.getMessageTextArea(),
                            origin,
                            BaseMessageRenderer.this);

                    int offset;

                    // Directions -1 and 1 measure against the cell height; every other value
                    // measures against the width.
                    switch (direction) {
                        case -1:
                        case 1:
                            // Example: a cell 80 high whose text area starts at y = 20 gives an
                            // offset of 80 - 10 - 20 = 50, in text-area coordinates.
                            offset = BaseMessageRenderer.this.getBounds().height - 10 - messageTextAreaOffset.y;

                            break;

                        default:
                            offset = BaseMessageRenderer.this.getBounds().width - 10 - messageTextAreaOffset.x;
                    }

                    return offset;
                }

                public ViewPoint getTargetLineEndPoint(
                    IMarker marker,
                    ITargetViewModel viewModel,
                    Component component,
                    int direction) {
                    ViewPoint targetLineEndPoint =
                        super.getTargetLineEndPoint(
                            marker,
                            viewModel,
                            component,
                            direction);

                    // The end point is marked as not covering the complete viewer, unlike the one
                    // the superclass returns.
                    targetLineEndPoint.setCompleteViewer(false);

                    return targetLineEndPoint;
                }
            });

        // setUpMessagePanel later replaces this border on every render.
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // Workaround damit BasicTextUi den TextComponent nach der Größe
        // rendert
        messageTextArea.getUI().getRootView(messageTextArea).setSize(
            Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Creates a text component for the message area. Subclasses may override
     * this to create other text component instances.
     */
    protected JTextComponent createMessageArea() {
        // The area is disabled and non-editable, so text is painted in the disabled text color.
        // That is why colors are set through setDisabledTextColor and not setForeground.
        JTextArea textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setDisabledTextColor(Color.black);
        textArea.setEditable(false);
        textArea.setEnabled(false);
        textArea.setBorder(null);
        textArea.setOpaque(false);
        return textArea;
    }

    protected TextMarkerRenderer createTextMarkerRenderer() {
        return new TextMarkerRenderer();
    }

    protected JLabel createCellHeader() {
        JLabel headLabel = new JLabel();
        headLabel.setOpaque(false);
        return headLabel;
    }

    protected Font createHeadLabelDefaultFont() {
        return new JLabel().getFont().deriveFont(Font.BOLD);
    }

    /**
     * Updates the head and the message area. If {@code chatMessage} is of
     * type {@link IPresenceMessage} than it doesn't create an empty body so
     * {@code messageTextArea}'s content is not visible. If {@code chatMessage}
     * is {@code null}, than no content is set.
     *
     * @param chatMessage the message holding the content data
     *
     * @see #setupTextfield(IChatMessage)
     * @see #setupHeader(IChatMessage)
     */
    protected void updateFields(IChatMessage chatMessage) {
        // The component is reused for every cell. Colors are reset first so a previous author's
        // schema color does not leak into a cell rendered without a schema or without a message.
        headLabel.setForeground(Color.BLACK);
        messageTextArea.setDisabledTextColor(Color.BLACK);

        // A null message clears the head and text but leaves fonts and visibility as the previous
        // cell set them.
        if (chatMessage == null) {
            headLabel.setText("");
            headLabel.setIcon(null);
            messageTextArea.setText("");
        } else {
            setupHeader(chatMessage);
            setupTextfield(chatMessage);
            setStyle(chatMessage);
        }
    }

    /**
     * Set the style for cell content: font of head label and font of message
     * area. If {@code chatMessage} is of type
     * {@link IPresenceMessage} than only {@code headLabel}'s font is set from
     * the message style. Otherwise the head label gets its default font and
     * {@code messageTextArea}'s font is set from the message style. If a
     * colors schema is set, the author's color is applied to both.
     *
     * @param chatMessage the message holding the content data
     */
    protected void setStyle(IChatMessage chatMessage) {
        IMessageStyle messageStyle = chatMessage.getStyle();

        // A presence message styles only the header. Its text area is hidden by setupTextfield
        // anyway.
        if (chatMessage instanceof IPresenceMessage) {
            // nur header setzen
            headLabel.setFont(messageStyle.getFont());
        } else {
            // ... sonst header auf default, und font der msg-area setzen
            headLabel.setFont(headLabelDefaultFont);
            setMessageStyle(messageStyle);
        }

        if (colorsSchema != null) {
            Color color = colorsSchema.getColorFor(chatMessage.getAuthorName());
            headLabel.setForeground(color);
            messageTextArea.setDisabledTextColor(color);
        }
    }

    /**
     * Sets the message text in the message area. If {@code chatMessage} is of
     * type {@link IPresenceMessage} it is not visible.
     *
     * @param chatMessage the message holding the text content
     *
     * @see #updateFields(IChatMessage)
     */
    protected void setupTextfield(IChatMessage chatMessage) {
        // A presence message, or one without text, shows only the header line.
        if (chatMessage.getMessageText() == null
            || chatMessage instanceof IPresenceMessage) {
            messageTextArea.setText("");
            messageTextArea.setVisible(false);
        } else {
            messageTextArea.setVisible(true);
            messageTextArea.setText(chatMessage.getMessageText());
        }
    }

    /**
     * Updates the head label. For that all information consisting of author
     * name, type name, type icon and timestamp are evaluated and processed. If
     * {@code chatMessage} is of type {@code IPresenceMessage} the type name
     * is always shown, independently from user decisions.
     *
     * @param chatMessage the message holding the actual information
     */
    protected void setupHeader(IChatMessage chatMessage) {
        boolean isPresenceMessage = (chatMessage instanceof IPresenceMessage);
        StringBuffer headerText = new StringBuffer();
        headerText.append(getAuthorName(chatMessage));

        Icon headerIcon = null;

        IMessageType type = chatMessage.getType();

        // The default type is treated like a missing type: no icon and no type name.
        if (type != null && !MessageType.getDefault().equals(type)) {
            if (showTypeIcon) {
                headerIcon = type.getIcon();
            }

            // Presence messages always show the type name, without parentheses and without a
            // trailing colon. Example: "Bob (Question) (14:05):" for a normal message.
            if (showTypeName || isPresenceMessage) {
                if (isPresenceMessage) {
                    headerText.append(" ").append(type.getDisplayName());
                } else {
                    headerText
                        .append(" (")
                        .append(type.getDisplayName())
                        .append(")");
                }
            }
        } else {
            headerIcon = null;
        }

        if (showTimeStamp) {
            headerText.append(
                " (" + getFormattedDateString(chatMessage.getCreationTime()) +
                ")");
        }

        if (!isPresenceMessage) {
            headerText.append(":");
        }

        headLabel.setIcon(headerIcon);
        headLabel.setText(headerText.toString());
    }

    /**
     * Returns a custom representation of the author nick name. Subclasses may
     * override ths method to return whatever author representation is suitable.
     * For example, a subclass might return the full name if it is available,
     * or only the nick name and might remove blankspaces.
     */
    protected String getAuthorName(IChatMessage message) {
        return message.getAuthorName();
    }

    protected String getFormattedDateString(Date date) {
        Date now = Time.newDate();

        // A message from today shows only the short time. Older ones show a medium date plus the
        // short time.
        if (CalendarUtils.sameDay(date, now)) {
            return todayFormatter.format(date);
        } else {
            return timeFormatter.format(date);
        }
    }

    protected void setMessageStyle(IMessageStyle messageStyle) {
        messageTextArea.setFont(messageStyle.getFont());
    }

    public JTextComponent getMessageTextArea() {
        return messageTextArea;
    }

    public JLabel getHeadLabel() {
        return headLabel;
    }

    public void setUpMessagePanel(boolean isSelected,
                                  boolean cellHasFocus,
                                  Color emptyMarkerColor) {
        if (isSelected) {
            setBackground(selectedBackgroundColor);
        } else {
            setBackground(backgroundColor);
        }

        if (emptyMarkerColor != null) {
            setBorder(BorderFactory.createLineBorder(emptyMarkerColor));
        } else if (isSelected) {
            setBorder(selectedNonFocusBorder);
        } else {
            setBorder(nonSelectedNoFocusBorder);
        }
    }

    /**
     * Removing all highlights clears the previous cell's markers from the shared text area. This
     * also drops any highlight not made by markers, and callers redraw markers afterwards.
     */
    protected void updateContent(MessageSelection currentValue) {
        message = currentValue.getMessage();
        updateFields(currentValue.getMessage());
        markersRenderingEngine.hideMarkers();
    }

    /**
     * The text area takes the preferred size computed in setupMessageAreaSize, so its height
     * follows the wrapped text.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        messageTextArea.setSize(messageTextArea.getPreferredSize());
    }

    /**
     * steht erst nach setValue(MessageSelection) für die Erzeugung der Marker
     * zur Verfügung !!
     */
    public IChatMessage getRenderedMessage() {
        return message;
    }

    /**
     * Inside a scroll pane the visible viewport width is used, so cells wrap to what is shown and
     * not to the list's full width.
     */
    protected static int getComponentWidth(JComponent comp) {
        if (comp.getParent() instanceof JViewport) {
            JViewport viewport = (JViewport)comp.getParent();
            return viewport.getWidth();
        } else {
            return comp.getWidth();
        }
    }

    protected void configureAsRenderer(MessageSelection messageSelection,
                                       MultiSelectionModel selectionModel,
                                       int cellWidth,
                                       boolean isSelected,
                                       boolean hasFocus) {
        message = messageSelection.getMessage();

        // A selection model, when present, overrides the selection flag passed in by the list.
        if (selectionModel != null) {
            isSelected = selectionModel.isSelected(messageSelection);
        }

        Color emptyMarkerColor = getEmptyTargetMarkerColor(messageSelection);

        // Order matters. Content and fonts must be set before the area is measured, or the height
        // would be computed from the previous cell's text. Markers are drawn last, on the final
        // layout.
        setUpMessagePanel(isSelected, hasFocus, emptyMarkerColor);
        updateContent(messageSelection);

        setupMessageAreaSize(cellWidth);
        markersRenderingEngine.drawMarkers(null, messageSelection);
    }

    protected void setupMessageAreaSize(int cellWidth) {
        int leftInset = 0;
        int rightInset = 0;

        // Walks from the text area up to and including this panel, summing each ancestor's left
        // and right insets. The text area must be a descendant of this panel; otherwise getParent
        // eventually returns null.
        for (Container container = messageTextArea; container != this;) {
            container = container.getParent();

            Insets insets = container.getInsets();
            leftInset += insets.left;
            rightInset += insets.right;
        }

        // Example: a cell width of 300 with this panel's 1-pixel border insets gives a text width
        // of 298.
        int messageAreaWidth = cellWidth - leftInset - rightInset;
        int heightForWidth = computeMessageAreaHeight(messageAreaWidth);

        Dimension size = new Dimension(messageAreaWidth, heightForWidth);
        messageTextArea.setPreferredSize(size);
    }

    protected int computeMessageAreaHeight(int messageAreaWidth) {
        return TextUtilities.getHeightForWidth(
                messageTextArea,
                messageAreaWidth);
    }

    /**
     * Methode um den EmtpyMarker von dem JList.MessageList aus erkennen zu
     * können !!! Sprich der lineare MarkerLink geht zum sichtbaren Rand der
     * MessageList auch wenn ein Marker über diese hinausragen sollte.
     **/
    private Color getEmptyTargetMarkerColor(MessageSelection messageSelection) {
        // The first empty marker's color wins. null means no empty marker, and the normal border
        // is used.
        for (Iterator iter = messageSelection.getTargetMarkerInfos();
             iter.hasNext();
            ) {
            MarkerInfo item = (MarkerInfo)iter.next();

            if (item.getMarker().isEmpty()) {
                return item.getProperties().getProperties().getMarkerColor();
            }
        }

        return null;
    }

    /**
     * Dieser Punkt wird lediglich für die Kompletdarstellung eines Empty-Markers
     * benötigt
     *
     * @param direction
     *            Beschreibt in welche Richtung der erste Punkt liegt
     */
    public ViewPoint getTargetLineEndPoint(IMarker marker,
                                           ITargetViewModel viewModel,
                                           int direction) {
        // The engine's point is in text-area coordinates. It is converted to this panel's
        // coordinates.
        Point p =
            markersRenderingEngine.getTargetLineEndPoint(
                viewModel,
                marker,
                direction);

        return new ViewPoint(
            SwingUtilities.convertPoint(getMessageTextArea(), p, this));
    }

    public boolean isShowTypeName() {
        return showTypeName;
    }

    public void setShowTypeName(boolean showTypeName) {
        this.showTypeName = showTypeName;
    }

    public boolean isShowTypeIcon() {
        return showTypeIcon;
    }

    public void setShowTypeIcon(boolean showTypeIcon) {
        this.showTypeIcon = showTypeIcon;
    }

    public boolean isShowTimeStamp() {
        return showTimeStamp;
    }

    public void setShowTimeStamp(boolean showTimeStamp) {
        this.showTimeStamp = showTimeStamp;
    }

    public void setValue(MessageSelection value) {
        updateContent(value);
        markersRenderingEngine.drawMarkers(null, value);
    }

    public int getPositionInMessageText(Point p) {
        Point pInMessageTextArea = convertPointToMessageArea(p);
        return getOffset(pInMessageTextArea);
    }

    protected int getOffset(Point pInMessageTextArea) {
        return messageTextArea.viewToModel(pInMessageTextArea);
    }

    private Point convertPointToMessageArea(Point p) {
        // p must be in this panel's coordinates. Subtracting the location is only correct because
        // the text area is a direct child.
        Point mtL = messageTextArea.getLocation();
        Point relative = new Point(p);
        relative.translate(-mtL.x, -mtL.y);
        return relative;
    }

    /**
     * für Drag and Drop als ISelectionCellRenderer
     */
    public Component getRendererComponent() {
        return this;
    }

    /**
     * Der Cursor soll je nach Position ob sich über dem Text befindet ein
     * anderer Cursor sein ( |I| )
     */
    public Cursor getCursor(Point p) {
        // Here p is in the parent's coordinates, unlike getPositionInMessageText, which expects
        // this panel's coordinates.
        Point insideP = new Point(p.x - getX(), p.y - getY());

        if (messageTextArea.getBounds().contains(insideP)) {
            return AbstractMarkerProducer.REF_TEXT_CURSOR;
        } else {
            return Cursor.getDefaultCursor();
        }
    }

    public void setColorsSchema(UserColorsSchema colorsSchema) {
        this.colorsSchema = colorsSchema;
    }

    public UserColorsSchema getColorsSchema() {
        return colorsSchema;
    }

    private static class MessageCellMarkerRenderingEngine
        extends BaseMarkersRenderingEngine {

        private JTextComponent messageArea = null;

        public MessageCellMarkerRenderingEngine(JTextComponent messageArea) {
            super(messageArea);
            this.messageArea = messageArea;
        }

        public void hideMarkers() {
            // Removes every highlight on the text area, not only those added for markers.
            messageArea.getHighlighter().removeAllHighlights();
        }
    }
}
