/*
 * Lays out one document beside its coordination column: a DocumentView fills the center and a
 * CoordinationView built around that same DocumentView sits on the west edge. Setters pass the
 * model, user and chat to whichever child needs them, and setDocumentModel feeds both children.
 * The Scrollable methods let a scroll pane treat the panel much like its document view.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.user.IUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class DiscussionView extends JPanel implements Scrollable {
    DocumentView documentView;
    CoordinationView coordinationView;

    public DiscussionView() {
        setLayout(new BorderLayout());
        documentView = new DocumentView();
        // CoordinationView is given documentView, so the document view has to be created first.
        coordinationView = new CoordinationView(documentView);
        add(documentView, BorderLayout.CENTER);
        add(coordinationView, BorderLayout.WEST);
    }

    public void setChatModel(IPersistentChatModel chatModel) {
        coordinationView.setPersistentChatModel(chatModel);
    }

    public void addMouseListenerToView(MouseListener listener) {
        documentView.addMouseListener(listener);
    }

    public void setCurrentUser(IUser currentUser) {
        coordinationView.setUser(currentUser);
    }

    public void setDocumentModel(DocumentModel model) {
        documentView.setDocumentModel(model);
        coordinationView.setDocumentModel(model);
    }

    /**
     * Vertical tracking and scroll increments come from the document view, but the width always
     * tracks the viewport, so the panel takes the scroll pane's width and never scrolls sideways.
     */
    public boolean getScrollableTracksViewportHeight() {
        return documentView.getScrollableTracksViewportHeight();
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return documentView.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return documentView.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    public CoordinationView getCoordinationView() {
        return coordinationView;
    }
}
