package ralveren.fpsreducer.util;

import java.lang.reflect.Field;

public class Reflection {
    /**
     * Sets a private field declared on the object's class or on one of its superclasses.
     */
    public static void setPrivateField(Object object, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        // Walks up from the runtime class. If a subclass declares a field with the same name, that
        // nearer field is the one set.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        // Reached only after Object has been searched.
        throw new NoSuchFieldException(name);
    }
}
