/*
 * Dresses Swing's stock paste action with a name and mnemonic from the bundle and an icon; the
 * pasting itself is left to the editor kit.
 */
package de.fendedor.ipsi.utils.actions;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;

import javax.swing.text.DefaultEditorKit;

/**
 * The editor kit's paste action of the focused text component, with a localized name and an icon.
 */
public class PasteAction extends DefaultEditorKit.PasteAction
{
  public PasteAction()
  {
    ResBundle.setNameAndMnemonic(this, "de.fendedor.ipsi.utils.actions.res.gui", "action.paste");
    putValue(SMALL_ICON, ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/Paste16.gif", this));
    // Runs after the name is set, so the tooltip repeats the localized name.
    putValue(SHORT_DESCRIPTION, getValue(NAME));
  }
}
