package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * One instance renders every cell, so the per-item fields hold only the last rendered row. Hit
 * tests must follow a render of the same row, as CoordinationView.updateRenderer does.
 */
class CoordinationRenderer extends JPanel implements ListCellRenderer {
    /********************************************************
     *    internal constants for the button look and feel
     ********************************************************/
    /** the delta for the spacing */
    public static final int DELTA = 1;
    /** mimimimum size of an item */
    public static final int MIN = 8;
    /** button height */
    public static final int BUTTON_HEIGHT = 2 * MIN;
    /** the width of the left side column in the view */
    public static final int COLUMNWIDTH = 25;

    /** the moderator status of this renderer */
    private boolean moderating = false;

    /** the state of the need button for the current item */
    private boolean needButtonPressed = false;

    /** the pressed state of the topic change button for the current item */
    private boolean topicChangeButtonPressed  = false;

    private int needsCount = 0;
    private int needsWidth = COLUMNWIDTH;
    private int topicChangeWidth = 0; // moderator's functionality

    /** the bounds of the item under the render area */
    private Rectangle itemBounds;
    /** the document view whose items this renderer accompanies */
    private DocumentView documentView;

    private Rectangle needButtonBounds = null;

    /** the topic change button for converting the current item into a
	reference for a topic change in the original chat channel */
    private Rectangle topicChangeButtonBounds = null;

    /**
     * Read once when the class loads, from whatever look and feel is active then.
     */
    private static Color WANTED_COLOR   = UIManager.getColor("activeCaptionBorder");
    private static Color NOT_WANTED_COLOR = Color.LIGHT_GRAY;

    private static ImageIcon TOPIC_CHANGE_ICON = ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/topicChangeTo.gif",
									     de.fendedor.ipsi.concertchat.applications.virtualmeeting.CoordinationRenderer.class);
    /** the user whose discussion needs are shown as pressed buttons */
    private IUser user;

    /**
       Creates a new instance of CoordinationRenderer 
    */
    public CoordinationRenderer(final DocumentView documentView) {
        this.documentView = documentView;
        setBackground(Color.white);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {

        CoordinationView.ExtendedViewModel extendedViewModel = (CoordinationView.ExtendedViewModel) value;
        ItemViewModel itemViewModel = extendedViewModel.getViewModel();

        itemBounds = documentView.getItemBounds(index,itemViewModel);
        if (itemBounds != null) {
            // Cell height reaches the item's bottom edge, offset included: y 10 and height 30 give
            // 40.
            int height = itemBounds.y + itemBounds.height;
            // Width is 25, or 50 in moderator mode.
            setPreferredSize(new Dimension(needsWidth + topicChangeWidth, height));
            needsCount = itemViewModel.getNeedsDiscussionCount();
            setToolTipText(computeToolTipText(itemViewModel));
            // Drawn pressed while held down or when this user already has a discussion need on the
            // item.
            needButtonPressed = (itemViewModel.hasDiscussionNeed(user) || extendedViewModel.isNeedButtonPressed());
            topicChangeButtonPressed = extendedViewModel.isTopicChangeButtonPressed();

            // Centres the 16 px button in the 25 px column: (25 - 16) / 2 = 4 after integer
            // division.
            int x = (needsWidth - BUTTON_HEIGHT) / 2;
            // Vertically centred on the item: y 10 and height 30 give 10 + 7 = 17.
            int y = itemBounds.y + (itemBounds.height- BUTTON_HEIGHT) / 2;
            needButtonBounds = new Rectangle(x, y, BUTTON_HEIGHT, BUTTON_HEIGHT);

	    if (isModerating()) {
		// The topic change column starts after the need column: (25 - 16) / 2 + 25 = 29.
		int tcX = (topicChangeWidth - BUTTON_HEIGHT) / 2 + needsWidth;
		int tcY = y;
		topicChangeButtonBounds = new Rectangle(tcX, tcY, BUTTON_HEIGHT, BUTTON_HEIGHT);
	    } else {
		topicChangeButtonBounds = null;
	    }
        } else {
            needButtonBounds = null;
	    topicChangeButtonBounds = null;
            // Without item bounds both buttons are null, so the hit tests return false.
            setPreferredSize(new Dimension(16, 16));
        }
        return this;
    }
    public IUser getUser() {
        return user;
    }
    public void setUser(IUser user) {
        this.user = user;
    }


    /**
       Is this renderer in moderator mode, i.e.
       is this renderer labelled with moderator's
       capabilities.
    */
    public boolean isModerating() {
	return moderating;
    }

    /**
       Set the moderator status of this renderer.
    */
    public void setModerating(boolean moderating) {
	this.moderating = moderating;
	// Only later render calls pick up the new width, since the preferred size is set while
	// rendering.
	topicChangeWidth = moderating ? COLUMNWIDTH : 0;
    }
	
    private String computeToolTipText(ItemViewModel itemViewModel) {
        List usersWithNeed = itemViewModel.getUsersWithNeed();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html> Dies mhten diskutieren: <br>");
        // One handle per line; with no users the tooltip holds only the header line.
        for (int i = 0; i < usersWithNeed.size(); i++) {
            IUser usr = (IUser) usersWithNeed.get(i);
            buffer.append(usr.getHandleName()).append("<br>");
        }
        buffer.append("</html>");
        return buffer.toString();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
	
        // important use antialiasing for drawing the buttons 
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        Color bckColor = g.getColor();
	
        if (itemBounds != null) {
            Color fillColor;
            // The colour shows whether anyone wants a discussion, independent of the pressed
            // state.
            if (needsCount == 0) {
                fillColor = NOT_WANTED_COLOR;
            } else {
                fillColor = WANTED_COLOR;
            }
            // draw the need discussion button
	    drawButton(g, needButtonBounds, fillColor, needButtonPressed, null);
	    // draw the topic change button
	    if (moderating) drawButton(g, topicChangeButtonBounds, Color.LIGHT_GRAY, topicChangeButtonPressed, TOPIC_CHANGE_ICON);
	}
        // Restores the colour taken before drawing.
        g.setColor(bckColor);
    }

    /**
       Draw a button using the provided parameters.
       @param g the graphics context to draw upon
       @param buttonBounds the area of the button
       @param fillColor the basic color for drawing the button
       @param pressedButton should the button be drawn as pressed
       @param imageIcon an icon centered on the button, or null
    */
    private void drawButton(Graphics g, Rectangle buttonBounds, Color fillColor, boolean pressedButton,
			    ImageIcon imageIcon) {
        Color colorUp; // upper color in a gradient
        Color colorDown; // lower color in a gradient
	        
	// Pressed inverts the gradient, so the fill colour sits at the top-left and white at the
	// bottom-right.
	if (pressedButton) {
	    colorUp = fillColor;
	    colorDown = Color.white;
	} else {
	    colorUp = Color.white;
	    colorDown = fillColor;
	}
		
	// Non-cyclic gradient running diagonally from the top-left to the bottom-right corner of the
	// button.
	GradientPaint p = new GradientPaint((float)buttonBounds.x,buttonBounds.y, colorUp,
					    (float)buttonBounds.getMaxX(), (float)buttonBounds.getMaxY(), colorDown,
					    false);
		
	((Graphics2D)g).setPaint(p);
		
	g.fillOval(buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);

	if (null != imageIcon) {
	    int imgHeight = imageIcon.getIconHeight();
	    int imgWidth = imageIcon.getIconWidth();
	    Image image = imageIcon.getImage();
	    // Centres the icon: a 16 px button with a 12 px icon gives an offset of 2.
	    int imgX = buttonBounds.x + (buttonBounds.width - imgWidth) / 2;
	    int imgY = buttonBounds.y + (buttonBounds.height - imgHeight) / 2;
	    g.drawImage(image, imgX, imgY, imgWidth, imgHeight, null);
		
		
	}
	
	
    }

    /**
       Is the provided point over the need discussion
       button. If the button is not visible, returns false.
       @param p the point to be checked, must be with respect to the renderer's coordinate system
    */
    boolean isOverWantDiscussionButton(Point p) {
        // Uses the bounds from the most recent getListCellRendererComponent call.
        return( (needButtonBounds != null) && 
		(needButtonBounds.contains(p)) );
    }

    /**
       Is the provided point over the topic change button.
       If this button is not visible, returns false.
       @param p the point to be checked, must be with respect to the renderer's coordinate system
    */
    boolean isOverTopicChangeButton(Point p) {
	return( (topicChangeButtonBounds != null) && 
		(topicChangeButtonBounds.contains(p)) );
    }



}
