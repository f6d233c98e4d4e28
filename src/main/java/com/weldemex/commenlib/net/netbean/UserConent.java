package com.weldemex.commenlib.net.netbean;

import java.util.List;

/**
 * The logged-in user as answered by the user-info call:
 * {"uid": "...", "utoken": "...", "details": {"user": {...User...},
 * "role": [{"identity": "Student" | "Teacher" | "OrgStudent" | "OrgHeadmaster" | "Org"}]}}.
 */
public class UserConent {
    private String uid;
    private String utoken;
    private Details details;

    public String getUid() {
        return uid;
    }

    /**
     * The login token; a user without one counts as not logged in.
     */
    public String getUtoken() {
        return utoken;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        private User user;
        private List<Role> role;

        public User getUser() {
            return user;
        }

        /**
         * Every identity the user holds.
         */
        public List<Role> getRole() {
            return role;
        }
    }

    public static class Role {
        private String identity;

        public String getIdentity() {
            return identity;
        }
    }
}
