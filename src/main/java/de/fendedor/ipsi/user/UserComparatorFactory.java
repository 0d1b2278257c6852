/*
 * Hands out shared Comparator instances that order IUser objects by last name, real name or online
 * state. Each getter creates its comparator on the first call and then returns that same instance.
 * The comparators hold no state, so one instance can serve every sort.
 */
package de.fendedor.ipsi.user;

import java.util.Comparator;

public class UserComparatorFactory {
    
    private static Comparator lastNameComparator = null;
    private static Comparator realNameComparator = null;
    private static Comparator onlineStateComparator = null;
    
    public static Comparator getLastNameComparator() {
        if (lastNameComparator == null) {
            lastNameComparator = new LastNameComparator();
        }
        return lastNameComparator;
    }
    
    public static Comparator getRealNameComparator() {
        if (realNameComparator == null) {
            realNameComparator = new RealNameComparator();
        }
        return realNameComparator;
    }
    
    public static Comparator getOnlineStateComparator() {
        if (onlineStateComparator == null) {
            onlineStateComparator = new OnlineStateComparator();
        }
        return onlineStateComparator;
    }
    
    
    /**
     * A null user sorts after any user, because (null, user) gives 1, and two nulls are equal.
     * Names are then compared with String.compareTo, which is case-sensitive, so "Zeller" comes
     * before "adams".
     */
    static class LastNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            IUser u1 = (IUser)o1;
            IUser u2 = (IUser)o2;
            if (u1 == null && u2 == null) return 0;
            if (u1 == null) return 1;
            if (u2 == null) return -1;
            return u1.getLastName().compareTo(u2.getLastName());
        }
    }
    
    static class RealNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            IUser u1 = (IUser)o1;
            IUser u2 = (IUser)o2;
            return u1.getRealName().compareTo(u2.getRealName());
        }
    }
    /**
     * Online users come first: (online, offline) gives -1 and (offline, online) gives 1. Users
     * with the same state compare equal, so a stable sort such as Collections.sort keeps their
     * earlier order, for example an order set by last name.
     */
    static class OnlineStateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            IUser u1 = (IUser)o1;
            IUser u2 = (IUser)o2;
            boolean user1Online = u1.isOnline();
            boolean user2Online = u2.isOnline();
            if (user1Online && user2Online) return 0;
            if (!user1Online && !user2Online) return 0;
            if (user1Online && !user2Online) return -1;
            // only user2 is online
            return 1;
        }
    }
}
