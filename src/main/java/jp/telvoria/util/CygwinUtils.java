/*
 * Turns a /cygdrive/ path into a Windows drive path, so /cygdrive/c/work becomes C:/work; any
 * other path is returned unchanged.
 */
package jp.telvoria.util;

public final class CygwinUtils {
    private CygwinUtils() {
    }

    public static String toWindowsPath(String cygwinPath) {
        // 分解
        if (!cygwinPath.startsWith("/cygdrive/")) {
            return cygwinPath;
        }

        int index = "/cygdrive/".length();
        int index2 = cygwinPath.indexOf('/', index);
        // With no slash after the drive letter, /cygdrive/d becomes D:.
        if (index2 < 0) {
            // ドライブ名のみ
            index2 = cygwinPath.length();
        }
        // ドライブ
        cygwinPath = cygwinPath.substring(index, index2).toUpperCase() + ":" + cygwinPath.substring(index2);

        return cygwinPath;
    }
}
