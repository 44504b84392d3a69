/*
 * Finds bean accessor methods by reflection from a property name. findGetterMethod returns one
 * public no-argument reader, findSetterMethods collects every public writer candidate, and both
 * build the capitalised part of the name with toMethodName. hasInterface walks a class hierarchy
 * looking for an interface. Lookups use getMethods, so inherited public methods are found and
 * non-public ones are not.
 */
package jp.telvoria.bean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class InnerUtils {

    private InnerUtils() {
    }

    static Method findGetterMethod(Class c, String property) {
        // A '(' switches to method-call syntax. For "size()" only "size" is matched, and the first
        // public method with that name is returned whatever its parameters; text after the '(' is
        // ignored.
        int beginIndex = property.indexOf('(');
        if (beginIndex != -1) {
            // メソッド指定
            String methodName = property.substring(0, beginIndex);
            for (Method m : c.getMethods()) {
                if (methodName.equals(m.getName())) {
                    return m;
                }
            }
            return null;
        }

        String methodName = InnerUtils.toMethodName(property);

        String getMethodName1 = "get" + methodName;
        String getMethodName2 = "is" + methodName;
        String getMethodName3 = null;
        // For "isActive" the candidates are "getIsActive", "isIsActive" and "isActive" itself, and
        // the last counts only if it returns primitive boolean.
        if (property.length() >= 3 && property.startsWith("is")) {
            getMethodName3 = property;
        }

        for (Method m : c.getMethods()) {
            String name = m.getName();

            boolean found = false;
            if (getMethodName1.equals(name)) {
                found = true;
            } else if (getMethodName2.equals(name)) {
                found = true;
            } else if (getMethodName3 != null && getMethodName3.equals(name) && m.getReturnType() == boolean.class) {
                found = true;
            }

            if (found) {
                Class<?>[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length == 0) {
                    // getterのメソッドを見つけた場合. 引数の無いものだけが対象
                    return m;
                }
            }
        }

        return null;
    }

    static List<Method> findSetterMethods(Class c, String property) {
        String methodName = InnerUtils.toMethodName(property);
        String setMethodName = "set" + methodName;
        String setMethodName3 = null;
        // Any name of three or more characters that starts with "is" also yields a boolean setter
        // name: "isActive" gives "setActive", "isopen" gives "setOpen" and "issue" gives "setSue".
        // Such a method counts only with exactly one boolean parameter.
        if (property.length() >= 3 && property.startsWith("is")) {
            // 法則性が無いので、思いつくものを全て適用
            String subName = property.substring(2);

            char ch = subName.charAt(0);
            if (!Character.isUpperCase(ch)) {
                // 大文字化
                subName = Character.toUpperCase(ch) + subName.substring(1);
            }
            setMethodName3 = "set" + subName;
        }
        List<Method> foundMethods = new ArrayList<Method>();

        for (Method m : c.getMethods()) {
            String name = m.getName();
            // Every overload named setX is kept whatever its parameters, so the list can hold
            // several methods and is empty when none match.
            if (setMethodName.equals(name)) {
                foundMethods.add(m);
            }
            if (setMethodName3 != null && setMethodName3.equals(name)) {
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 1 && types[0] == boolean.class) {
                    foundMethods.add(m);
                }
            }
        }
        return foundMethods;
    }

    static void toMethodName(StringBuilder sb, String propertyName) {
        // Only the first character is capitalised, so "name" becomes "Name". An empty name throws
        // StringIndexOutOfBoundsException.
        char ch = propertyName.charAt(0);
        sb.append(Character.toUpperCase(ch));
        sb.append(propertyName.substring(1));
    }

    static String toMethodName(String propertyName) {
        StringBuilder sb = new StringBuilder();
        InnerUtils.toMethodName(sb, propertyName);
        return sb.toString();
    }

    static boolean hasInterface(Class targetClass, Class interfaceClass) {
        for (Class c : targetClass.getInterfaces()) {
            // Recurses into superinterfaces, then up the superclass chain until getSuperclass
            // returns null. targetClass itself is never compared with interfaceClass.
            if (c == interfaceClass || hasInterface(c, interfaceClass)) {
                return true;
            }
        }
        return targetClass.getSuperclass() != null && hasInterface(targetClass.getSuperclass(), interfaceClass);
    }
}
