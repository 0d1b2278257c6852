/*
 * Provides shared Filter instances that choose which objects pass: every object, online users,
 * users other than the current one, or online users other than the current one. Each filter is
 * made on its first request and reused after that.
 */
package de.fendedor.ipsi.user;

import de.fendedor.ipsi.utils.lists.Filter;

public class UserFilterFactory {
    
    private static Filter dummyFilter = null;
    private static Filter onlineWithoutMeFilter = null;
    private static Filter withoutMeFilter = null;
    private static Filter onlineWithMeFilter = null;
    
    public static Filter getDummyFilter() {
        if (dummyFilter == null) dummyFilter = new DummyFilter();
        return dummyFilter; 
    }
        
    /**
     * This filter leaves out the current user, while getOnlineWithMeFilter keeps them.
     */
    public static Filter getOnlineFilter() {
        if (onlineWithoutMeFilter == null) onlineWithoutMeFilter = new OnlineWithoutMeFilter();
        return onlineWithoutMeFilter; 
    }

    public static Filter getOnlineWithMeFilter() {
        if (onlineWithMeFilter == null) onlineWithMeFilter = new OnlineFilter();
        return onlineWithMeFilter;
    }
     
    public static Filter getWithoutMeFilter() {
        if (withoutMeFilter == null) withoutMeFilter = new WithoutMeFilter();
        return withoutMeFilter; 
    }
    
    private static class DummyFilter implements Filter {
        public boolean passes(Object object) {
            return true;
        }
    }
    
    private static class OnlineFilter implements Filter {
        public boolean passes(Object object) {
            // An object that is not a user fails the test instead of causing a ClassCastException.
            if (!(object instanceof IUser))
                return false;
            IUser user = (IUser)object;
            return user.isOnline();
        }
    }
    
    private static class OnlineWithoutMeFilter implements Filter {
        public boolean passes(Object object) {
            if (!(object instanceof IUser))
                return false;
            IUser user = (IUser)object;
            // User.getCurrent() is read on every call, so the result depends on who is current
            // when the filter runs, and equals is called on that user, so a current user must be
            // set.
            return user.isOnline() && !User.getCurrent().equals(object);
        }
    }

    private static class WithoutMeFilter implements Filter {
        public boolean passes(Object object) {
            // Unlike the online filters, any object passes here, user or not, unless it equals the
            // current user.
            return !User.getCurrent().equals(object);
        }
    }

}
