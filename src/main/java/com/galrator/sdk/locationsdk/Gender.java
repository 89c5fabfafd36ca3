package com.galrator.sdk.locationsdk;

/**
 * User's gender. There are 3 different options taken into account. We use value {M, F, O} to
 * represent user gender.
 */

public enum Gender {
    /**
     * toString gives the one-letter form M, F or O rather than the enum name.
     */
    Male(1),
    Female(2),
    Other(3);

    private int code;

    Gender(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        switch (this) {
            case Male:
                return "M";
            case Female:
                return "F";
            case Other:
                return "O";
            default:
                return "";
        }
    }
}
