/*
 * Stand-in for a Google account (a sign-in service, not served here).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String givenName;
    private final String familyName;

    /**
     * Holds only the id and names; the real account also carries email and photo.
     */
    GoogleSignInAccount(String id, String givenName, String familyName) {
        this.id = id;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
