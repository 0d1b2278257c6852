/*
 * Holds credentials for a connection, with the password kept as a char array.
 */
package org.fenvenix.client.connection.auth;

/**
 * User name and password stored for a host and port.
 */
class AuthInfo {
    private final String userName;
    private final char[] password;

    AuthInfo(String userName, String password) {
        this.userName = userName;
        // A null password becomes an empty array, so getPassword never returns null.
        this.password = password == null ? new char[0] : password.toCharArray();
    }

    public String getUserName() {
        return userName;
    }

    public char[] getPassword() {
        // Returns the internal array itself, so changes made by the caller show up in this object
        // too.
        return password;
    }
}
