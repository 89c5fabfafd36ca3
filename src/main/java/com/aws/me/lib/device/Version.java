package com.aws.me.lib.device;

/**
 * A dotted version name such as "5.12.3": compared part by part as numbers, a missing part
 * counting as 0; characters other than digits end a part ("5.12.3-beta" is 5.12.3).
 */
public class Version {

    private final int[] parts;

    public Version(String name) {
        String[] texts = name == null ? new String[0] : name.trim().split("\\.");
        parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            int end = 0;
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            parts[i] = end == 0 ? 0 : Integer.parseInt(text.substring(0, Math.min(end, 9)));
        }
    }

    /** True when other is a later version than this one. */
    public boolean hasNewer(Version other) {
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return theirs > mine;
            }
        }
        return false;
    }
}
