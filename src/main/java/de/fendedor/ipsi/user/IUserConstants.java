package de.fendedor.ipsi.user;

/**
 * Marker of the user package's value classes.
 */
public interface IUserConstants {
}
