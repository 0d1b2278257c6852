/*
 * Reports every current position of a GenericListModel as changed in one event, then asks the
 * model to start its next queued thread.
 */
package de.fendedor.ipsi.utils.lists;

class GeneralChangeEventThread extends Thread
{
  private volatile boolean iShouldStop = false;
  
  private GenericListModel genericListModel = null;
  
  public GeneralChangeEventThread(GenericListModel listModel)
  {
    super("GeneralChangeEventThread");
    genericListModel = listModel;
  }
  
  public void run()
  {
    if(genericListModel.getSize() > 0) {
      int index0 = 0;
      int index1 = genericListModel.getSize() -1;
      genericListModel.fireContentsChanged(index0, index1);
    }
    // Called even when the list is empty, so a queued check or change thread still gets started.
    genericListModel.startNextThread();        
  }

}
