/*
 * Holds static slots for the `Class` objects of the ranked set types. It also has a `loadClass`
 * helper that resolves a class by name and rethrows a lookup failure, unchecked, as
 * `NoClassDefFoundError`.
 */
package org.renrano.spindent.set.quasi;

class TokenSetOrderClasses {
  static Class anyKindSetClass;
  static Class anyKindExceptSetClass;
  static Class opaqueTokenSetClass;
  static Class leafListTokenSetClass;
  static Class compoundTokenSetClass;
  static Class emptyTokenSetClass;

    static Class loadClass(final String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
