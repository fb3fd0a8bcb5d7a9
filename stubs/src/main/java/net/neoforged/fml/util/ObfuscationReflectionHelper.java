// Stand-in for NeoForge/FML (not the real game's code): only what the skilltree mod uses.
package net.neoforged.fml.util;

import java.lang.reflect.Field;

/** Reflection on a class's own (usually private) members by name; the stand-in has no obfuscation. */
public class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {}

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String fieldName) {
        try {
            return (T) findField(classToAccess, fieldName).get(instance);
        } catch (UnableToFindFieldException e) {
            throw new UnableToAccessFieldException(e);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new UnableToAccessFieldException(e);
        }
    }

    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String fieldName) {
        try {
            findField(classToAccess, fieldName).set(instance, value);
        } catch (UnableToFindFieldException e) {
            throw new UnableToAccessFieldException(e);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new UnableToAccessFieldException(e);
        }
    }

    /** A field declared directly on clazz, made accessible. */
    public static <T> Field findField(Class<? super T> clazz, String fieldName) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f;
        } catch (Exception e) {
            throw new UnableToFindFieldException(e);
        }
    }


    public static class UnableToAccessFieldException extends RuntimeException {
        public UnableToAccessFieldException(Throwable cause) { super(cause); }
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(Throwable cause) { super(cause); }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(Throwable cause) { super(cause); }
    }
}
