/*
 * Mutable holder whose public fields mirror one POSIX user account record.
 */
package jp.telvoria.util;

/**
 * POSIXレベルのユーザ情報を示すクラスです。
 *
 */
public class PosixPasswordEntry {
    public String pw_name;
    public String pw_passwd;
    public int    pw_uid;
    public int    pw_gid;
    public String pw_gecos;
    public String pw_dir;
    public String pw_shell;
}
