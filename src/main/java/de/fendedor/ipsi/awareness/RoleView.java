/*
 * Panel with a bold caption on the left, its text taken from a resource bundle, and a role name
 * label in the centre that setRoleName updates.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.gui.BorderFactory;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class RoleView extends JPanel {
  // - datamembers -
  JLabel roleLabel = new JLabel(" -- ");
  JLabel titleLabel = new JLabel(" -- ");

  // - constructors -
  public RoleView() {
    super(new BorderLayout());
    // Replaces the placeholder label from the field initializer before anything is added, so only
    // the label with the bundle text ends up in the panel.
    titleLabel = new JLabel(ResBundle.getString(
                                "de.fendedor.ipsi.awareness.res.roleView",
                                "label"));
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    titleLabel.setForeground(UIManager.getColor("activeCaptionBorder"));
    add(titleLabel, BorderLayout.WEST);
    add(roleLabel, BorderLayout.CENTER);
    BorderFactory.addInnerSpaceE(titleLabel);
  }

  // - role view -
  public void setRoleName(String role) {
    roleLabel.setText(role);
  }

} // .class RoleView
