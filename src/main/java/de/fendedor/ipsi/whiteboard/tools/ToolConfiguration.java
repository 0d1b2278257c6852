/*
 * Central registry of the whiteboard's kinds of content. Each entry ties a tool class to the stuff
 * class it creates and to the view that draws that stuff. An entry can also name an editor class,
 * an import handler and a move handler. Tools are instantiated lazily per entry by reflection. The
 * array order is the order in which the entries are listed.
 */
package de.fendedor.ipsi.whiteboard.tools;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.View;
import de.fendedor.ipsi.whiteboard.connector.ConnectorImporter;
import de.fendedor.ipsi.whiteboard.connector.ConnectorStuff;
import de.fendedor.ipsi.whiteboard.connector.ConnectorTool;
import de.fendedor.ipsi.whiteboard.connector.ConnectorView;
import de.fendedor.ipsi.whiteboard.operation.IMoveHandler;
import de.fendedor.ipsi.whiteboard.piece.icon.IconStuff;
import de.fendedor.ipsi.whiteboard.piece.icon.IconTool;
import de.fendedor.ipsi.whiteboard.piece.icon.IconView;
import de.fendedor.ipsi.whiteboard.piece.image.ImageStuff;
import de.fendedor.ipsi.whiteboard.piece.image.ImageStuffImporter;
import de.fendedor.ipsi.whiteboard.piece.image.ImageTool;
import de.fendedor.ipsi.whiteboard.piece.image.URLImageStuff;
import de.fendedor.ipsi.whiteboard.piece.image.UploadedImageStuff;
import de.fendedor.ipsi.whiteboard.piece.snapshot.ScreenshotTool;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuff;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuffEditor;
import de.fendedor.ipsi.whiteboard.piece.text.TextTool;
import de.fendedor.ipsi.whiteboard.piece.text.TextView;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.EllipseStuff;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.EllipseTool;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.EllipseView;
import de.fendedor.ipsi.whiteboard.sketch.freehand.FreehandStuff;
import de.fendedor.ipsi.whiteboard.sketch.freehand.FreehandTool;
import de.fendedor.ipsi.whiteboard.sketch.freehand.FreehandView;
import de.fendedor.ipsi.whiteboard.sketch.line.LineStuff;
import de.fendedor.ipsi.whiteboard.sketch.line.LineTool;
import de.fendedor.ipsi.whiteboard.sketch.line.LineView;
import de.fendedor.ipsi.whiteboard.sketch.mathExpr.MathExprStuff;
import de.fendedor.ipsi.whiteboard.sketch.mathExpr.MathExprTool;
import de.fendedor.ipsi.whiteboard.sketch.mathExpr.MathExprView;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.ChildNodeStuff;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.ChildNodeView;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.MindMapImporter;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.MindmapTool;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.MoveHandler;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.NewChildTool;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.NodesAutoResizeEditor;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.RootNodeStuff;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.RootNodeView;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleTool;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleView;
import de.fendedor.ipsi.whiteboard.system.IImportAspectHandler;

/**
 * The tools of the whiteboard in tool bar order, each with the stuff class it creates and the
 * view, editor, importer and move handler registered for that class. Stuff classes are looked up
 * by exact class, so every concrete stuff class has a description.
 */
public class ToolConfiguration {

	/**
	 * Returns new descriptions, views and handlers on each call, as tools and views keep state
	 * per whiteboard. Tools are created only when asked for, so a headless caller can read the
	 * stuff classes and renderers.
	 */
	public static ToolDescription[] getTools() {
		// ImageStuff is described twice, by the image and the screenshot tool, and only the first
		// entry carries the importer. Text and math expressions share TextStuffEditor, and root
		// and child nodes share NodesAutoResizeEditor. Every entry gets its own view instance,
		// even where the class repeats.
		return new ToolDescription[] {
			new ToolDescription(LineTool.class, LineStuff.class, new LineView()),
			new ToolDescription(RectangleTool.class, RectangleStuff.class, new RectangleView()),
			new ToolDescription(EllipseTool.class, EllipseStuff.class, new EllipseView()),
			new ToolDescription(FreehandTool.class, FreehandStuff.class, new FreehandView()),
			new ToolDescription(TextTool.class, TextStuff.class, new TextView(),
					TextStuffEditor.class, null, null),
			new ToolDescription(MathExprTool.class, MathExprStuff.class, new MathExprView(),
					TextStuffEditor.class, null, null),
			new ToolDescription(ImageTool.class, ImageStuff.class, new IconView(),
					null, new ImageStuffImporter(), null),
			new ToolDescription(ScreenshotTool.class, ImageStuff.class, new IconView()),
			new ToolDescription(IconTool.class, IconStuff.class, new IconView()),
			new ToolDescription(ConnectorTool.class, ConnectorStuff.class, new ConnectorView(),
					null, new ConnectorImporter(), null),
			new ToolDescription(MindmapTool.class, RootNodeStuff.class, new RootNodeView(),
					NodesAutoResizeEditor.class, new MindMapImporter(), new MoveHandler()),
			new ToolDescription(NewChildTool.class, ChildNodeStuff.class, new ChildNodeView(),
					NodesAutoResizeEditor.class, null, null),
			new ToolDescription(null, URLImageStuff.class, new IconView()),
			new ToolDescription(null, UploadedImageStuff.class, new IconView())
		};
	}

	public static class ToolDescription {

		/**
		 * Null for entries without a tool.
		 */
		private Class toolClass;

		/**
		 * Cached instance; stays null until getTool succeeds.
		 */
		private Tool tool;

		private Class stuffClass;

		private View renderer;

		private Class editorClass;

		private IImportAspectHandler importAspectHandler;

		private IMoveHandler moveHandler;

		/**
		 * For stuff with only a view: no editor, importer or move handler.
		 */
		public ToolDescription(Class toolClass, Class stuffClass, View renderer) {
			this(toolClass, stuffClass, renderer, null, null, null);
		}

		public ToolDescription(Class toolClass, Class stuffClass, View renderer,
				Class editorClass, IImportAspectHandler importAspectHandler,
				IMoveHandler moveHandler) {
			this.toolClass = toolClass;
			this.stuffClass = stuffClass;
			this.renderer = renderer;
			this.editorClass = editorClass;
			this.importAspectHandler = importAspectHandler;
			this.moveHandler = moveHandler;
		}

		/**
		 * Creates the tool on the first call; null for stuff classes without a tool.
		 */
		public Tool getTool() {
			// After a failed creation the field stays null, so every later call tries again and
			// logs the error again.
			if (tool == null && toolClass != null) {
				try {
					// Class.newInstance needs an accessible constructor without arguments.
					tool = (Tool) toolClass.newInstance();
				} catch (Exception e) {
					Log.error("Couldn't create tool " + toolClass, e);
				}
			}
			return tool;
		}

		public Class getStuffClass() {
			return stuffClass;
		}

		public View getRenderer() {
			return renderer;
		}

		/**
		 * The editor class needs a constructor without arguments; null if the stuff has no
		 * editor.
		 */
		public Class getEditorClass() {
			return editorClass;
		}

		public IImportAspectHandler getImportAspectHandler() {
			return importAspectHandler;
		}

		public IMoveHandler getMoveHandler() {
			return moveHandler;
		}
	}
}
