/*
 * Tool that places icons. canBeUsed shows the icon chooser and stores the chosen name, and
 * createManipulator gives that name to a new IconManipulator. interpretManipulator then turns the
 * manipulator's graphic and name into an IconStuff inside a CreateCommand. Each manipulator gets
 * the name from the latest canBeUsed call.
 */
package de.fendedor.ipsi.whiteboard.piece.icon;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.CreateCommand;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class IconTool extends Tool {

    private String _iconName;
    private IconChooserDialog dialog;

    public IconTool() {
        super(false);
    }

    public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
        return new IconManipulator(viewer, _iconName);
    }

    public ToolToggleButton createToolButton() {
        return createButton(
                ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.add.icon"), this),
                Whiteboard.loadResString("tooltip.add.icon"));
    }

    protected Cursor createDefaultCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    public Command interpretManipulator(Manipulator manipulator) {

        Graphic g = ((IconManipulator) manipulator).getGraphic();
        
        IconStuff stuff = null;
        // The name is read from the manipulator rather than from _iconName, so a later choice does
        // not alter a placement already under way.
        String iconName = ((IconManipulator) manipulator).getIconName();
        if (iconName != null) {
            stuff = new IconStuff(g, iconName);
        }
        return new CreateCommand(stuff);
    }

    public boolean canBeUsed() {
        // The dialog is built once, on first use, and reused afterwards. Its buttons reflect the
        // icons present at that first call.
        if (dialog == null) {
            dialog = new IconChooserDialog(
                    GUIUtilities.getFrame(getButton()),
                    IconCollection.getInstance().getIconMap());
        }
        _iconName = dialog.showDialog();
        boolean somethingChoosen = _iconName != null;
        // Cancelling switches the toolbar back to its default tool, so this tool is not left
        // active with no icon.
        if (!somethingChoosen) {
            getButton().getToolBar().activateDefaultTool();
        }
        return somethingChoosen;
    }


}
