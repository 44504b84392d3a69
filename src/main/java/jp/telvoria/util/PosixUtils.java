/*
 * Expands a leading tilde in a path into a home directory: a bare "~" or "~/..." uses the
 * user.home property, while "~name..." calls getpwnam, which reads /etc/passwd line by line and
 * builds an entry from the first line starting with the name and a colon.
 */
package jp.telvoria.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class PosixUtils {
	private PosixUtils(){
	}

	/**
	 * 先頭にチルダのあるパスを絶対パスに変換する.<br>
	 * チルダのないパスはそのまま返す.<br>
	 * 絶対パスの場合 ~ユーザ名がディレクトリのものは、本メソッドでは取り扱わない.<br>
	 * 
	 * @param path 解析対象パス
	 * 
	 * @return 絶対パス
	 * 
	 * @throws IOException
	 */
	public static String resolvePath(String path) throws IOException{
		if( ! path.startsWith("~")){
			return path;
		}
		int len = path.length();
		// For example "~/docs" becomes user.home followed by "/docs".
		if(len == 1 || path.charAt(1) == '/'){
			return System.getProperty("user.home") + path.substring(1);
		}
		// The name runs to the first slash after the tilde, or to the end; "~bob/x" gives name
		// "bob", index 4 and suffix "/x".
		int index = path.indexOf('/', 1);
		if(index == -1){
			index = len;
		}
		String name = path.substring(1, index);
		PosixPasswordEntry entry = getpwnam(name);
		// An unknown user, or a missing passwd file, leaves the path unchanged.
		if(entry == null){
			return path;
		}
		return entry.pw_dir + path.substring(index);
	}
	
	/**
	 * 
	 * @param name
	 * 
	 * @return 無い可能性もあるのでnull
	 * 
	 * @throws IOException
	 */
	public static PosixPasswordEntry getpwnam(String name) throws IOException{
		File passwdFile = new File("/etc/passwd");
		if( ! passwdFile.exists()){
			return null;
		}
		// The trailing colon keeps "bob" from matching a line for "bobby".
		String search = name + ":";
		try(final BufferedReader in = new BufferedReader(new FileReader(passwdFile))){
			for(;;){
				String s = in.readLine();
				if(s == null){
					return null;
				}
				if(s.startsWith(search)){
					String[] datas = StringUtils.split(s, ':');
					PosixPasswordEntry entry = new PosixPasswordEntry();
					entry.pw_name = datas[0];
					entry.pw_passwd = datas[1];
					entry.pw_uid = Integer.parseInt(datas[2]);
					entry.pw_gid = Integer.parseInt(datas[3]);
					entry.pw_gecos = datas[4];
					entry.pw_dir = datas[5];
					entry.pw_shell = datas[6];
					return entry;
				}
			}
		}
	}
}
