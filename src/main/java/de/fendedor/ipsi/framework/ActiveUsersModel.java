/*
 * Holds the process-wide active-users model: either one installed through setModel, or one created
 * lazily by ImplementationsFactory from the mapping configured for the interface.
 */
package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.utils.Log;

/**
 * Static access point to the IActiveUsersModel implementation
 */
public class ActiveUsersModel {
    
    private static IActiveUsersModel activeUsersModel = null;

  
    /**
     * Use this method to install a new model implementation
     * @param activeUsersModel
     */
    public static void setModel(IActiveUsersModel activeUsersModel) {
        ActiveUsersModel.activeUsersModel = activeUsersModel;
    }

    private ActiveUsersModel() {
    }
    
    public static IActiveUsersModel getModel() {
        // Any creation failure, including a missing mapping, falls back to the local singleton;
        // the result is cached, so creation is tried only once until setModel replaces it.
        if (activeUsersModel == null) {
          try {
            activeUsersModel = (IActiveUsersModel) ImplementationsFactory.createFrameworkObject(IActiveUsersModel.class.getName());
            
          } catch (Exception e){
              Log.fatal("Could not create ActiveUsersModel, I use a dummy handler instead");
              activeUsersModel = LocalActiveUsersModel.getModel();
          }
        }
        return activeUsersModel;
    }

}
