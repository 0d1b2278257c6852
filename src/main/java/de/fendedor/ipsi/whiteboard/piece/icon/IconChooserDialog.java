/*
 * Modal dialog showing one button per entry of a name-to-icon map. showDialog packs and shows it,
 * then blocks until an icon button, Escape or the window close hides it. It then disposes the
 * dialog and returns the chosen name or null. Each of these paths writes selectedIconName before
 * the dialog goes away, which is how the result reaches showDialog.
 */
package de.fendedor.ipsi.whiteboard.piece.icon;

import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.whiteboard.Whiteboard;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class IconChooserDialog extends JDialog {

    private final static int COLUMNS = 5;
    private String selectedIconName;

    public IconChooserDialog(Frame owner, Map icons) {
        super(owner, Whiteboard.loadResString("icon.chooser.dialog.title"), true);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedIconName = null;
            }
        });

        // The column count is the number of icons, capped at COLUMNS and floored at 1, and rows
        // grow as needed. For example, 3 icons give one row of 3 and 12 icons give 5 columns over
        // 3 rows. An empty map still gets 1 column, because GridLayout rejects zero rows together
        // with zero columns.
        JPanel buttonsPanel = new JPanel(new GridLayout(0, Math.max(1, Math.min(icons.size(), COLUMNS))));

        for (Iterator iterator = icons.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();

            final String iconName = (String) entry.getKey();
            ImageIcon icon = (ImageIcon) entry.getValue();

            JButton button = createIconChooserButton(icon, iconName);
            buttonsPanel.add(button);
        }


// -- for escape button
        AbstractAction cancelIconChoice = new AbstractAction(
                "cancelIconChooser",
                KeyStroke.getKeyStroke(
                        KeyEvent.VK_ESCAPE, 0)) {

            public void actionPerformed(ActionEvent e) {
                selectedIconName = null;
                setVisible(false);
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever icon button has the focus.
        ActionUtils.bind(buttonsPanel, JComponent.WHEN_IN_FOCUSED_WINDOW, cancelIconChoice);

        getContentPane().add(buttonsPanel);

    }

    private JButton createIconChooserButton(ImageIcon icon, final String iconName) {
        JButton button = new JButton(icon);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedIconName = iconName;
                setVisible(false);
            }
        });
        return button;
    }

    public String showDialog() {
        pack();
        // The dialog is modal, so this call blocks until a listener hides it. dispose then
        // releases it, and a later showDialog packs and shows it again.
        this.show();
        this.dispose();
        return selectedIconName;
    }

    public static void main(String[] args) {
        TestFrame.initLookAndFeel();
        String s = new IconChooserDialog(null, IconCollection.getInstance().getIconMap()).showDialog();
        System.out.println("s = " + s);
    }

}
