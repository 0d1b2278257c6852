/*
 * Stores a user's contact details as string properties under fixed keys ("first", "last", "name",
 * "email", "phone", "address"), with typed getters and setters built on the generic get and set. A
 * missing key reads as "", so callers test for emptiness, not for null. The real name falls back
 * to first and last name when no name is stored, and setting the real name can fill in those
 * parts.
 */
package de.fendedor.ipsi.user;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

public class VCard implements IUserConstants, Serializable {
    static final long serialVersionUID = -5282468030691635211L;
    private Properties properties = new Properties();
    
    public VCard() {}
    
    public String get(String key) {
        String value = properties.getProperty(key);
        return value != null ? value : "";
    }
    
    public String set(String key,String value) {
        // Returns the value that was replaced, or null if the key is new. Properties is a
        // Hashtable, so a null value throws NullPointerException.
        return (String) properties.setProperty(key, value);
    }

    /**
     * Copies each entry into this card's own Properties, so a later set on either card does not
     * change the other.
     */
    public VCard(VCard vCard) {
        this();
        for (Enumeration enumeration = vCard.properties.keys(); enumeration.hasMoreElements();) {
            String key = (String)enumeration.nextElement();
            String property = vCard.get(key);
            set(key, property);
        }
    }
    
    
    public String getFirstName() {
        return get("first");
    }
    public void setFirstName(String firstName) {
        set("first", firstName);
    }
    
    public String getLastName() {
        return get("last");
    }
    public void setLastName(String lastName) {
        set("last", lastName);
    }

    /**
     * With no "name" stored: first "Ann" and last "" give "Ann", while first "Ann" and last "Lee"
     * give "Ann Lee".
     */
    public String getRealName() {
        String realName = get("name");
        if ("".equals(realName)) {
            String firstName = getFirstName();
            String lastName = getLastName();
            if ("".equals(firstName)) {
                if ("".equals(lastName))
                    return "";
                else
                    return lastName;
            } else {
                if ("".equals(lastName))
                    return firstName;
                else
                    return new StringBuffer().append(firstName).append(" ").append(lastName).toString().trim();
            }
        } else {
            return realName;
        }
    }
    
    public void setRealName(String realName, boolean extractNameParts) {
        set("name", realName);
        // The parts are derived only when no first name is stored, so a first and last name that
        // are already set stay as they are.
        if (extractNameParts && "".equals(getFirstName())) {
            realName = realName.trim();
            // The split is at the last space: "Mary Ann Lee" gives first "Mary Ann" and last
            // "Lee". A name without a space leaves both parts untouched.
            int i = realName.lastIndexOf(' ');
            if (i > -1) {
                String firstName = realName.substring(0, i).trim();
                setFirstName(firstName);
                String lastName = realName.substring(i).trim();
                setLastName(lastName);
            }
        }
    }
    
    public String getEMail() {
        return get("email");
    }

    public void setEMail(String email) {
        set("email", email);
    }
    
    public String getPhoneNumber() {
        return get("phone");
    }
    
    public void setPhoneNumber(String phoneNumber) {
        set("phone", phoneNumber);
    }

    public String getAddress() {
        return get("address");
    }
    
    public void setAddress(String address) {
        set("address", address);
    }

}
