/*
 * Opens a window that splits horizontally into a text pane on the left and a FormulaPane on the
 * right. Every document change in the text pane calls updateView. That method passes the whole
 * current text to the FormulaPane's fill, with the FormulaPane's own graphics context and the text
 * pane's font. The main method only builds and shows this frame.
 */
package de.fendedor.ipsi.mathexpression.mathExpr;

import de.fendedor.ipsi.mathexpression.mathExpr.utils.FormulaPane;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Eine Test-Klasse, die das JTextPane und ein FormulaPane zusammen anzeigt.
 *
 */
public class JPaneTest { 

    JTextPane pane;
    FormulaPane pane2; 
    
    public JPaneTest() {  
        JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame("JTextPane-Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        pane = new JTextPane();
        pane.setPreferredSize(new Dimension(200,100));
        
        
        // All three listener callbacks go to the same refresh, so insertions, removals and
        // attribute changes each update the formula side.
        pane.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateView();
            }
            public void insertUpdate(DocumentEvent e) {
                updateView();
            }
            public void removeUpdate(DocumentEvent e) {
                updateView();
            }
        });
        
        pane2 = new FormulaPane();
        pane2.setPreferredSize(new Dimension(200,100));
        
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pane, pane2);
        
        frame.getContentPane().add(split);
        frame.pack();
        frame.setVisible(true);
        
    }
    private void updateView() {
        String string = pane.getText();
        
        // The whole text is passed on every edit, not only the changed part.
        pane2.fill(string, (Graphics2D)pane2.getGraphics(), pane.getFont(), 0);

        
    }
    /**
     * Main, zum testen.
     */
    public static void main(String[] args) {
        new JPaneTest();
         
    }
}
