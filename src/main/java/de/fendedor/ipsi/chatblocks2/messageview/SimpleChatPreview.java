/*
 * Shows the latest message text as a bordered label and fades it out. Each non-blank setText
 * restores the full foreground and starts a Swing timer. The timer's ticks lower the text's alpha
 * step by step until the text is fully transparent, and then the timer stops. The foreground set
 * by callers is kept in originalForeground so each new message starts from it. Fading goes through
 * super.setForeground, so it never overwrites that stored color.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.utils.gui.BorderFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * The simplest possible Preview -- it just displays 
 * the last sent message and disappears it after a while.
 */
public class SimpleChatPreview extends JLabel 
    implements IChatPreview {

    
    /**
     * Fade length in ticks; with disappearDelay at 100 ms, a full fade takes 100 ticks, about ten
     * seconds.
     */
    private float noDisappearSteps = 100;
    /**
     * Ticks taken in the current fade, from 0 up to noDisappearSteps; startDisappearing resets it.
     */
    private float disappearStep = 0;
    private Timer disappearTimer = null;
    private int disappearDelay = 100;
    Color originalForeground;
    
    /**
     * Sets the preview label text.
     */
    public void messageReceived(String messageText) {
        setText(messageText);
    }
    
    public SimpleChatPreview() {
        
        setBorder(BorderFactory.createLabelLineBorder());
        // Captures the current foreground as the color each fade starts from.
        originalForeground = getForeground();
    }

    private Timer getTimer() {
        
        // Created lazily and reused, so one timer serves every message; startDisappearing only
        // starts it when it is stopped.
        if (disappearTimer == null) {
            disappearTimer = new Timer(disappearDelay,
                    new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    // Stops on the tick after the one that reached alpha 0, leaving the text
                    // invisible until the next message.
                    if (disappearStep >= noDisappearSteps) {
                        disappearTimer.stop();
                    } else {
                        shadeOut();
                    }
                }
            });
        }
        return disappearTimer;
    }
    
    private float []colorComponents = null;
    private ColorSpace colorSpace = null;
    
    private void shadeOut() {
        
        disappearStep++;
        colorComponents = originalForeground.getColorComponents(
                colorComponents);
        colorSpace = originalForeground.getColorSpace();
        // Alpha falls linearly: step 1 gives 0.99, step 50 gives 0.5 and step 100 gives 0.
        float alpha = 1 - disappearStep / noDisappearSteps;
        Color color = new Color(colorSpace, colorComponents, 
                alpha);
        // Bypasses the override below so originalForeground keeps the unfaded color.
        super.setForeground(color);
    }

    public void setText(String text) {
        super.setText(text);
        // Null, empty or whitespace-only text is shown but starts no fade, and the foreground is
        // left as it was.
        if (text != null && ! "".equals(text.trim())) {
            startDisappearing();
        }
    }

    private void startDisappearing() {
        // Resetting the step while the timer runs gives a new message a fresh full-length fade
        // without a second timer.
        disappearStep = 0;
        super.setForeground(originalForeground);
        if (!getTimer().isRunning()) {
            getTimer().start();
        }
    }
    
    
    
    public void setForeground(Color fg) {
        // Updates the color each fade starts from as well as the current one.
        originalForeground = fg;
        super.setForeground(fg);
    }

    /**
     * Just for debugging
     */
    public static void main(String[] args) {
        // Demo window: pressing OK copies the field's text into the preview, which starts a fade.
        JFrame frame = new JFrame();
        final JTextField text = new JTextField("Hallo");
        final JButton button = new JButton("OK");
        
        final SimpleChatPreview simpleChatPreview = new SimpleChatPreview();
        button.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                simpleChatPreview.setText(text.getText());
            }
            
        });
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(text, BorderLayout.CENTER);
        frame.getContentPane().add(button, BorderLayout.EAST);
        frame.getContentPane().add(simpleChatPreview, BorderLayout.SOUTH);
        frame.pack();
        frame.show();
    }

}
