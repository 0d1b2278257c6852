/*
 * Tracks stuffs by ID in two maps: one for the stuffs currently present and one that keeps every
 * stuff ever added. It also holds a version counter and an image cache. Adding and removing a
 * stuff stamp it with the version after the current one and call back into the stuff.
 * removeSelection follows the selections those callbacks return, so dependent stuffs are removed
 * too. CommandsHistory holds one instance and steps its version for every added command.
 */
package de.fendedor.ipsi.whiteboard.model;

import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.piece.image.ImageCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The world - hierarch 'n stuff.
 */
public class StuffWorld
{
    private Map completIDtoStuffMap; // every stuff ever added, also deleted ones
    private Map idToStuffMap; // the currently existing stuffs

    private ImageCache imageCache;

    private int version = 0;


    public StuffWorld()
    {
        imageCache = new ImageCache();

        idToStuffMap = new HashMap();
        completIDtoStuffMap = new HashMap();
    }

    public ImageCache getImageCache()
    {
        return imageCache;
    }

    public Stuff getStuff(String _stuffID)
    {
        return (Stuff)idToStuffMap.get(_stuffID);
    }

    public Stuff getStuffFromCompleteHistory(String _stuffID)
    {
        return (Stuff)completIDtoStuffMap.get(_stuffID);
    }

    public void addStuff(Stuff _stuff)
    {
        if (_stuff != null)
        {
            addStuffInternally(_stuff);

            _stuff.created(this);
        }

    }

    private void addStuffInternally(Stuff _stuff)
    {
        // A stuff whose ID is already present replaces the earlier entry in both maps.
        idToStuffMap.put(_stuff.getID(), _stuff);
        completIDtoStuffMap.put(_stuff.getID(), _stuff);

        // Stamped with getVersion() + 1, the version the next incVersion call produces.
        _stuff.setCreateVersion(getVersion() + 1);
    }

    private void removeStuffInternally(Stuff _stuff)
    {
        // Only the current map loses the entry, so getStuffFromCompleteHistory still finds the
        // stuff.
        idToStuffMap.remove(_stuff.getID());

        _stuff.setDeleteVersion(getVersion() + 1);
    }

    public Selection removeStuff(Stuff _stuff)
    {
        if (_stuff != null)
        {
            removeStuffInternally(_stuff);

            // deleted() returns the stuffs that go along with this one, and removeSelection then
            // removes those in turn.
            return _stuff.deleted();
        }
        else
        {
            return Selection.EMPTY_SELECTION;
        }
    }

    public Selection removeSelection(Selection _selection)
    {
        Selection allRemovedStuffs = new Selection();

        for (Iterator iterator = _selection.stuffIterator(); iterator.hasNext();)
        {
            Stuff stuff = (Stuff)iterator.next();

            // Stuffs already gone from the current map are skipped, so one reached twice through
            // the recursion is removed only once.
            if (stuff != null && getStuff(stuff.getID()) != null)
            {
                Selection removed = removeStuff(stuff);
                allRemovedStuffs.addAll(removed);

                // the stuffs removed along with this one are removed recursively as well
                allRemovedStuffs.addAll(removeSelection(removed));
            }
        }

        return allRemovedStuffs;
    }

    public void incVersion()
    {
        version++;
    }

    public int getVersion()
    {
        return version;
    }
}
