/*
 * Non-root node of a mind map. It holds its children in order, lays out itself and its subtree
 * relative to a start point, and offers neighbour lookups across parents and siblings. The parent
 * link is kept twice: as a transient reference and as a stored ID, and created rebuilds the
 * reference from the ID. Removal from the shown world detaches the node and remembers its index,
 * so re-adding restores the same slot before the parent relays out. The direction is either set on
 * the node or inherited up the parent chain.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;


public class ChildNodeStuff extends NodeStuff {
	protected static final long serialVersionUID = -3089474224833044135L;
	private String parentID;
	/**
	 * Transient, so after deserialization it stays null until created looks it up by parentID.
	 */
	private transient NodeStuff parent;
	/**
	 * Created lazily by getChildren, so it may be null after deserialization.
	 */
	private transient Selection children;
	
	/**
	 * UNDEFINED_DIRECTION makes getDirection ask the parent. LEFT places the node left of its
	 * parent, RIGHT right.
	 */
	private int direction = UNDEFINED_DIRECTION;
	/**
	 * The node's index in its parent's child list at removal; -1 means append on re-adding.
	 */
	private transient int removedIndex;

	public ChildNodeStuff(Graphic graphic, NodeStuff parent, String parentID) {
		super(graphic, "");
		
		this.parent = parent;
		this.parentID = parentID;
	}

   /**
    * Unlike the three-argument constructor, this one takes the ID from the parent and sets the
    * font size to 9.
    */
   public ChildNodeStuff(Graphic graphic, NodeStuff parent) {
      super(graphic, "");
      this.parent = parent;
      parentID = parent.getID();
      TextProperties properties = (TextProperties) graphic.getProperties();
      properties.setFontSize(9);
   }

	public int getHeight() {
		// The node reports the taller of its own graphic and its children's stacked leaf height.
		return Math.max(getLeafsHeight(getChildren()), getGraphic().getSize().height);
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}
   
   /**
    * The direction argument is not used here; children are appended, and the new index is
    * returned.
    */
   public int addChild(NodeStuff node, int direction) {
      getChildren().add(node);
      return getChildren().size() - 1;
   }
   public void addNodeAt(int index, NodeStuff node) {
      getChildren().add(index, node);
   }
   public NodeStuff removeNodeAt(int index) {
      return (NodeStuff) getChildren().remove(index);
   }
   public boolean removeNode(NodeStuff node) {
      return getChildren().remove(node);
   }
   
   public boolean canBeLocked() {
      return false;
   }
   public boolean isMovable() {
      return false;
   }
   
	public int getCountOfChildren() {
		return getChildren().size();
	}
	public ChildNodeStuff getChildAt(int i) {
      return (ChildNodeStuff)getChildren().get(i);
	}

   /**
    * The node's own bounds are set first, then its children are laid out using the subtree height,
    * and then the connectors are arranged.
    */
   void layout(int startMiddleOfMeX, int startMiddleOfMeY, int direction) {
      Dimension size = getGraphic().getSize();
      int w = size.width;
      int h = size.height;
      
		// Direction LEFT grows leftward from the start point. With x=100 and w=40 the node spans
		// 60..100. The node is centred vertically on the start y.
		int xMe = direction == LEFT ? startMiddleOfMeX - w : startMiddleOfMeX;
		int yMe = startMiddleOfMeY - h / 2;
		getGraphic().resize(xMe, yMe,xMe + w, yMe + h);
				
      layoutChildren(getChildren(), direction, getHeight());

      layoutConnectors();
   }
   
   
   
   public RootNodeStuff getRoot() {
      return getParent().getRoot();
   }
   
   public Point getNextLocation(int direction) {
      Rectangle bounds = getGraphic().getAbsoluteBounds();

      int x = (direction == LEFT) ? bounds.x - LAYER_DELTA : bounds.x + bounds.width + LAYER_DELTA;
      int h = getLeafsHeight(getChildren());
      // The next child goes LAYER_DELTA out, below existing leaves plus an INTER_CHILD_DELTA gap.
      // With y=100, height=20 and leaves 60, y = 100+10+30+20 = 160.
      int y = bounds.y + bounds.height / 2 + h / 2 + (h > 0 ? INTER_CHILD_DELTA : 0);

      return new Point(x, y);
   }
   
   /**
    * Delegates to the parent, so a layout request climbs toward the root.
    */
   public void layout() {
      getParent().layout();
   }
	

   /**
    * Returns 1 or 2 when the point lies in the node's outer half (right side or left side), else
    * POTENTIAL_INSERT_TOP. These values match the highlight states in ChildNodeView.
    */
   protected int computeInsertPostion(Point location) {
      Rectangle bounds = getGraphic().getAbsoluteBounds();
      
      // A node to the right of its parent has its outer half on the right. Example: bounds x=200,
      // width 40, parent x=100. A point at x=230 lies past 220 and gives 1; a point at x=210 gives
      // POTENTIAL_INSERT_TOP.
      if (bounds.x > getParent().getGraphic().getAbsoluteBounds().x) {
         if (location.x > bounds.x + bounds.width / 2) return 1;
         return POTENTIAL_INSERT_TOP;
		}
         
      // Otherwise the node is level with or left of its parent, and its outer half is the left
      // side.
      if (location.x < bounds.x + bounds.width / 2) return 2;
	
      return POTENTIAL_INSERT_TOP;
   }
   
   
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}


	public NodeStuff getParent() {
		return parent;
	}
   public void setParent(NodeStuff parent) {
      this.parent = parent;
   }

   /**
    * Lazy creation covers nodes whose transient list was lost in serialization.
    */
   private Selection getChildren() {
      if (children == null) children = new Selection();
      return children;
   }

   public Selection deleted() {
      // Deleting a node also returns its direct children, so they are removed with it.
      Selection deleted = new Selection(super.deleted());
      deleted.addAll(getChildren());
      return deleted;
   }

   public void created(StuffWorld stuffWorld) {
      super.created(stuffWorld);
      removedIndex = -1;
      // Requires the parent to be registered in stuffWorld under parentID by this point.
      parent = (NodeStuff) stuffWorld.getStuff(parentID);
   }
  
   public void setDirection(int direction) { this.direction = direction; }
   public boolean isDirectionDefined() {return direction != UNDEFINED_DIRECTION; }
   /**
    * An undefined direction is read from the parent, recursing up through ChildNodeStuff parents
    * until one has a defined value.
    */
   public int getDirection() {return isDirectionDefined() ? direction : ((ChildNodeStuff)parent).getDirection(); }
   
   public void removedFromShownWorld() {
      super.removedFromShownWorld();
      // The index is saved before removeNode, so addedToShownWorld can put the node back in the
      // same slot.
      removedIndex = getParent().getPosition(this);
      getParent().removeNode(this);
      getParent().layout();
   }

   public void addedToShownWorld() {
      super.addedToShownWorld();

      // removedIndex is -1 after created, so a freshly created node is appended.
      if (removedIndex == -1) getParent().addChild(this, direction);
      else getParent().addChild(this, direction, removedIndex); 

      getParent().layout();
   }

   
   public int getPosition(NodeStuff node) {
      return getChildren().indexOf(node);
   }

   public void addChild(NodeStuff node, int direction, int index) {
      getChildren().add(index, node);
   }

   public Stuff copy() {
      // The copy shares the parent reference and ID, and carries over the font size, text and
      // direction.
      ChildNodeStuff copy = new ChildNodeStuff(getGraphic().copy(), getParent(), getParentID());
      TextProperties properties = (TextProperties) copy.getGraphic().getProperties();
      properties.setFontSize(((TextProperties)getGraphic().getProperties()).getFontSize());
      copy.setText(getText());
      copy.direction = direction;
      return copy;
   }
   
   /**
    * In the node's growth direction, the neighbour is its first child, or null if it has none; in
    * the other direction it is the parent.
    */
   public NodeStuff getLeft() {
      if(this.getDirection() == LEFT) {
         if(getChildren().size() == 0) return null;
         else return getChildAt(0);
      }
      
      return getParent();
   }
   
   public NodeStuff getRight() {
      if(this.getDirection() == RIGHT) {
         if(getChildren().size() == 0) return null;
         else return getChildAt(0);
      }
      
      return getParent();
   }
   
   public NodeStuff getTop() {
      // Returns the previous sibling; the first child has no top neighbour.
      int pos = getParent().getPosition(this);
      if(pos == 0) return null;
      
      // A root keeps separate left and right lists, so the sibling comes from the list that
      // matches this node's direction.
      if(getParent() instanceof RootNodeStuff) {
         if(getDirection() == LEFT) return ((RootNodeStuff)getParent()).getLeftChildAt(pos - 1);
         return ((RootNodeStuff)getParent()).getRightChildAt(pos - 1);
      }

      return ((ChildNodeStuff)getParent()).getChildAt(pos - 1);
   }
   
   public NodeStuff getBottom() {
      // Returns the next sibling, or null when this node is last in its list.
      int pos = getParent().getPosition(this);
      
      if(getParent() instanceof RootNodeStuff) {
         if(getDirection() == LEFT) {
            if(((RootNodeStuff)getParent()).getCountOfLeftChildren() == pos + 1) return null;
            return ((RootNodeStuff)getParent()).getLeftChildAt(pos + 1);
         }
         if(((RootNodeStuff)getParent()).getCountOfRightChildren() == pos + 1) return null;
         return ((RootNodeStuff)getParent()).getRightChildAt(pos + 1);
      }
      
      if(((ChildNodeStuff)getParent()).getChildren().size() == pos + 1) return null;
      return ((ChildNodeStuff)getParent()).getChildAt(pos + 1);
   }
   
}
