// Stands in for Twitter Kit's User model: the profile fields that the app reads.
package com.twitter.sdk.android.core.models;

public class User {
    public final String email;
    public final String name;
    public final String profileImageUrl;

    public User(String email, String name, String profileImageUrl) {
        this.email = email;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }
}
