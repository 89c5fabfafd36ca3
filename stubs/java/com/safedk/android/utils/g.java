// Stand-in for SafeDK's runtime reflection helper: reads a field (declared on the class or a super class).
package com.safedk.android.utils;

import java.lang.reflect.Field;

public final class g {
    private g() {
    }

    /** The value of the named field of the object; false when the field can't be read. */
    public static Object a(Object target, String fieldName) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (Exception e) {
                break;
            }
        }
        return Boolean.FALSE;
    }
}
