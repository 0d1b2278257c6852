/*
 * Builds a collaborative drawing panel in Swing: a Viewer shows a world of Stuff objects, toolbars
 * hold tools and style choosers, and a vertical slider browses earlier versions of the command
 * history. Mouse gestures go through the current Tool's manipulator, and key-bound or toolbar
 * actions also produce Command objects. handleCommand stamps each command with the operator and
 * hands it to the model's command handler. The shared versions model marks the current version as
 * value == maximum; its listeners disable tools, hide an open editor, update the version label
 * and, when enabled, report the shown version to a VersionSynchronizer. setWhiteboardModel and
 * setOperatorID must be called before any command is handled.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.chatblocks2.awareness.AwarenessEvent;
import de.fendedor.ipsi.chatblocks2.awareness.DefaultRemoveObjectsOperation;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessListener;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.connect.AbstractVersionReconstructor;
import de.fendedor.ipsi.chatblocks2.connect.SynchButton;
import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;
import de.fendedor.ipsi.utils.DateFormat;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.LocationSensitiveDropTarget;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.utils.SystemUtilities;
import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.utils.gui.CenteringViewContainer;
import de.fendedor.ipsi.utils.gui.DockedTitlePanel;
import de.fendedor.ipsi.utils.gui.GridLayout2;
import de.fendedor.ipsi.utils.gui.ZoomChooser;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.ICommandHandler;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;
import de.fendedor.ipsi.whiteboard.model.VersionReconstructor;
import de.fendedor.ipsi.whiteboard.model.awareness.IsEditingInfo;
import de.fendedor.ipsi.whiteboard.operation.AnchorToolButton;
import de.fendedor.ipsi.whiteboard.operation.CopyCommand;
import de.fendedor.ipsi.whiteboard.operation.DeleteCommand;
import de.fendedor.ipsi.whiteboard.operation.IMoveHandler;
import de.fendedor.ipsi.whiteboard.operation.SelectTool;
import de.fendedor.ipsi.whiteboard.operation.graphic.ColorChooser;
import de.fendedor.ipsi.whiteboard.operation.graphic.DashChooser;
import de.fendedor.ipsi.whiteboard.operation.graphic.WidthChooser;
import de.fendedor.ipsi.whiteboard.operation.text.BoldToggleButton;
import de.fendedor.ipsi.whiteboard.operation.text.FontChooser;
import de.fendedor.ipsi.whiteboard.operation.text.ItalicToggleButton;
import de.fendedor.ipsi.whiteboard.operation.text.TextSizeChooser;
import de.fendedor.ipsi.whiteboard.system.Constants;
import de.fendedor.ipsi.whiteboard.system.IImportAspectHandler;
import de.fendedor.ipsi.whiteboard.system.WhiteboardTransferHandler;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolBar;
import de.fendedor.ipsi.whiteboard.tools.ToolConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

public class Whiteboard extends JPanel {

	/**
	 * Base name of the resource bundle that loadResString reads all whiteboard GUI strings from.
	 */
	public final static String RES_BUNDLE = "de.fendedor.ipsi.whiteboard.res.gui";

	public static String loadResString(String key) {
		return ResBundle.getString(RES_BUNDLE, key);
	}

	private static DateFormat CMD_DATEFORMAT = new DateFormat(3, 1, "", 1, "--");

	private Viewer viewer;

	private ToolBar toolbar;

	private StuffEditorManager editorManager;

	private ICommandHandler commandHandler;

	private IUser operator;

	/**
	 * Value v means the first v commands of the history are shown; the label listener reads
	 * command v-1, and value == maximum is treated as the current, editable version.
	 */
	private BoundedRangeModel versionsModel;

	private VersionReconstructor versionReconstructor;

	private MouseGestureHandler viewerMouseObserver;

	private IAwarenessModel awarenessModel;

	/**
	 * Non-null only while an editor is open; startEditing sets it, and stopEditing and
	 * cancelEditing clear it together with currentEditorComponent.
	 */
	private StuffEditor currentEditor;

	private Component currentEditorComponent;

	private VersionControlPane versionPane;

	private ReconstructionHandler reconstructionHandler;

	/**
	 * Created in installActions and reused by setupDefaultTools as the cut button, so
	 * installActions has to run first.
	 */
	private AbstractAction cutAction;

	/**
	 * Assigned in setupTools from the SelectTool; setToolsEnabled and activateSelectButton depend
	 * on it being set.
	 */
	private JToggleButton selectButton;

	public Whiteboard() {
		this(new VersionReconstructor());

	}

	/**
	 * The order of steps matters: the transfer handler and actions must exist before the tool
	 * setup and default toolbar that use them, and the reconstruction handler is built last
	 * because it listens on versionsModel.
	 */
	public Whiteboard(VersionReconstructor versionReconstructor) {
		this.versionReconstructor = versionReconstructor;
		setLayout(new BorderLayout());
		editorManager = new StuffEditorManager();
		viewer = createViewer(Constants.VIEWER_VIEWPORT_SIZE);
		// The viewer draws whatever world the reconstructor currently reconstructs, so moving the
		// version slider changes what is painted.
		viewer.setShownWorld(versionReconstructor.getShownWorld());
		this.versionsModel = versionReconstructor.getVersionsModel();
		versionsModel.addChangeListener(createToolsDisabler());
		// Shows an open editor component only while the current version is displayed, and gives it
		// focus back when the user returns to the current version.
		versionsModel.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				boolean current = (versionsModel.getValue() == versionsModel
						.getMaximum());
				if (currentEditorComponent != null) {
					currentEditorComponent.setVisible(current);
					if (current)
						currentEditorComponent.requestFocus();
				}
			}
		});
		// Has to precede setupTools, which casts getTransferHandler() to WhiteboardTransferHandler
		// to register import aspect handlers.
		installDnDSupport();
		installActions();

		toolbar = new ToolBar();
		setupTools(viewer);
		JPanel blockPanel = new JPanel();
		blockPanel.setVisible(false);
		add(blockPanel, BorderLayout.EAST);
		// A single handler serves both press/release and motion events, because it keeps the
		// active manipulator between press, drag and release.
		viewerMouseObserver = new MouseGestureHandler(this);
		viewer.addMouseListener(viewerMouseObserver);
		viewer.addMouseMotionListener(viewerMouseObserver);
		JPanel viewContainer = new CenteringViewContainer(viewer);
		JScrollPane scrollPane = new JScrollPane(viewContainer);

		scrollPane.setViewportBorder(null);
		scrollPane.setPreferredSize(Constants.VIEWER_WINDOW_SIZE);

		versionPane = new VersionControlPane(versionReconstructor);

		JPanel toolbarPane = new JPanel(new GridLayout2(1, 0));
		toolbarPane.add(setupDefaultTools(viewer));
		toolbarPane.add(toolbar);

		add(toolbarPane, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(versionPane, BorderLayout.WEST);

		// Ctrl+Tab and Ctrl+Shift+Tab replace the default traversal keys, so plain Tab and
		// Shift+Tab reach the select-next and select-previous bindings instead of moving focus.
		HashSet focusForwardKeys = new HashSet();
		focusForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
				InputEvent.CTRL_MASK));
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				focusForwardKeys);
		HashSet focusBackwardKeys = new HashSet();
		focusBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
				InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				focusBackwardKeys);

		reconstructionHandler = new ReconstructionHandler();
	}

	/**
	 * Hands the synchronizer to both the reconstruction logic and the version pane, which then
	 * shows its synch toggle if history synchronisation is enabled.
	 */
	public void setVersionSynchronizer(VersionSynchronizer versionSynchronizer) {
		reconstructionHandler.setSynchronizer(versionSynchronizer);
		versionPane.setVersionSynchronizer(versionSynchronizer);
	}

	/**
	 * Fills placeholder '1' of the resource text with the operator's login handle and placeholder
	 * '2' with the formatted timestamp; a null command, which stands for version 0, yields a
	 * single space.
	 */
	public static String getCommandText(Command command) {
		String versionText;
		if (command != null) {
			versionText = loadResString("whiteboard.command.text");
			String uid = UserManager.getLoginHandleFor(command.getOperatorID());
			// An unknown operator becomes a single space, so the placeholder still gets replaced.
			if (uid == null) {
				uid = " ";
			}
			versionText = StringUtilities.replacePlaceholder(versionText, '1',
					uid);
			versionText = StringUtilities.replacePlaceholder(versionText, '2',
					CMD_DATEFORMAT.toString(new Date(command.getTimeStamp())));
		} else {
			versionText = " ";
		}
		return versionText;
	}

	/**
	 * Enables the tools only while the current version is shown, and keeps the viewer cursor
	 * consistent with that.
	 */
	private ChangeListener createToolsDisabler() {
		ChangeListener toolsDisabler = new ChangeListener() {
			private Cursor previousCursor = null;

			private boolean lastCheck = true;

			public void stateChanged(ChangeEvent e) {
				// Skipped while the slider is being dragged, so the tools switch once when the
				// drag ends rather than on every step.
				if (versionsModel.getValueIsAdjusting()) {
					return;
				}
				boolean current = (versionsModel.getValue() == versionsModel
						.getMaximum());
				// lastCheck starts as true (current), so only real transitions between current and
				// past versions do any work.
				if (current == lastCheck) {
					return;
				}
				setToolsEnabled(current);
				lastCheck = current;
				if (current) {
					viewer.setCursor(previousCursor);
				} else {
					// Saves the tool cursor on leaving the current version so it can be restored
					// on return.
					previousCursor = viewer.getCursor();
					viewer.setCursor(Cursor.getDefaultCursor());
				}

			}
		};
		return toolsDisabler;
	}

	public StuffEditor getStuffEditor(Stuff s) {
		return editorManager.getEditor(s);
	}

	/**
	 * Creates the keyboard actions and binds them on this panel; editing actions act only on the
	 * current version and beep otherwise.
	 */
	private void installActions() {
		AbstractAction selectAllAction = new AbstractAction("selectAll",
				SystemUtilities.getSelectAllKey()) {
			public void actionPerformed(ActionEvent e) {
				Selection completeSelection = new Selection();
				List list = versionReconstructor.getShownWorld().getStuffList();
				for (int i = 0; i < list.size(); i++) {
					Stuff stuff = (Stuff) list.get(i);
					completeSelection.add(stuff);
				}
				if (!completeSelection.isEmpty()) {
					versionReconstructor.getShownWorld().setSelected(
							completeSelection);
					repaint();
				}
			}
		};

		// Duplicates by running a copy followed by a paste through the transfer handler, so the
		// copy lands on the clipboard as a side effect.
		AbstractAction duplicateAction = new AbstractAction("duplicate",
				SystemUtilities.getDuplicateKey()) {
			public void actionPerformed(ActionEvent e) {
				if (versionReconstructor.getShownWorld().isCurrent()) {
					TransferHandler.getCopyAction().actionPerformed(e);
					TransferHandler.getPasteAction().actionPerformed(e);
				} else
					Toolkit.getDefaultToolkit().beep();
			}
		};

		// Delete acts as cut: it first copies the selection to the clipboard and then issues a
		// DeleteCommand for it.
		cutAction = new AbstractAction("delete-selection",
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)) {
			public void actionPerformed(ActionEvent e) {
				if (versionReconstructor.getShownWorld().isCurrent()) {
					Selection userSelection = versionReconstructor
							.getShownWorld().getSelected();
					if (!userSelection.isEmpty()) {
						// The TransferHandler copy action works on the event's source component,
						// so the source is set to this panel to use its WhiteboardTransferHandler.
						e.setSource(Whiteboard.this);
						TransferHandler.getCopyAction().actionPerformed(e);
						Command deleteCommand = new DeleteCommand(
								new Selection(userSelection));
						handleCommand(deleteCommand);
					}
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		};
		ResBundle.setNameAndMnemonic(cutAction,
				"de.fendedor.ipsi.utils.actions.res.gui", "action.cut");
		cutAction.putValue("SmallIcon", ImageUtilities.getImageIcon(
				"de/fendedor/ipsi/icons/cut16.gif", this));
		cutAction.putValue("ShortDescription", cutAction.getValue("Name"));
		// Clearing the mnemonic leaves the toolbar button with only its icon and tooltip.
		cutAction.putValue("MnemonicKey", null);

		TransferImportHandler.getCopyAction().putValue("SmallIcon",
				ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/copy16.gif",
						ImageUtilities.class));

		AbstractAction editAction = new AbstractAction("edit-stuff",
				KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0)) {
			public void actionPerformed(ActionEvent e) {
				// F2 opens an editor only when exactly one object is selected; without a
				// registered editor for its class the user hears a beep.
				if (versionReconstructor.getShownWorld().isCurrent()
						&& versionReconstructor.getShownWorld().getSelected()
								.size() == 1) {
					Selection userSelection = versionReconstructor
							.getShownWorld().getSelected();
					Stuff stuff = userSelection.get(0);
					StuffEditor editor = editorManager.getEditor(stuff);
					if (editor != null) {
						startEditing(editor, stuff);
					} else
						Toolkit.getDefaultToolkit().beep();
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		};

		AbstractAction selectNextAction = new AbstractAction("selectNext-stuff",
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)) {

			public void actionPerformed(ActionEvent e) {
				// Moves the selection to the object after the last selected one, wrapping around;
				// e.g. with three objects and index 2 last selected, index 0 becomes selected, and
				// with nothing selected index 0 is chosen.
				UserSelection selected = versionReconstructor.getShownWorld()
						.getSelected();
				int size = selected.size();
				List shownStuffs = versionReconstructor.getShownWorld()
						.getStuffList();
				if (shownStuffs.size() == 0)
					return;
				int nextIndex = 0;
				if (size > 0) {
					Stuff lastSelected = selected.get(size - 1);
					int lastSelectedIndex = shownStuffs.indexOf(lastSelected);
					// If the last selected object is not in the list, indexOf gives -1 and the
					// first object is selected.
					nextIndex = lastSelectedIndex == shownStuffs.size() - 1 ? 0
							: lastSelectedIndex + 1;
				}
				selected.setSelected((Stuff) shownStuffs.get(nextIndex));
				viewer.repaint();
			}
		};

		AbstractAction selectPreviousAction = new AbstractAction(
				"selectPrevious-stuff", KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						InputEvent.SHIFT_MASK)) {
			public void actionPerformed(ActionEvent e) {
				// Steps back from the first selected object; with index 0 selected it wraps to the
				// last object in the list.
				UserSelection selected = versionReconstructor.getShownWorld()
						.getSelected();
				int size = selected.size();
				List shownStuffs = versionReconstructor.getShownWorld()
						.getStuffList();
				if (shownStuffs.size() == 0)
					return;
				int previousIndex = 0;
				if (size > 0) {
					Stuff lastSelected = selected.get(0);
					int lastSelectedIndex = shownStuffs.indexOf(lastSelected);
					previousIndex = lastSelectedIndex == 0 ? shownStuffs.size() - 1
							: lastSelectedIndex - 1;
				}
				selected.setSelected((Stuff) shownStuffs.get(previousIndex));
				viewer.repaint();
			}
		};
		ActionUtils.bind(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, selectNextAction);
		ActionUtils.bind(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, selectPreviousAction);
		ActionUtils.bind(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, editAction);
		ActionUtils.bind(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, selectAllAction);
		ActionUtils.bind(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, duplicateAction);
		ActionUtils.bind(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, cutAction);
		// Copy is bound for the whole window, while the paste binding below only pastes when the
		// current version is shown.
		ActionUtils.bind(this, JComponent.WHEN_IN_FOCUSED_WINDOW,
				SystemUtilities.getCopyKey(), TransferImportHandler
						.getCopyAction());

		ActionUtils
				.bind(
						this,
						JComponent.WHEN_IN_FOCUSED_WINDOW,
						SystemUtilities.getPasteKey(),
						new TransferImportHandler.TransferWrapperAction(
								TransferHandler.getPasteAction()) {
							public void actionPerformed(ActionEvent e) {
								if (versionReconstructor.getShownWorld()
										.isCurrent()) {
									super.actionPerformed(e);
								} else {
									Toolkit.getDefaultToolkit().beep();
								}
							}

						});
	}

	/**
	 * Installs a LocationSensitiveDropTarget unless one is already present, and a
	 * WhiteboardTransferHandler that the paste and drop paths go through.
	 */
	private void installDnDSupport() {
		DropTarget dropHandler = getDropTarget();
		if (!(dropHandler instanceof LocationSensitiveDropTarget)) {
			setDropTarget(new LocationSensitiveDropTarget(this));
		}
		WhiteboardTransferHandler transferHandler = new WhiteboardTransferHandler();
		setTransferHandler(transferHandler);
	}

	/**
	 * Imported objects are added with a CopyCommand; an empty selection creates no command.
	 */
	public void handleImport(Selection selection) {
		if (!selection.isEmpty()) {
			handleCommand(new CopyCommand(selection));
		}
	}

	public StuffEditor getCurrentEditor() {
		return currentEditor;
	}

	/**
	 * Any open editor is first stopped, which may commit its command, before the new one starts,
	 * so at most one editor is open at a time.
	 */
	public void startEditing(StuffEditor editor, Stuff s) {
		stopEditing();

		if (getAwarenessModel() != null) {
			getAwarenessModel().add(
					new IsEditingInfo(operator, "TextEditing", null, s.getID()));
		}
		getViewer().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		currentEditor = editor;
		// If the edited object is not part of the current selection, the selection is cleared.
		UserSelection selected = getViewer().getShownWorld().getSelected();
		if (!selected.contains(s)) {
			selected.clear();
		}
		// The component returned by the editor is placed on the viewer itself, on top of the
		// drawing.
		currentEditorComponent = editor.startEditing(s);
		currentEditorComponent.setVisible(true);
		getViewer().add(currentEditorComponent);
	}

	/**
	 * Closes the open editor and discards its changes: unlike stopEditing, it issues no command.
	 */
	public void cancelEditing() {
		if (currentEditor != null) {
			if (getAwarenessModel() != null) {
				Stuff stuff = currentEditor.getStuff();
				getAwarenessModel().remove(
						new IsEditingInfo(operator, "TextEditing", null, stuff
								.getID()));
			}
			currentEditor.cancelEditing();
			getViewer().remove(currentEditorComponent);
			getViewer().repaint();
			currentEditor = null;
			currentEditorComponent = null;

		}
	}

	/**
	 * Closes the open editor and commits its result; the editor may return null, in which case
	 * nothing is sent.
	 */
	public void stopEditing() {
		if (currentEditor != null) {
			Command command = currentEditor.stopEditing();
			if (getAwarenessModel() != null) {
				Stuff stuff = currentEditor.getStuff();
				getAwarenessModel().remove(
						new IsEditingInfo(operator, "TextEditing", null, stuff
								.getID()));
			}
			if (command != null)
				handleCommand(command);
			getViewer().remove(currentEditorComponent);
			getViewer().repaint();
			currentEditor = null;
			currentEditorComponent = null;
		}

	}

	public IAwarenessModel getAwarenessModel() {
		return awarenessModel;
	}

	/**
	 * Each non-null model gets a listener that repaints the viewer on every awareness change, and
	 * the shown world receives the same model for its own use.
	 */
	public void setAwarenessModel(IAwarenessModel awarenessModel) {
		this.awarenessModel = awarenessModel;
		if (awarenessModel != null) {
			awarenessModel
					.addAwarenessListener(new IAwarenessListener() {

						public void modelChanged(AwarenessEvent event) {
							getViewer().repaint();
						}

					});
		}
		getViewer().getShownWorld().setAwarenessModel(awarenessModel);

	}

	public BoundedRangeModel getVersionsModel() {
		return versionsModel;
	}

	public void setToolsActive(boolean active) {
		viewerMouseObserver.setActive(active);
	}

	/**
	 * The select button is re-enabled after the toolbar is disabled, so objects can still be
	 * selected while an older version is shown.
	 */
	protected void setToolsEnabled(boolean current) {
		getToolbar().setEnabled(current);
		selectButton.setEnabled(true);
	}

	public ToolBar getToolbar() {
		return toolbar;
	}

	protected Viewer createViewer(Dimension size) {
		return new Viewer(size);
	}

	/**
	 * The operator resolved here is used by handleCommand and by the editing awareness info; it
	 * has to be set before any command is handled.
	 */
	public void setOperatorID(Object operatorID) {
		operator = UserManager.getUserForUID(operatorID);

		versionReconstructor.getShownWorld().setOperatorID(operatorID);
	}

	/**
	 * Connects viewer, command handler and reconstructor to the same model; after this the version
	 * slider ranges over that model's command history.
	 */
	public void setWhiteboardModel(IWhiteboardModel whiteboardModel) {
		viewer.setModel(whiteboardModel);
		commandHandler = whiteboardModel.getCommandHandler();
		versionReconstructor.setCommandsHistory(whiteboardModel
				.getCommandsHistory());
	}

	public void activateSelectButton() {
		selectButton.setSelected(true);
	}

	/**
	 * Builds the cut, copy and paste bar; the copy and paste wrappers set this panel as the event
	 * source so the TransferHandler actions use its transfer handler.
	 */
	protected JToolBar setupDefaultTools(Viewer viewer) {
		JToolBar toolbar = new JToolBar();
		toolbar.setMargin(new Insets(0, 0, 0, 0));
		toolbar.add(createToolBarButton(cutAction));
		Action copyAction = new TransferImportHandler.TransferWrapperAction(
				TransferHandler.getCopyAction()) {
			public void actionPerformed(ActionEvent e) {
				e.setSource(Whiteboard.this);
				super.actionPerformed(e);
			}

		};
		ResBundle.setNameAndMnemonic(copyAction,
				"de.fendedor.ipsi.utils.actions.res.gui", "action.copy");
		copyAction.putValue("SmallIcon", ImageUtilities.getImageIcon(
				"de/fendedor/ipsi/icons/copy16.gif", ImageUtilities.class));

		copyAction.putValue("ShortDescription", copyAction.getValue("Name"));
		copyAction.putValue("AcceleratorKey", SystemUtilities.getCopyKey());
		copyAction.putValue("MnemonicKey", null);
		toolbar.add(createToolBarButton(copyAction));

		Action pasteAction = new TransferImportHandler.TransferWrapperAction(
				TransferHandler.getPasteAction()) {
			public void actionPerformed(ActionEvent e) {
				e.setSource(Whiteboard.this);
				super.actionPerformed(e);
			}
		};
		ResBundle.setNameAndMnemonic(pasteAction,
				"de.fendedor.ipsi.utils.actions.res.gui", "action.paste");
		pasteAction.putValue("SmallIcon", ImageUtilities.getImageIcon(
				"de/fendedor/ipsi/icons/Paste16.gif", ImageUtilities.class));
		pasteAction.putValue("ShortDescription", pasteAction.getValue("Name"));
		pasteAction.putValue("AcceleratorKey", SystemUtilities.getPasteKey());
		pasteAction.putValue("MnemonicKey", null);
		toolbar.add(createToolBarButton(pasteAction));

		return toolbar;
	}

	/**
	 * The button shows only the action's icon at a fixed tool size, because its text is cleared
	 * after the action has set it.
	 */
	private JButton createToolBarButton(Action action) {
		JButton button = new JButton(action);
		button.setPreferredSize(Constants.TOOL_BUTTON_SIZE);
		button.setMaximumSize(Constants.TOOL_BUTTON_SIZE);
		button.setAlignmentX(40);
		button.setText(null);
		return button;
	}

	/**
	 * The SelectTool is added first and made the default; then each configured tool description
	 * contributes its tool, renderer, editor class, import handler and move handler.
	 */
	protected void setupTools(Viewer viewer) {
		SelectTool selectTool = new SelectTool(viewer);
		toolbar.addTool(selectTool);
		selectButton = selectTool.getButton();
		toolbar.setDefaultTool(selectTool);

		ToolConfiguration.ToolDescription[] allTools = ToolConfiguration.getTools();
		for (int i = 0; i < allTools.length; i++) {
			ToolConfiguration.ToolDescription toolDescr = allTools[i];
			Tool tool = toolDescr.getTool();
			// A description may have no tool and still register a renderer and editor for its
			// Stuff class.
			if (tool != null) {
				toolbar.addTool(tool);
				tool.install(this);
			}

			viewer.addRenderer(toolDescr.getStuffClass(), toolDescr
					.getRenderer());
			Class editorClass = toolDescr.getEditorClass();
			if (editorClass != null) {
				editorManager.registerEditor(toolDescr.getStuffClass(),
						editorClass);
			}
			IImportAspectHandler importAspectHandler = toolDescr
					.getImportAspectHandler();
			if (importAspectHandler != null) {
				((WhiteboardTransferHandler) getTransferHandler())
						.registerAspectHandler(importAspectHandler);
			}
			IMoveHandler moveHandler = toolDescr.getMoveHandler();
			if (moveHandler != null) {
				selectTool.registerMoveHandler(moveHandler);
			}
		}

		toolbar.add(new DashChooser(this));
		toolbar.add(new WidthChooser(this));
		toolbar.add(new ColorChooser(this, ColorChooser.FOREGROUND,
				loadDefaultsFromResBundle("defaults.outline")));
		toolbar.add(new ColorChooser(this, ColorChooser.BACKGROUND,
				loadDefaultsFromResBundle("defaults.fill")));

		toolbar.add(new ColorChooser(this, ColorChooser.TEXT,
				loadDefaultsFromResBundle("defaults.text")));

		toolbar.add(new FontChooser(this));
		toolbar.add(new TextSizeChooser(this));
		toolbar.add(new BoldToggleButton(this));
		toolbar.add(new ItalicToggleButton(this));
		toolbar.add(new AnchorToolButton(this));
		toolbar.add(createScaleChooser());

		selectTool.getButton().setSelected(true);
	}

	/**
	 * Reads keys such as "defaults.fill.color.6" down to ".color.1" and parses each as hex RGB,
	 * e.g. "FF0000" gives new Color(0xFF0000); so the ".6" entry comes first in the list.
	 */
	private List loadDefaultsFromResBundle(String colorType) {
		ArrayList defaultsList = new ArrayList();
		for (int i = 6; i >= 1; i--) {
			String colorString = loadResString(colorType + ".color." + i);

			if (colorString != null) {
				try {
					int rgb = Integer.parseInt(colorString, 16);
					defaultsList.add(new Color(rgb));
				} catch (NumberFormatException e) {
					// The literal text "null" adds a null entry; any other value that does not
					// parse is dropped, as are missing keys.
					if ("null".equals(colorString)) {
						defaultsList.add(null);
					}
				}
			}
		}
		return defaultsList;
	}

	private JComboBox createScaleChooser() {
		ZoomChooser zoomChooser = new ZoomChooser();
		zoomChooser.addItemListener(new ZoomChooser.ZoomListener(viewer));
		return zoomChooser;
	}

	public Viewer getViewer() {
		return viewer;
	}

	Tool getCurrentTool() {
		return toolbar.getCurrentTool();
	}

	/**
	 * Requires an operator and a command handler, which setOperatorID and setWhiteboardModel
	 * provide.
	 */
	public void handleCommand(Command command) {
		command.setOperatorID(operator.getUID());
		if (getAwarenessModel() != null) {
			// For deletions, the IDs of the removed objects are also sent as a remove-objects
			// awareness operation.
			if (command instanceof DeleteCommand) {
				DeleteCommand deleteCommand = (DeleteCommand) command;

				Iterator removedSIdsIterator = deleteCommand.getSelection()
						.sidIterator();

				ArrayList removedSIds = new ArrayList();
				while (removedSIdsIterator.hasNext()) {
					Object sid = removedSIdsIterator.next();
					removedSIds.add(sid);
				}
				getAwarenessModel().sendAwarenessOperation(
						new DefaultRemoveObjectsOperation(removedSIds));
			}
		}
		commandHandler.handleCommand(command);
	}

	/**
	 * Returns a copy of the event in drawing coordinates: the point is unscaled by the viewer's
	 * zoom, reduced by the viewer's insets and clamped to the drawing area.
	 */
	public static MouseEvent transformEvent(MouseEvent event) {
		// A new event is built so that translating the point leaves the caller's original event
		// untouched.
		event = new MouseEvent(event.getComponent(), event.getID(), event
				.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
				event.getClickCount(), event.isPopupTrigger(),
				event.getButton());
		int scaledX = event.getX();

		int scaledY = event.getY();

		// The event source has to be the Viewer, or this cast throws a ClassCastException.
		Viewer viewer = (Viewer) event.getComponent();
		Insets viewerInsets = viewer.getInsets();
		Dimension drawableSize = viewer.getDrawingAreaSize();
		double scale = viewer.getScale();
		int unscaledX = ScalingUtilities.unscale(scale, scaledX);
		int unscaledY = ScalingUtilities.unscale(scale, scaledY);
		unscaledX -= viewerInsets.left;
		unscaledY -= viewerInsets.top;

		unscaledX = Math.max(Math.min(unscaledX, drawableSize.width), 0);
		unscaledY = Math.max(Math.min(unscaledY, drawableSize.height), 0);

		// translatePoint adds an offset, so the difference is applied; e.g. a scaled x of 120 that
		// maps to 45 gives dx = -75, and 120 - 75 = 45.
		int dx = unscaledX - scaledX;
		int dy = unscaledY - scaledY;
		event.translatePoint(dx, dy);
		return event;
	}

	/**
	 * Keeps the local version slider and other synchronised histories in step in both directions,
	 * and uses synchOngoing to keep the two directions from triggering each other endlessly.
	 */
	private class ReconstructionHandler {
		private boolean synchWithOthers = false;

		private VersionSynchronizer synchronizer;

		private boolean synchOngoing = false;

		public ReconstructionHandler() {
			// Only moves to past versions are pushed to others from here; moving back to current
			// is sent through synchWithCurrent.
			getVersionsModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (getVersionsModel().getValue() < getVersionsModel()
							.getMaximum())
						synchOthers();
				}
			});
		}

		public void setSynchronizer(VersionSynchronizer synchronizer) {
			this.synchronizer = synchronizer;
			SynchButton synchButton = new SynchButton(synchronizer, ImageUtilities
					.getImageIcon("de/fendedor/ipsi/chatblocks2/res/SynchRight16.gif",
							this)) {
				// The button reports the global index of the command shown by the slider.
				public int getGlobalVersion() {
					return getGlobalVersionForCurrentVersion();
				}
			};
			synchButton.setToolTipText("Press to hightlight chat context");
			if (VersionSynchronizer.isSynchHistoriesEnabled()) {
				getToolbar().addButton(synchButton, false);
			}
			new AbstractVersionReconstructor(synchronizer) {
				// Moves the slider to the newest local command whose global index is at most the
				// requested one.
				public void reconstruct(int globalIndex) {
					// The flag is also checked by synchOthers, so setting the slider here does not
					// echo the version back to the synchronizer.
					if (synchOngoing) {
						return;
					}
					synchOngoing = true;
					CommandsHistory commandsHistory = getViewer()
							.getWhiteboardModel().getCommandsHistory();
					int commandsCount = commandsHistory.getCommandsCount();
					if (VersionSynchronizer.toCurrentVersion(globalIndex)) {
						getVersionsModel().setValue(commandsCount);
					} else if (getGlobalVersionForCurrentVersion() == globalIndex) {
						synchOngoing = false;
						return;
					} else {
						// Scans from newest to oldest; e.g. with global indices 3, 7, 12 and a
						// target of 10, index 1 matches and the slider value becomes 2. If no
						// command matches, the slider goes to 0.
						for (int i = commandsCount - 1; i >= 0; i--) {
							Command command = commandsHistory.getCommand(i);
							if (command.getGlobalIndex() <= globalIndex) {
								getVersionsModel().setValue(i + 1);
								synchOngoing = false;
								return;
							}
						}
						getVersionsModel().setValue(0);
					}
					synchOngoing = false;
				}

			};

		}

		/**
		 * True only when history synchronisation is enabled globally, the user turned it on, and a
		 * synchronizer has been set.
		 */
		public boolean isSynchEnabled() {
			return VersionSynchronizer.isSynchHistoriesEnabled()
					&& synchWithOthers && synchronizer != null;
		}

		public void setSynchWithOthers(boolean synch) {
			this.synchWithOthers = synch;
			synchOthers();
		}

		private void synchOthers() {
			if (synchOngoing)
				return;
			if (isSynchEnabled()) {
				int version = getGlobalVersionForCurrentVersion();
				if (synchronizer != null) {
					synchOngoing = true;
					synchronizer.reconstruct(version);
					synchOngoing = false;
				}
			}
		}

		/**
		 * Version 0 shows no commands and maps to global index 0; any other value maps to the
		 * global index of command value - 1.
		 */
		private int getGlobalVersionForCurrentVersion() {
			int value = getVersionsModel().getValue();
			if (value > 0) {
				return getViewer().getWhiteboardModel().getCommandsHistory()
						.getCommand(value - 1).getGlobalIndex();
			} else
				return 0;
		}

		public void synchWithCurrent() {
			if (isSynchEnabled()) {
				synchOngoing = true;
				synchronizer.reconstructCurrent();
				synchOngoing = false;
			}
		}
	}

	/**
	 * Vertical and inverted, so the minimum version sits at the top.
	 */
	private static class VersionScrollBar extends JSlider {
		public VersionScrollBar() {
			super(JSlider.VERTICAL);
			setInverted(true);
			setMajorTickSpacing(10);
			setMinorTickSpacing(1);
			setPaintTicks(true);
		}
	}

	private static class VersionLabel extends JPanel {

		private static Color LABEL_COLOR = UIManager
				.getColor("activeCaptionBorder");

		private String text = null;

		public VersionLabel() {
			setMinimumSize(new Dimension(14, 14));
		}

		/**
		 * Turns the graphics by a quarter turn around (0, 6) so the text runs down the narrow
		 * panel, then restores the transform and color for later painting.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (text == null)
				return;
			Graphics2D graphics2D = (Graphics2D) g;
			AffineTransform transform = graphics2D.getTransform();
			Color color = graphics2D.getColor();
			graphics2D.setColor(LABEL_COLOR);
			float xl = 0f;
			float yl = 6f;
			// draw the text rotated by 90 degrees
			graphics2D.rotate(Math.PI / 2, xl, yl);

			graphics2D.drawString(text, xl, yl);
			graphics2D.setTransform(transform);
			graphics2D.setColor(color);
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * Holds the version slider, a button that jumps to the current version, a rotated label
	 * describing the shown command, and an optional synch toggle.
	 */
	private class VersionControlPane extends JPanel {

		private JToggleButton synchCheckBox;

		public VersionControlPane(VersionReconstructor versionReconstructor) {
			final VersionLabel versionLabel = new VersionLabel();

			final JSlider versionScrollBar = new VersionScrollBar();

			final BoundedRangeModel versionsModel = versionReconstructor
					.getVersionsModel();
			versionScrollBar.setModel(versionsModel);

			versionReconstructor.getVersionsModel().addChangeListener(
					new ChangeListener() {
						// Version 0 has no command, so getCommandText receives null and the label
						// shows a blank.
						public void stateChanged(ChangeEvent e) {
							// update label content
							int value = versionsModel.getValue();
							Command cmd = value == 0 ? null : getViewer()
									.getWhiteboardModel().getCommandsHistory()
									.getCommand(value - 1);
							String commandText = getCommandText(cmd);
							versionLabel.setText(commandText);
							versionLabel.setToolTipText(commandText);
							versionScrollBar.setToolTipText(commandText);
							versionLabel.repaint();
						}
					});

			JButton toCurrentButton = new JButton(ImageUtilities.getImageIcon(
					"de/fendedor/ipsi/chatblocks2/res/scroll.gif",
					ScalingUtilities.class));
			DockedTitlePanel.setupAsSmallButton(toCurrentButton);
			toCurrentButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The synchronizer is told about the current version first, and then the
					// slider jumps to the maximum.
					reconstructionHandler.synchWithCurrent();
					versionsModel.setValue(versionsModel.getMaximum());
				}
			});
			setLayout(new BorderLayout());
			synchCheckBox = new JToggleButton(ImageUtilities.getImageIcon(
					"de/fendedor/ipsi/chatblocks2/res/SynchRight16.gif", this));
			DockedTitlePanel.setupAsSmallButton(synchCheckBox);
			synchCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					reconstructionHandler.setSynchWithOthers(e.getStateChange() == ItemEvent.SELECTED);
				}
			});
			synchCheckBox.setToolTipText("When selected, chat follows history");
			// Kept hidden until setVersionSynchronizer makes it visible; it is only added to the
			// pane when history synchronisation is enabled.
			synchCheckBox.setVisible(false);
			if (VersionSynchronizer.isSynchHistoriesEnabled()) {
				add(synchCheckBox, BorderLayout.NORTH);
			}

			add(versionScrollBar, BorderLayout.CENTER);
			add(toCurrentButton, BorderLayout.SOUTH);
			add(versionLabel, BorderLayout.EAST);
		}

		public void setVersionSynchronizer(
				VersionSynchronizer versionSynchronizer) {
			synchCheckBox.setVisible(VersionSynchronizer
					.isSynchHistoriesEnabled());
			revalidate();
			repaint();
		}
	}

	/**
	 * Sends viewer mouse events, converted to drawing coordinates, to the current tool; when
	 * inactive it ignores all of them.
	 */
	private static class MouseGestureHandler extends MouseInputAdapter {

		private Manipulator _manipulator;

		private Whiteboard whiteboard;

		private boolean active = true;

		public MouseGestureHandler(Whiteboard whiteboard) {
			this.whiteboard = whiteboard;
		}

		private Tool getCurrentTool() {
			return whiteboard.getCurrentTool();
		}

		public void mouseMoved(MouseEvent e) {
			if (!active)
				return;
			Tool currentTool = getCurrentTool();
			if (currentTool == null)
				return;
			java.awt.Cursor toolCursor = currentTool.getCursor();
			if (toolCursor != null)
				whiteboard.getViewer().setCursor(toolCursor);
			currentTool.mouseMoved(transformEvent(e));
		}

		public void mousePressed(MouseEvent e) {
			if (!active)
				return;
			// A double-click's second press and release are left to mouseClicked, which opens an
			// editor, so they do not start a new manipulation.
			if (e.getClickCount() == 2) // presses belonging to a double-click
										// are ignored
				return;
			// On the current version a press commits any open editor before the tool acts; on an
			// older version the editor stays open and is only hidden.
			if (whiteboard.versionReconstructor.getShownWorld().isCurrent())
				whiteboard.stopEditing();
			whiteboard.requestFocus();
			Tool currentTool = getCurrentTool();
			e = transformEvent(e);
			// A new manipulator is made on every press; drag and release reach it only if one was
			// made.
			_manipulator = currentTool != null ? currentTool.createManipulator(
					e, whiteboard.getViewer()) : null;
			if (_manipulator != null) {
				_manipulator.mousePressed(e);
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (!active)
				return;
			if (_manipulator != null) {
				_manipulator.mouseDragged(transformEvent(e));
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (!active)
				return;
			if (e.getClickCount() == 2) // releases belonging to a double-click
										// are ignored
				return;
			if (_manipulator != null) {
				e = transformEvent(e);
				_manipulator.mouseReleased(e);
				// The tool turns the finished manipulator into a command; if there is none, the
				// viewer is just repainted to clear any feedback drawn during the drag.
				Command command = getCurrentTool().interpretManipulator(
						_manipulator);
				_manipulator = null;

				if (command != null) {
					whiteboard.handleCommand(command);
				} else {
					whiteboard.getViewer().repaint();
				}
			}
			// Tools not meant for repeated use give way to the select tool after a single gesture.
			if (getCurrentTool() != null
					&& !getCurrentTool().isContinualUsage()) {
				whiteboard.activateSelectButton();
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (!active)
				return;
			if (e.getClickCount() == 2 && getCurrentTool() instanceof SelectTool) {
				e = transformEvent(e);
				int clickX = e.getX();
				int clickY = e.getY();
				checkDoubleClickAt(clickX, clickY);
			}
		}

		/**
		 * Searches from the end of the list, so the topmost object under the point wins, and opens
		 * its editor if its class has one.
		 */
		private void checkDoubleClickAt(int clickX, int clickY) {
			List stuffList = whiteboard.versionReconstructor.getShownWorld()
					.getStuffList();
			for (int i = stuffList.size() - 1; i >= 0; i--) {
				try {
					Stuff s = (Stuff) stuffList.get(i);
					if (s.hitBy(clickX, clickY)) {
						StuffEditor editor = whiteboard.editorManager
								.getEditor(s);
						if (editor != null) {
							if (whiteboard.versionReconstructor.getShownWorld()
									.isCurrent())
								whiteboard.startEditing(editor, s);
							else
								Toolkit.getDefaultToolkit().beep();
							// Stops at the first hit object that has an editor; hit objects
							// without an editor are passed over.
							break;
						}
					}
				} catch (ConcurrentModificationException e1) {
					// After a concurrent change to the list, the whole scan is run again from the
					// top.
					Log
							.debug("ConcurrentModificationException during doubleClickCheck --> do it again");
					checkDoubleClickAt(clickX, clickY);
				}
			}

		}

		public void setActive(boolean active) {
			this.active = active;
		}

	}

	/**
	 * Maps Stuff classes to editor classes and creates a fresh editor for each request.
	 */
	private static class StuffEditorManager {

		private HashMap stuffEditorsMap = new HashMap();

		public StuffEditorManager() {
		}

		public void registerEditor(Class stuffClass, Class stuffEditorClass) {
			stuffEditorsMap.put(stuffClass, stuffEditorClass);
		}

		public StuffEditor getEditor(Stuff stuff) {
			// The lookup uses the object's exact class, so an editor registered for a superclass
			// is not found.
			Class editorClass = (Class) stuffEditorsMap.get(stuff.getClass());
			if (editorClass == null)
				return null;
			StuffEditor editor = null;
			try {
				// Editors are created through their no-argument constructor; if that fails, the
				// exceptions are swallowed and null is returned as if no editor were registered.
				editor = (StuffEditor) editorClass.newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
			return editor;
		}
	}
}
