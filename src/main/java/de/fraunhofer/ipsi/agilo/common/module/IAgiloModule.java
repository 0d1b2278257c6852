package de.fraunhofer.ipsi.agilo.common.module;

import de.fraunhofer.ipsi.agilo.common.main.ILifeCycle;

/**
 * A module that a module registry starts and shuts down.
 */
public interface IAgiloModule extends ILifeCycle {
}
