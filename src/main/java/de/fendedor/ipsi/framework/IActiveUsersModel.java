/*
 * Shared object exposing the set of active users and an all-users group.
 */
package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.user.IGroup;

import java.util.Set;

/**
 * ActiveUsersModel
 *
 */
public interface IActiveUsersModel extends ISharedObject { 
    public Set getActiveUsers();
    public IGroup getAllUsersGroup();  
}
