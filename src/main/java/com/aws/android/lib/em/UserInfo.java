package com.aws.android.lib.em;

/**
 * The signed-in user's profile as the account service gives it.
 */
public class UserInfo {

    private String displayName;
    private String email;
    private String gender;
    private int age;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** The age bracket. */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
