/*
 * Holds the IUserFactory in use: one passed to setFactory is used as given, otherwise the first
 * getFactory call builds one through ImplementationsFactory.
 */
package de.fendedor.ipsi.user;

import de.fendedor.ipsi.framework.ImplementationsFactory;
import de.fendedor.ipsi.utils.Log;

public class UserFactory {
    private static IUserFactory factory = null;

    public static void setFactory(IUserFactory _factory) {
        factory = _factory;
    }

    public static IUserFactory getFactory() {
        if (factory == null) {
            try {
                factory = (IUserFactory) de.fendedor.ipsi.framework.ImplementationsFactory
                        .createFrameworkObject(IUserFactory.class.getName());
            } catch (IllegalArgumentException e) {
                // On failure the field stays null, so null is returned and the next call tries
                // again.
                Log.fatal("Could not create UserFactory " + e);
            }
        }
        return factory;
    }
}
