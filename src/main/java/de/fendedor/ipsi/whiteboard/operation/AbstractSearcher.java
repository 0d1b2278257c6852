package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;

import java.awt.Point;
import java.util.List;

/**
 * Searcher for stuff in a shown world.<br>
 * It manages the information which kind of a corner is hit, if any, and the
 * <tt>Stuff</tt>, if any is hit by the applied user action.
 */
public abstract class AbstractSearcher
{
    /**
     * Tolerance passed to hitEndpoint when testing for corner hits.
     */
    public final static int THREASHOLD = 32;

    private Viewer _viewer;

    /**
     * -1 when nothing is hit, 9 when a stuff is hit inside,
     * else the corner of the stuff that is hit.
     */
    private int _hitType;

    private Stuff _hitStuff;

    public AbstractSearcher(Viewer viewer)
    {
      _viewer = viewer;
      _hitType = -1;
    }

    protected Viewer getViewer()
    {
    	return _viewer;
    }

    public int getHitType()
    {
    	return _hitType;
    }
    
    /**
     * Checks for a hit in one of the stuff corners.<br>
     * _hitType is equal -1 if no stuff is hit and 9 if the stuff is hit inside.
     */
    public boolean coverCorner()
    {
    	// Only the corner codes 1 to 8 count; -1 (no hit) and 9 (inside) do not.
    	return _hitType == 1 || 
        _hitType == 2        || _hitType == 3
        || _hitType == 4          || _hitType == 5
        || _hitType == 6    || _hitType == 7 || _hitType == 8;  
    }

    /**
     * Returns the stuff which has been hit. 
     */
    public Stuff getHitSubject()
    {
      return _hitStuff;
    }

    /**
     * Opens a new search using the given point.
     */
    public boolean search(Point pt)
    {
    	return findStuff(pt, null);
    }

    /**
     * Opens a new search using the given point with the last found stuff
     * as a start point.
     */

    public boolean searchNext(Point pt)
    {
      // Continues below the previous hit, so repeated calls step through overlapping stuffs at the
      // same point.
      return findStuff(pt, _hitStuff);
    }

    /** 
     * Checks if the given <tt>stuff</tt> was hit at the given <tt>point</tt>.
     * If nothing was hit, <tt>hitInfo</tt> will be equal -1.
     * If hit was on one of the stuff's corners, the stuff must be resizable.
     * If hit was inside the stuff, <tt>hitInfo</tt> will be 9.
     */
    protected boolean checkHit(Stuff stuff, int hitInfo)
    {
      // A corner code on a non-resizable stuff is no hit, even when the point also lies inside it,
      // because getHitInfo reports corners before the inside test.
      return hitInfo == 9 
        || (hitInfo != -1 && stuff.isResizable()); 
    }

    /**
     * Returns the index of the stuff directly before 
     * the last found stuff inside the stuff list.
     * If no stuff was found before, returns index of last stuff.
     */
    private int getStartIndex(List stuffList, Stuff lastFound)
    {
    	// Indices count down from the end of the list. With three stuffs and the last hit at index
    	// 2, the search starts at 1.
    	if (lastFound == null)
    		return stuffList.size() - 1;
    	
    	for (int i = stuffList.size() - 1; i >= 0; i--) {
    		Stuff stuff = (Stuff) stuffList.get(i);
    		if (lastFound.equals(stuff)) {
    			// A previous hit at index 0 gives -1, so the next search finds nothing.
    			return i - 1; // hop to next
    		}
    	}
    	return stuffList.size() - 1; // last found is not in the list, start from the top	
    }

    /**
     * Find the stuff using a given point and with the given stuff
     * to find the start point.
     * Hit information will be updated
     */

    protected boolean findStuff(Point pt, Stuff lastStuff)
    {
      // Reset first, so a failed search leaves no hit subject and hit type -1.
      _hitStuff = null;
      _hitType = -1;

      List stuffList = getViewer().getShownWorld().getStuffList();
      int startIndex = getStartIndex(stuffList, lastStuff);

      Stuff s = null;
      // Searches from the top of the list downwards.
      
      for (int i = startIndex; i >= 0; i--) {
        // If the list lookup throws, the search ends with no hit.
        try {
          s = (Stuff) stuffList.get(i);
        }
        catch (Exception e) {
          return false;
        }
        int hitInfo = getHitInfo(s, pt);
        if (checkHit(s, hitInfo)) {
          _hitType = hitInfo;
          _hitStuff = s;
          return true;
        }
      }
      return false;
    }

    /**
     * Find out which part of the stuff has been hit
     */
    protected int getHitInfo(Stuff stuff, Point pt)
    {
      int cornerHit = stuff.hitEndpoint(pt.x, pt.y, THREASHOLD);
      // A hitEndpoint result of 0 means no corner was hit, so fall back to the inside test.
      if (cornerHit != 0) {
        return cornerHit;
      }
      else if (stuff.hitBy(pt.x, pt.y)) {
        return 9;
      }
      else {
        return -1;
      }
    }
}
