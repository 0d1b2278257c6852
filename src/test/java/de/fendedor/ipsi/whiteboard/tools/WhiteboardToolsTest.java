/*
 * Drives a real Whiteboard with synthetic mouse events on its viewer and checks the stuff each
 * tool creates, the commands recorded, the version slider, formula rendering in text and moving a
 * selection. The stub model routes every command into one CommandsHistory, so the history's count
 * says how many commands the tools issued. tool finds a tool through its toolbar button, and drag
 * selects that tool and then presses, drags twice and releases. Further tests exercise mindmap
 * reparenting, ImportOrder, freehand resizing, line end hits and TextProperties directly, without
 * the viewer.
 */
package de.fendedor.ipsi.whiteboard.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.connector.ConnectorStuff;
import de.fendedor.ipsi.whiteboard.connector.ConnectorTool;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.ICommandHandler;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.operation.SelectTool;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuff;
import de.fendedor.ipsi.whiteboard.piece.text.TextTool;
import de.fendedor.ipsi.whiteboard.piece.text.TextView;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.EllipseStuff;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.EllipseTool;
import de.fendedor.ipsi.whiteboard.sketch.freehand.FreehandStuff;
import de.fendedor.ipsi.whiteboard.sketch.freehand.FreehandTool;
import de.fendedor.ipsi.whiteboard.sketch.line.LineStuff;
import de.fendedor.ipsi.whiteboard.sketch.line.LineTool;
import de.fendedor.ipsi.whiteboard.sketch.mathExpr.MathExprStuff;
import de.fendedor.ipsi.whiteboard.sketch.mathExpr.MathExprTool;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.ChildNodeStuff;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.MindmapTool;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.ReparentingCommand;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.RootNodeStuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleTool;
import de.fendedor.ipsi.whiteboard.system.ImportOrder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives a whiteboard with mouse events on its viewer, as a user does, over a model that adds
 * each command to its history at once.
 */
public class WhiteboardToolsTest {

	/**
	 * Both fields are created anew before each test, so no stuff or command carries over between
	 * tests.
	 */
	private Whiteboard whiteboard;

	private CommandsHistory history;

	@Before
	public void setUp() {
		history = new CommandsHistory();
		whiteboard = new Whiteboard();
		// Each call returns a new handler, but all of them add to the same history field.
		whiteboard.setWhiteboardModel(new IWhiteboardModel() {
			public ICommandHandler getCommandHandler() {
				return new ICommandHandler() {
					public void handleCommand(Command command) {
						history.addCommand(command);
					}
				};
			}

			public CommandsHistory getCommandsHistory() {
				return history;
			}
		});
		whiteboard.setOperatorID("anna");
	}

	/**
	 * Searches the toolbar for the toggle button whose tool has exactly the given class, so a
	 * subclass doesn't match; an AssertionError reports a tool with no button.
	 */
	private Tool tool(Class toolClass) {
		ToolBar toolbar = whiteboard.getToolbar();
		for (int i = 0; i < toolbar.getComponentCount(); i++) {
			if (toolbar.getComponent(i) instanceof ToolToggleButton) {
				Tool tool = ((ToolToggleButton) toolbar.getComponent(i)).getTool();
				if (tool.getClass() == toolClass)
					return tool;
			}
		}
		throw new AssertionError("no button for " + toolClass);
	}

	private void mouse(int id, int x, int y) {
		Viewer viewer = whiteboard.getViewer();
		// Press and drag events carry the left-button-down flag and the release carries none, as a
		// real mouse would report.
		int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		viewer.dispatchEvent(new MouseEvent(viewer, id, System.currentTimeMillis(), modifiers, x, y,
				1, false, MouseEvent.BUTTON1));
	}

	private void drag(Class toolClass, int x1, int y1, int x2, int y2) {
		tool(toolClass).getButton().doClick();
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		// The midpoint drag makes the tool see movement at two places before the release.
		mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private Stuff lastStuff() {
		List stuffs = whiteboard.getViewer().getShownWorld().getStuffList();
		// The last entry of the shown world's stuff list is the stuff added most recently; an
		// empty list throws.
		return (Stuff) stuffs.get(stuffs.size() - 1);
	}

	private void typeAndFinish(String text) {
		((JTextPane) whiteboard.getCurrentEditor()).setText(text);
		whiteboard.stopEditing();
	}

	private void reparentAbove(StuffWorld world, ChildNodeStuff node, ChildNodeStuff target) {
		ReparentingCommand command = new ReparentingCommand(new Selection(node), target, 3);
		assertTrue(command.checkPrecondition(world));
		command.execute(null);
	}

	private String rightSide(RootNodeStuff root) {
		String names = "";
		// Joins the right side's child texts in order, separated by single spaces.
		for (int i = 0; i < root.getCountOfRightChildren(); i++)
			names += " " + root.getRightChildAt(i).getText();
		return names.trim();
	}

	@Test
	public void eachDrawingToolAddsItsStuffThroughACommand() {
		Class[][] drawn = { { LineTool.class, LineStuff.class },
				{ RectangleTool.class, RectangleStuff.class },
				{ EllipseTool.class, EllipseStuff.class },
				{ FreehandTool.class, FreehandStuff.class } };
		for (int i = 0; i < drawn.length; i++) {
			// Each shape lies in its own band 50 pixels lower: the line at y 20 to 60, the
			// rectangle at 70 to 110, the ellipse at 120 to 160 and the freehand stroke at 170 to
			// 210, all between x 20 and 80.
			drag(drawn[i][0], 20, 20 + 50 * i, 80, 60 + 50 * i);
			assertEquals(i + 1, history.getCommandsCount());
			assertSame(drawn[i][1], lastStuff().getClass());
			// Drawing tools stay selected.
			assertSame(drawn[i][0], whiteboard.getToolbar().getCurrentTool().getClass());
		}

		// Editor tools create their stuff when editing stops and hand back to the select tool.
		drag(TextTool.class, 200, 20, 300, 60);
		// Still 4, because the text tool creates nothing until editing stops.
		assertEquals(4, history.getCommandsCount());
		typeAndFinish("hello $a^2$");
		assertSame(TextStuff.class, lastStuff().getClass());
		assertEquals("hello $a^2$", ((TextStuff) lastStuff()).getText());
		assertTrue(whiteboard.getToolbar().getCurrentTool() instanceof SelectTool);

		drag(MathExprTool.class, 200, 100, 300, 140);
		typeAndFinish("sqrt(x)");
		assertSame(MathExprStuff.class, lastStuff().getClass());

		drag(MindmapTool.class, 200, 200, 260, 230);
		typeAndFinish("Topic");
		assertSame(RootNodeStuff.class, lastStuff().getClass());

		// A connector is dragged from the rectangle to the ellipse.
		drag(ConnectorTool.class, 50, 90, 50, 140);
		assertSame(ConnectorStuff.class, lastStuff().getClass());
		// Four drawn shapes plus text, formula, mindmap root and connector make 8 commands.
		assertEquals(8, history.getCommandsCount());
	}

	@Test
	public void versionSliderUndoesAndRedoesAndDisablesTools() {
		drag(RectangleTool.class, 10, 10, 50, 50);
		drag(RectangleTool.class, 60, 60, 90, 90);
		BoundedRangeModel versions = whiteboard.getVersionsModel();
		// The slider's value equals the number of commands, 2 after two rectangles.
		assertEquals(2, versions.getValue());

		// Version 1 shows the world after the first command only, and the toolbar is disabled
		// while a past version is shown.
		versions.setValue(1);
		assertEquals(1, whiteboard.getViewer().getShownWorld().getStuffList().size());
		assertFalse(whiteboard.getToolbar().isEnabled());
		assertFalse(tool(LineTool.class).getButton().isEnabled());
		// The rectangle tool cannot be used in history, so no tool is current there.
		assertNull(whiteboard.getToolbar().getCurrentTool());

		versions.setValue(0);
		assertEquals(0, whiteboard.getViewer().getShownWorld().getStuffList().size());

		// Back at the newest version the tools are enabled again and the rectangle tool, current
		// before, is current once more.
		versions.setValue(versions.getMaximum());
		assertEquals(2, whiteboard.getViewer().getShownWorld().getStuffList().size());
		assertTrue(tool(LineTool.class).getButton().isEnabled());
		assertSame(RectangleTool.class, whiteboard.getToolbar().getCurrentTool().getClass());
	}

	@Test
	public void textWithDollarsRendersAFormula() {
		drag(TextTool.class, 10, 10, 210, 70);
		typeAndFinish("sum $a^2$");
		Graphics2D g2 = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
		JTextPane pane = (JTextPane) new TextView().render(lastStuff(), g2);
		StyledDocument document = pane.getStyledDocument();
		FormulaView formula = null;
		// Scans every character for an embedded component and keeps the FormulaView that the
		// "$a^2$" part should produce.
		for (int i = 0; i < document.getLength(); i++) {
			AttributeSet attributes = document.getCharacterElement(i).getAttributes();
			if (StyleConstants.getComponent(attributes) instanceof FormulaView)
				formula = (FormulaView) StyleConstants.getComponent(attributes);
		}
		assertNotNull(formula);
		assertTrue(formula.getPreferredSize().width > 0);
	}

	@Test
	public void moveReleasedAwayFromTheLastDragMovesByTheWholeDragOnce() {
		// The rectangle spans x 10 to 50, so x 10 is on its left edge. The first click selects it;
		// the second press at 10 and release at 40 must move it by the whole 30 pixels once, even
		// though the last drag event was at 20.
		drag(RectangleTool.class, 10, 10, 50, 50);
		Stuff rectangle = lastStuff();
		int x = rectangle.getGraphic().getAbsoluteBounds().x;
		tool(SelectTool.class).getButton().doClick();
		mouse(MouseEvent.MOUSE_PRESSED, 10, 30);
		mouse(MouseEvent.MOUSE_RELEASED, 10, 30);
		mouse(MouseEvent.MOUSE_PRESSED, 10, 30);
		mouse(MouseEvent.MOUSE_DRAGGED, 20, 30);
		mouse(MouseEvent.MOUSE_RELEASED, 40, 30);
		assertEquals(x + 30, rectangle.getGraphic().getAbsoluteBounds().x);
	}

	@Test
	public void reparentingAboveATargetUnderTheSameRootLandsRightBeforeIt() {
		StuffWorld world = new StuffWorld();
		Graphic rootGraphic = new Graphic();
		rootGraphic.setProperties(new TextProperties());
		RootNodeStuff root = new RootNodeStuff(rootGraphic);
		world.addStuff(root);
		// Names starting with "L" get direction 0 and the others direction 1, which puts R0, R1
		// and R2 on the right side, in that order.
		String[] names = { "L0", "R0", "R1", "R2" };
		ChildNodeStuff[] nodes = new ChildNodeStuff[names.length];
		for (int i = 0; i < names.length; i++) {
			Graphic graphic = new Graphic();
			graphic.setProperties(new TextProperties());
			nodes[i] = new ChildNodeStuff(graphic, root);
			nodes[i].setText(names[i]);
			nodes[i].setDirection(names[i].startsWith("L") ? 0 : 1);
			root.addChild(nodes[i], nodes[i].getDirection());
			world.addStuff(nodes[i]);
		}

		// R0 is taken out and put right before R2, giving R1 R0 R2.
		reparentAbove(world, nodes[1], nodes[3]);
		assertEquals("R1 R0 R2", rightSide(root));
		// A node from the root's other side does not shift the target.
		reparentAbove(world, nodes[0], nodes[3]);
		assertEquals("R1 R0 L0 R2", rightSide(root));
	}

	@Test
	public void importOrderFollowsChainedConstraints() {
		ImportOrder order = new ImportOrder();
		// The two constraints chain, so a must come before c even though no constraint names them
		// together; the input c, a, b becomes a, b, c.
		order.before("a", "b");
		order.before("b", "c");
		assertEquals(Arrays.asList(new String[] { "a", "b", "c" }),
				order.order(Arrays.asList(new String[] { "c", "a", "b" })));
	}

	@Test
	public void resizingAStraightFreehandStrokeKeepsItsPointsOnTheLine() {
		Graphic stroke = new Graphic();
		// The points are stored as flat x, y pairs, here (0, 5) and (10, 5); after the resize the
		// second point is at (20, 5) and both stay at y 5.
		stroke.setFreehandPoints(new ArrayList(Arrays.asList(new Double[] { 0.0, 5.0, 10.0, 5.0 })));
		stroke.resize(0, 5, 20, 5);
		assertEquals(Arrays.asList(new Double[] { 0.0, 5.0, 20.0, 5.0 }), stroke.getFreehandPoints());
	}

	@Test
	public void upperEndOfAVerticalLineIsItsNorthEnd() {
		// A vertical line from (50, 10) with size 0 by 90 ends at (50, 100); a hit at the upper
		// end is HIT_N and at the lower end HIT_S.
		assertEquals(GeometricUtility.HIT_N,
				GeometricUtility.getLineCornerHit(50, 10, new Point(50, 10), new Dimension(0, 90), 25));
		assertEquals(GeometricUtility.HIT_S,
				GeometricUtility.getLineCornerHit(50, 100, new Point(50, 10), new Dimension(0, 90), 25));
	}

	@Test
	public void plainFontStyleClearsBoldAndItalic() {
		TextProperties properties = new TextProperties();
		properties.setBold(true);
		properties.setItalic(true);
		// Setting the plain style after bold and italic must clear both flags, in the stored style
		// and in the derived Font.
		properties.setFontStyle(Font.PLAIN);
		assertEquals(Font.PLAIN, properties.getFontStyle());
		assertEquals(Font.PLAIN, properties.getFont().getStyle());
	}
}
