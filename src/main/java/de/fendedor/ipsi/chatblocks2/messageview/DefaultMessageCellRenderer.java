package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IMessageStyle;
import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.BaseMarkersRenderingEngine;
import de.fendedor.ipsi.chatblocks2.referencing.marker.EmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;
import de.fendedor.ipsi.chatblocks2.referencing.marker.PainterFactory;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;
import de.fendedor.ipsi.text.TextUtilities;
import de.fendedor.ipsi.utils.CalendarUtils;
import de.fendedor.ipsi.utils.Time;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeCellRenderer;

/** This class is responsible for the rendering of a MessageSelection object. It is
 * used as renderer of the JTree and JList used to display the messages. It also
 * renders the markers of the message and locates the end points of target lines.
 *
 */
public class DefaultMessageCellRenderer extends JPanel implements TreeCellRenderer, ListCellRenderer, ITargetLocator {

    /**
	 * returns if this message cell renderer is showing the type name of the message
	 * @return true if the type name is shown
	 */
	public boolean isShowTypeName() {
		return showTypeName;
	}

	/**
	 * sets if this message cell renderer is showing the type name of the message
	 * @param showTypeName set true if the type name should be shown
	 */
	public void setShowTypeName(boolean showTypeName) {
		this.showTypeName = showTypeName;
	}

	/**
	 * returns if this message cell renderer is showing the type icon of the message
	 * @return true if the type icon is shown
	 */
	public boolean isShowTypeIcon() {
		return showTypeIcon;
	}

	/**
	 * sets if this message cell renderer is showing the type icon of the message
	 * @param showTypeIcon set true if the type icon should be shown
	 */
	public void setShowTypeIcon(boolean showTypeIcon) {
		this.showTypeIcon = showTypeIcon;
	}

	/**
	 * returns if this message cell renderer is showing the time stamp of the message
	 * @return true if the time stamp is shown
	 */
	public boolean isShowTimeStamp() {
		return showTimeStamp;
	}

	/**
	 * sets if this message cell renderer is showing the timestamp of the message
	 * @param showTimeStamp set true if the timestamp should be shown
	 */
	public void setShowTimeStamp(boolean showTimeStamp) {
		this.showTimeStamp = showTimeStamp;
	}

	protected JLabel headLabel;
	protected JTextComponent messageTextArea;
	private Font headLabelDefaultFont;
	private DateFormat timeFormatter =
		SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
											 SimpleDateFormat.SHORT);
	private DateFormat todayFormatter =
		SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
	private int treeChildOffset;
	private Color foregroundColor =
		UIManager.getColor("Tree.textForeground");
	private Color backgroundColor =
		UIManager.getColor("Tree.textBackground");
	private Color selectedForegroundColor =
		UIManager.getColor("Tree.textForeground");
	private Color selectedBackgroundColor =
		UIManager.getColor("List.selectionBackground");
	private Border selectedFocusBorder =
		BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"));
	private Border selectedNonFocusBorder =
            BorderFactory.createLineBorder(
						      UIManager.getColor("Table.background"));
	private Border nonSelectedNoFocusBorder =
		BorderFactory.createLineBorder(backgroundColor);
	private boolean showTypeName = true;
	private boolean showTypeIcon = true;
	private boolean showTimeStamp = true;
	private IChatMessage message;
	private MessageCellMarkerRenderingEngine markersRenderingEngine;

    /**
     * Both renderer classes are looked up by name on the first construction and cached in these
     * fields for later instances. If a lookup fails, loadClass throws NoClassDefFoundError, so the
     * constructor fails with an Error.
     */
    static Class textMarkerClass;
    static Class emptyMarkerClass;

	public JLabel getHeadLabel() {
		return headLabel;
	}

    public DefaultMessageCellRenderer() {
        super();

		setLayout(new BorderLayout());
		headLabel = createCellHeader();
		if(headLabel != null){
			headLabelDefaultFont = createHeadLabelDefaultFont();
			headLabel.setFont(headLabelDefaultFont);
			BorderFactory.addSpace(headLabel, 2);
			add(headLabel,BorderLayout.NORTH);
		}
		messageTextArea = createMessageArea();
		add(messageTextArea,BorderLayout.CENTER);
		// configure the marker rendering engine
        markersRenderingEngine = new MessageCellMarkerRenderingEngine(messageTextArea);
		markersRenderingEngine.installRenderer(
            textMarkerClass==null?(textMarkerClass=loadClass("de.fendedor.ipsi.chatblocks2.model.TextMarker")):textMarkerClass,
			createTextMarkerRenderer());

		// The offset is the distance from the text area's origin to the far edge of this renderer,
		// minus 10. Directions -1 and 1 use the height, all others the width. Example: renderer
		// height 80, text area at y=20 gives 80-10-20=50.
		markersRenderingEngine.installRenderer(
            emptyMarkerClass==null?(emptyMarkerClass=loadClass("de.fendedor.ipsi.chatblocks2.model.EmptyMarker")):emptyMarkerClass,
			new EmptyMarkerRenderer(2,2) {
				// Used only as the (0,0) source point; convertPoint returns a new Point, so this
				// one is never changed.
				Point origin = new Point(0,0);// buffer object

				/**
				 * returns the offset (distance from the bounds of this component to the message area, minus 10 pixel)
				 * @param direction -1 or 1 use the height, other values the width
				 * @param componentBounds not used
				 * @return the offset
				 */
				protected int getOffset(int direction, Rectangle componentBounds){
					// transform the origin of the messageTextArea to
					// the renderer coordinates
					Point messageTextAreaOffset =
						SwingUtilities.convertPoint(DefaultMessageCellRenderer.this.getMessageTextArea(),origin,DefaultMessageCellRenderer.this);
					// compute the distance from the bounds of the this component to messageTextAreaOffset
					if(direction == -1 || direction == 1)
						return DefaultMessageCellRenderer.this.getBounds().height-10-messageTextAreaOffset.y;
					else
						return DefaultMessageCellRenderer.this.getBounds().width-10-messageTextAreaOffset.x;
				}
		});
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Each tree level narrows the cell by this amount. Example: indents of 7 and 13 give 20
		// pixels per level.
		treeChildOffset = UIManager.getInt("Tree.leftChildIndent") +
			UIManager.getInt("Tree.rightChildIndent");
    }

	/**
	 * Disabled and not editable so the area only displays text. The disabled text colour keeps it
	 * readable, and word wrapping is what makes the computed height depend on the cell width.
	 */
	protected JTextComponent createMessageArea(){
		JTextArea textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setDisabledTextColor(Color.black);
		textArea.setEditable(false);
		textArea.setEnabled(false);
		textArea.setBorder(null);
		return textArea;
	}

	protected TextMarkerRenderer createTextMarkerRenderer(){
		return new TextMarkerRenderer();
	}

	/**
	 * creates the head line of the renderer in which the name of the
	 * author and the time of creation of the message are displayed.
	 */
	protected JLabel createCellHeader()
	{
		JLabel headLabel = new JLabel();
		headLabel.setOpaque(true);
		// The header takes its background from a fresh JList.
		headLabel.setBackground((new JList()).getBackground());
		return headLabel;
	}

	protected Font createHeadLabelDefaultFont(){
		return (new JLabel()).getFont().deriveFont(Font.BOLD);
	}

    /**
	 * This methode sets the field of this message cell to the data
	 * from the given message.<br>
	 * If the message is null, empty values are set.
	 */
	protected void updateFields(IChatMessage chatMessage)
	{
		// Only the texts and the icon are reset here. Fonts, colours and text-area visibility keep
		// the values set for the previous message, because this one instance renders every cell.
		if (chatMessage==null) {// (re)set all elements to empty values
			headLabel.setText("");
			headLabel.setIcon(null);
			messageTextArea.setText("");
		}else{// write data of message into components
			setupHeader(chatMessage);
			setupTextfield(chatMessage);
			setStyle(chatMessage);
		}
	}

	/**
	 * Sets the style parameters for this component.
	 * @param chatMessage The currently rendered message.
	 */
	protected void  setStyle(IChatMessage chatMessage) {
		IMessageStyle messageStyle = chatMessage.getStyle();
		// Presence messages carry their style in the header only. Other messages must restore the
		// default bold font and black colour, since a presence message may have changed them on
		// this shared label.
		if(chatMessage instanceof IPresenceMessage){// display presence messages in the header only
			headLabel.setFont(messageStyle.getFont());
			Color color = messageStyle.getTextColor();
			headLabel.setForeground(color);

		}else{
			headLabel.setFont(headLabelDefaultFont);
			headLabel.setForeground(Color.black);
			setMessageStyle(messageStyle);
		}
	}

    /**
	 * Sets the text in the message body
	 * @param chatMessage The currently rendered message.
	 */
	protected void setupTextfield(IChatMessage chatMessage){
		// The body is hidden for presence messages and for a null text, so only the header takes
		// up space.
		if(chatMessage.getMessageText() == null || chatMessage instanceof IPresenceMessage ){
			messageTextArea.setText("");
			messageTextArea.setVisible(false);
		}else{
			messageTextArea.setVisible(true);
			messageTextArea.setText(chatMessage.getMessageText());
		}
	}

	/**
	 * Sets the content of the header label.
	 * the title is formatted as following: "author (type) (date-time):"
	 * @param chatMessage The currently rendered message.
	 */
	protected void setupHeader(IChatMessage chatMessage){
		boolean isPresenceMessage = chatMessage instanceof IPresenceMessage;
		StringBuffer headerText = new StringBuffer();

		headerText.append(getAuthorName(chatMessage));
		Icon headerIcon = null;
		IMessageType type = chatMessage.getType();
		// Example header: "Author (Question) (10:15):". A presence message gives "Author Question
		// (10:15)", with no brackets around the type and no colon. For the default type, no icon
		// is shown, and the name is added only when showTypeName is set.
		if(type != null && !MessageType.getDefault().equals(type)){
			if(showTypeIcon)
				headerIcon = type.getIcon();
			if(showTypeName||isPresenceMessage){ // do not skip type for presence messages!
				if(isPresenceMessage)
					headerText.append(" ").append(type.getDisplayName());
				else
					headerText.append(" (").append(type.getDisplayName()).append(")");
			}
		}else{ // default type
			headerIcon = null;
				if(showTypeName){
					headerText.append(" (").append(MessageType.getDefault().getDisplayName()).append(")");
				}
		}
		if (showTimeStamp)
		{
			headerText.append(" (").
				append(getFormattedDateString(chatMessage.getCreationTime())).
				append(")");
		}
		if(!isPresenceMessage) headerText.append(":");
		headLabel.setIcon(headerIcon);
		headLabel.setText(headerText.toString());
	}

    /**
	 * Overwrite this methode to format the name of the autor.
	 * @param message The message a label is generated for.
	 *
	 * @return the "autor-part" of the headline
	 */
	protected String getAuthorName(IChatMessage message){
		return message.getAuthorName();
	}

	/**
	 * returns a String that represents the value of the
	 * specified <code>Date</code>.  If the date is today,
	 * only the time is used otherwise the
	 * <code>timeFormatter</code> is used to create the
	 * <code>String</code>.
	 *
	 * @param date a value of type <code>Date</code>
	 * @return a value of type <code>String</code>
	 */
	protected String getFormattedDateString(Date date)
	{
		// Messages from the current day show only the short time; older ones show the medium date
		// and short time.
		if (CalendarUtils.sameDay(date, Time.newDate()))
		{
			return todayFormatter.format(date);
		}
		return timeFormatter.format(date);
	}

    /**
	 * Configures the message area using the resources associated with the MessageStyle-Object
	 * @param messageStyle the style for this message
	 */
	protected void setMessageStyle(IMessageStyle messageStyle)
	{
		messageTextArea.setFont(messageStyle.getFont());
		messageTextArea.setForeground(messageStyle.getTextColor());
		messageTextArea.setBackground(messageStyle.getBackgroundColor());
	}

	public JTextComponent getMessageTextArea(){
		return messageTextArea;
	}

	/**
	 * Arranges the components' border and background according to selection
	 * status.
	 * @param emptyMarkerColor if not <code>null</code>, a line border in this
	 * color is used.
	 */
	public void setUpMessagePanel(boolean selected, boolean hasFocus, Color emptyMarkerColor) {
		if (selected) {
			setBackground(selectedBackgroundColor);
			headLabel.setBackground(selectedBackgroundColor);
			messageTextArea.setBackground(selectedBackgroundColor);
		}else{
			setBackground(backgroundColor);
			headLabel.setBackground(backgroundColor);
			messageTextArea.setBackground(backgroundColor);
		}
		// An empty-marker colour takes priority over the selection border.
		if (emptyMarkerColor != null) {
			setBorder(BorderFactory.createLineBorder(emptyMarkerColor));
		}else if(selected){
			setBorder(selectedNonFocusBorder);
		}else {
			setBorder(nonSelectedNoFocusBorder);
		}
	}

	/** Updates the markers and other properties.
	 * @param value
	 */
	protected void updateContent(MessageSelection value)
	{
		message = value.getMessage();
		updateFields(value.getMessage());

		// The same text area is reused for every cell, so highlights from the previously rendered
		// message must be removed before this message's markers are drawn.
		markersRenderingEngine.hideMarkers();
		markersRenderingEngine.drawMarkers(null,value);

		// resize the text area to its preferred size
		messageTextArea.setSize(messageTextArea.getPreferredSize());
	}

	public IChatMessage getRenderedMessage() {
		return message;
	}


	/**
	 * Default implementation.
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value, // value to display
		int index, // cell index
		boolean isSelected, // is the cell selected
		boolean cellHasFocus) // the list and the cell have the focus
	{
		MessageSelection messageSelection = ((MessageSelection) value);
		MultiSelectionModel selectionModel = ReferencePanel.getSelectionModel(list);
		// Inside a scroll pane, the viewport width is used so the text wraps to the visible width
		// rather than to the list's own width.
		int cellWidth = getComponentWidth(list); // sets the width for the text area
        configureAsRenderer(messageSelection, selectionModel, cellWidth, isSelected, cellHasFocus);
        return this;
	}

    /**
     * utility that returns the width of a component
     * @param comp for these a the width is computed
     * @return The width for the passed component<br>
     * <code>comp.getWidth()</code> if comp's parent is not a JViewport<br>
     * the width of the JViewport otherwise.
     */
    private int getComponentWidth(JComponent comp) {
        int cellWidth;
        if(comp.getParent() instanceof JViewport){// the list is in a scrollPane
            JViewport viewport = (JViewport) comp.getParent();
            cellWidth = viewport.getWidth();
        }else{
            cellWidth = comp.getWidth();
        }
        return cellWidth;
    }

    /**
	 * Default implementation.
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean isSelected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{
		MessageSelection messageSelection = ((MessageTreeNode) value).getMessageSelection();
		MultiSelectionModel selectionModel = ReferencePanel.getSelectionModel(tree);
		int cellWidth = getTreeCellWidth(tree,value);
        configureAsRenderer(messageSelection, selectionModel, cellWidth, isSelected, hasFocus);
        return this;
	}

    /**
     * This method configures the renderer in order to paint this panel.
     * It is called by {@link #getTreeCellRendererComponent} and
     * {@link #getListCellRendererComponent}.
     * @param messageSelection this selection must be painted
     * @param selectionModel selection Model which is used to check if the messageSelection is selected
     * @param isSelected if the cell is to be rendered with the selection highlighted
     * @param cellHasFocus if the cell has the UI-focus
     * @param cellWidth the pixel width of the cell
     */
    protected void configureAsRenderer(
            MessageSelection messageSelection,
            MultiSelectionModel selectionModel,
            int cellWidth,
            boolean isSelected,
            boolean cellHasFocus) {
		// When a MultiSelectionModel is attached, it overrides the selection flag passed in by the
		// JList or JTree.
		if ( selectionModel != null ) {
			isSelected = selectionModel.isSelected(messageSelection);
		}

		Color emptyMarkerColor = getEmptyTargetMarkerColor(messageSelection);
		// Runs before updateContent, so for non-presence messages setMessageStyle afterwards
		// replaces the text area's selection background with the style's background colour. Sizing
		// comes last because the wrapped height depends on the text set by updateContent.
		setUpMessagePanel(isSelected,cellHasFocus,emptyMarkerColor);
		updateContent(messageSelection);
		setupMessageAreaSize(cellWidth);
    }


	/**
	 * this method sets the size and preferedSize of the messageTextArea<br>
	 * the goal of this operation is, that the height of the messageTextArea fits
	 * the given cellWidth, so the scroll pane scrolls vertical and not
	 * horizontal.
	 * @param cellWidth the maximum width of the messageTextArea
	 */
	protected void setupMessageAreaSize(int cellWidth) {
		// Walks from the text area up to this panel, summing the left and right insets of every
		// ancestor including this panel, but not the text area's own. The text area must be a
		// descendant of this panel, otherwise getParent eventually returns null. Example: a
		// 1-pixel border on this panel only gives an offset of 2, so a 400-pixel cell wraps text
		// at 398.
		Container container = messageTextArea;
		int widthOffset = 0; // the sum of the left and right insets of the parents
		while(container != this){
			container = container.getParent();
			Insets insets = container.getInsets();
			widthOffset += insets.left + insets.right;
		}
		int width = cellWidth - widthOffset;
		int computedHeight = TextUtilities.getHeightForWidth(messageTextArea, width);

		Dimension dim = new Dimension(width, computedHeight);
		messageTextArea.setPreferredSize(dim);
		messageTextArea.setSize(dim);
    }

	/**
	 * The first empty target marker decides the colour; null means no empty marker is targeted.
	 */
	private Color getEmptyTargetMarkerColor(MessageSelection messageSelection) {
		Iterator targetMarkers = messageSelection.getTargetMarkerInfos();
		while (targetMarkers.hasNext()) {
			MarkerInfo markerInfo = (MarkerInfo) targetMarkers.next();
			if (markerInfo.getMarker().isEmpty()) {
				return markerInfo.getProperties().getProperties().getMarkerColor();
			}
		}
		return null;
	}

    private int getTreeCellWidth(JTree tree, Object value) {
        int cellWidth = getComponentWidth(tree);
		// A width of 0 means the tree or viewport has not been laid out yet. A fixed 30 pixels is
		// used instead of a zero or negative width.
		if (cellWidth == 0) {
			return 30;
		}
		int level = ((MessageTreeNode) value).getLevel();
		// Example: width 500, level 2, offset 20 and no insets gives 500-40=460.
		cellWidth = cellWidth - (level * treeChildOffset);
		Insets treeInsets = tree.getInsets();
		cellWidth = cellWidth - treeInsets.left - treeInsets.right;
        return cellWidth;
    }

    public ViewPoint getTargetLineEndPoint(IMarker marker,ITargetViewModel viewModel, int direction) {
		Point p = markersRenderingEngine.getTargetLineEndPoint(viewModel, marker, direction);
		// The engine works in text-area coordinates; the point is converted into this renderer's
		// coordinates.
		return new ViewPoint(SwingUtilities.convertPoint(getMessageTextArea(), p, this));
	}

	/**
	 * Manual check comparing the area's preferred size with getHeightForWidth while a highlight is
	 * toggled.
	 */
	public static void main(String arg[]){
		TestFrame.initLookAndFeel();
		JTextComponent testArea = new JTextPane();
		final JTextComponent textArea = new JTextPane();
		textArea.setEditable(true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setMinimumSize(new Dimension(100,100));
		panel.add(textArea,BorderLayout.CENTER);
		JButton button = new JButton("Size");
		button.addActionListener(new ActionListener(){
			boolean addH = true;
			Object tag;

			public void actionPerformed(ActionEvent e) {
				try{
					if(addH) tag = textArea.getHighlighter().addHighlight(0, 10, PainterFactory.getPainter(Color.red));
					else textArea.getHighlighter().removeHighlight(tag);
					addH = !addH	;
				}catch(Exception exc){
				}
				Dimension pref = textArea.getPreferredSize();
				System.out.println("pref = "+pref);
				System.out.println("real = "+textArea.getSize());
				testArea.setText(textArea.getText());
				System.out.println("test ="+TextUtilities.getHeightForWidth(testArea,textArea.getWidth()));
			}
		});
		panel.add(button, BorderLayout.NORTH);
		TestFrame.showTestFrame(panel);
	}

    /**
     * Turns the checked ClassNotFoundException into an unchecked Error, keeping the cause.
     */
    static Class loadClass(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }

    private static class MessageCellMarkerRenderingEngine extends BaseMarkersRenderingEngine{

        private JTextComponent messageArea = null;

        public MessageCellMarkerRenderingEngine(final JTextComponent messageArea){
            super(messageArea);
            this.messageArea = messageArea;
        }
        /**
         * hides all markers currently displayed in the Messge-cell
         */
        public void hideMarkers(){
            // Removes every highlight on the area, not only those drawn for markers.
            messageArea.getHighlighter().removeAllHighlights();
        }
    }

}
