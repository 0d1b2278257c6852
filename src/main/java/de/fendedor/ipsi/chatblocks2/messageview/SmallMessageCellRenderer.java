/*
 * Renders a chat message as a single styled line in a non-editable text pane, with the header
 * label hidden. setupTextfield builds the line as a prefix (author, optional type, optional
 * timestamp, colon) followed by the message text. It remembers where the message text begins and
 * then styles both parts. The text marker renderer adds that offset to marker positions and
 * subtracts it from hit positions, so markers stay relative to the bare message text.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMessageStyle;
import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;
import de.fendedor.ipsi.text.SizedTextPane;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

public class SmallMessageCellRenderer extends BaseMessageRenderer {

    /**
     * Document index where the message text starts, which is the prefix length; for "Ann: hello"
     * it is 5.
     */
    private int beginMessageTextOffset;

    
    public SmallMessageCellRenderer() {
        // Author and type are written into the text line itself, so the separate header label is
        // not shown.
        getHeadLabel().setVisible(false);
    }

    public int getBeginMessageTextOffset() {
        return beginMessageTextOffset;
    }

    public void setBeginMessageTextOffset(int beginMessageTextOffset) {
        this.beginMessageTextOffset = beginMessageTextOffset;
    }

    protected void setupHeader(IChatMessage chatMessage) {
        // ignore
    }

    protected void setupTextfield(IChatMessage chatMessage) {

        StringBuffer buffer = new StringBuffer();
        fillPrefix(chatMessage, buffer);
        // Recorded before the message text is appended, so it equals the prefix length.
        setBeginMessageTextOffset(buffer.length());
        fillReferenceableText(chatMessage, buffer);
        getMessageTextArea().setText(buffer.toString());
        JTextPane pane = (JTextPane) getMessageTextArea();
        StyledDocument document = pane.getStyledDocument();
        // Styles are applied after setText, because setText replaces the document content they
        // would otherwise be set on.
        setupStylesForMessage(chatMessage, document);
        
    }

    
    protected void setupStylesForMessage(IChatMessage chatMessage, StyledDocument document) {

        // Regular messages get the HEADER style over the prefix and the TEXT style from the
        // message start onward. Presence messages have no message text, so their whole prefix
        // takes the SYSTEM style.
        if (!(chatMessage instanceof IPresenceMessage)) {
            document.setCharacterAttributes(0, getBeginMessageTextOffset() -1, 
                    document.getStyle(SizedTextPane.HEADER), true);
            document.setCharacterAttributes(getBeginMessageTextOffset(), 
                    document.getLength()-1, document.getStyle(SizedTextPane.TEXT), 
                    	true);
        } else {
            document.setCharacterAttributes(0, getBeginMessageTextOffset(), 
                    document.getStyle(SizedTextPane.SYSTEM), true);
        }
    }

    protected void fillReferenceableText(IChatMessage chatMessage,
            StringBuffer buffer) {

        // Presence messages add nothing here, so their line is the prefix alone.
        if (!(chatMessage instanceof IPresenceMessage)) {
            buffer.append(chatMessage.getMessageText());
        }
    }

    protected void fillPrefix(IChatMessage chatMessage, StringBuffer buffer) {

        boolean isPresenceMessage = (chatMessage instanceof IPresenceMessage);

        buffer.append(getAuthorName(chatMessage));
        
        // add the message type?
        IMessageType type = chatMessage.getType(); 
        // A non-default type is appended bare for presence messages. For other messages it is
        // appended in parentheses, and only when type names are shown. A null or default type is
        // written as " (name)" only when type names are shown.
        if (type != null && ! MessageType.getDefault().equals(type)) {
            if (isShowTypeName() || isPresenceMessage) {
                if (isPresenceMessage) {
                    buffer.append(" ").append(type.getDisplayName());
                } else {
                    buffer.append(" (").append(type.getDisplayName()).append(")");
                }
            }
        } else if (isShowTypeName()) {
            buffer.append(" (").append(
                    MessageType.getDefault().getDisplayName()).append(")");
        }
        
        // add the timestamp, if wanted
        if (isShowTimeStamp()) {
            // With the timestamp on, the prefix for "Ann" becomes "Ann (time): ", with the time
            // formatted by getFormattedDateString.
            buffer.append(" (").append(getFormattedDateString(chatMessage.getCreationTime())).append(")");
        }
        
        // add a colon if it is a regular message
        if (!isPresenceMessage) {
            // Presence lines end without a colon, since no message text follows.
            buffer.append(": ");
        }
    }

    protected JTextComponent createMessageArea() {
        
        SizedTextPane pane = new SizedTextPane();
        // With no caret, no border and the pane disabled, it only paints; the disabled text color
        // is set to black so the text is not drawn greyed out.
        pane.setCaret(null);
        pane.setBorder(null);
        pane.setDisabledTextColor(Color.black);
        pane.setEditable(false);
        pane.setEnabled(false);
        return pane;
    }

    protected void setStyle(IChatMessage chatMessage) {

        IMessageStyle s = chatMessage.getStyle();
        setMessageStyle(s);
    }
 
    protected TextMarkerRenderer createTextMarkerRenderer() {

        return new TextMarkerRenderer() {

            protected int getEndOffset(TextMarker textMarker) {

                // Marker positions count from the start of the message text, and adding the prefix
                // length maps them into the document; behind "Ann: ", a marker from 0 to 3 becomes
                // 5 to 8.
                return textMarker.getEnd() + SmallMessageCellRenderer.this.getBeginMessageTextOffset();
            }

            protected int getStartOffset(TextMarker textMarker) {

                return textMarker.getOffset() + SmallMessageCellRenderer.this.getBeginMessageTextOffset();
            }

            protected int getOffset(Point pInMessageArea) {

                // Reverse mapping for a point in the pane: the document index minus the prefix
                // length, which is negative for points on the prefix.
                return SmallMessageCellRenderer.this.getMessageTextArea().viewToModel(pInMessageArea)
                        - SmallMessageCellRenderer.this.getBeginMessageTextOffset();
            }
        };
        
    }

    public static void main(String[] args) {

        // Standalone check that selects the first character of a sample pane and walks its
        // paragraph attribute names; nothing is printed.
        JTextPane pane = new JTextPane();
        pane.setText("Hallo");
        pane.select(0, 1);
        AttributeSet paraAtts = pane.getParagraphAttributes();
        Enumeration names = paraAtts.getAttributeNames();
        while (names.hasMoreElements()) {
            Object name = names.nextElement();
            paraAtts.getAttribute(name);
        }
    }
}
