/*
 * Shows short text in a label whose font is two points smaller than the default (12 pt becomes 10
 * pt), right-aligned with extra inner spacing. Any non-blank text, including a whiteboard
 * command's text passed to commandReceived, is blanked fifteen seconds after it was last set.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.whiteboard;

import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Whiteboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class CommandAwarenessLabel extends JLabel 
{
    private Timer disappearTimer	=  null;
	
    Color originalForeground;
	
    public void commandReceived(Command command) {
	String commandString=Whiteboard.getCommandText(command);
	this.setText(commandString);
    }
    
    
    public CommandAwarenessLabel() {
	super();
	Font actualFont=getFont();
		
	float pointSize=actualFont.getSize2D()-2f;
	Font reducedFont = actualFont.deriveFont(pointSize);
	this.setFont(reducedFont);
	BorderFactory.addInnerSpaceE(this);
	this.setHorizontalAlignment(SwingConstants.RIGHT);
	originalForeground = getForeground();
    }
	
    private Timer getTimer() {
	if (disappearTimer==null) {
	    // Fires after 15000 ms. It stops itself on the first firing because a Swing timer repeats
	    // by default.
	    disappearTimer = new Timer(15000,new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// clear the label once the display time has elapsed
			disappearTimer.stop();
			CommandAwarenessLabel.this.setText(" ");
			
		    }
		});
			
	}	
	return disappearTimer;
    }
	
    public void setText(String text) {
	super.setText(text);
	// The single space written at expiry trims to empty, so it does not restart the timer. Null
	// text is skipped the same way.
	if (text!=null &&!text.trim().equals("")) {
	    startDisappearing();
	}
    }
	
    private void startDisappearing() {
	// Stopping before starting resets the countdown, so each new text gets a full fifteen seconds.
	getTimer().stop(); // if there is one running
	getTimer().start();
    }
	
}
