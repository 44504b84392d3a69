/*
 * Static helpers for splitting, trimming, joining and counting characters in strings, and for
 * encoding text in Japanese charsets. The trimming helpers return the argument itself when nothing
 * is removed, so callers may get back the same instance. getBytes(String, String) resolves a name
 * through getJapaneseCharset and then hands off to getBytes(String, Charset), which rewrites
 * certain characters before encoding for the two SystemUtils charsets.
 */
package jp.telvoria.util;

import java.nio.charset.Charset;
import java.util.Iterator;

public final class StringUtils {
	private StringUtils(){
		//なにもしない
	}

	/**
	 * Null and zero length both count as empty, which lets the chop*Spaces methods return null or
	 * "" unchanged.
	 */
	public static boolean isEmpty(CharSequence s){
		return s == null || s.length() == 0;
	}
	
	/**
	 * s must be non-null, since its length is read before any check.
	 */
	public static String[] split(String s, char splitter){
		return split(s, splitter, 0, s.length());
	}
	
	/**
	 * Works in two passes over [start, end): the first counts separators to size the array exactly
	 * (n separators give n+1 pieces), the second cuts the pieces. Unlike String.split it uses no
	 * regex and keeps empty and trailing pieces, e.g. split("a,,b,", ',') gives "a", "", "b", "",
	 * and an empty range gives one "".
	 */
	public static String[] split(String s, char splitter, int start, int end){
		int numOfSplitter = 1;
		for(int i = start; i < end; i++){
			char c = s.charAt(i);
			if(c == splitter){
				numOfSplitter++;
			}
		}
		
		String[] resultSet = new String[numOfSplitter];
		int n = 0;
		int idx = start;
		for(int i = start; i < end; i++){
			char c = s.charAt(i);
			if(c == splitter){
				resultSet[n++] = s.substring(idx, i);
				idx = i + 1;
			}
		}
		// The piece after the last separator always has a slot, because the array holds one more
		// entry than there are separators.
		resultSet[n] = s.substring(idx, end);
		return resultSet;
	}
	
	/**
	 * Only space, tab, CR and LF are stripped; a string made only of these becomes "".
	 */
	public static String chopPrefixSpaces(String s){
		if(isEmpty(s)){
			return s;
		}

		int len = s.length();
		for(int i = 0; i < len; i++){
			char c = s.charAt(i);
			if(c != ' ' && c != '\t' && c != '\r' && c != '\n'){
				if(i == 0){
					return s;
				} else {
					return s.substring(i);
				}
			}
		}
		return "";
	}

	public static String chopSuffixSpaces(String s){
		if(isEmpty(s)){
			return s;
		}
		int len = s.length();
		for(int i = len - 1; i >= 0; i--){
			char c = s.charAt(i);
			if(c != ' ' && c != '\t' && c != '\r' && c != '\n'){
				if(i == len - 1){
					return s;
				} else {
					return s.substring(0, i + 1);
				}
			}
		}
		return "";
	}

	/**
	 * 指定した文字が出現するまでの文字列を取得する.<br>
	 * @param s
	 * @param c
	 * @return
	 */
	public static String getUntil(String s, char c){
		// Returns s itself when c never occurs, and "" when c is the first character;
		// getUntil("key=val", '=') gives "key".
		int len = s.length();
		for(int i = 0; i < len; i++){
			char d = s.charAt(i);
			if(c == d){
				return s.substring(0, i);
			}
		}
		return s;
	}
	
	/**
	 * 文字列に数値以外の文字が含まれていないかチェックする.<br>
	 * @param s
	 * @return
	 */
	public static boolean isDigit(String s){
		// An empty string passes, because the loop never runs; only ASCII 0 to 9 are accepted,
		// with no sign or decimal point.
		int len = s.length();
		for(int i = 0; i < len; i++){
			char c = s.charAt(i);
			if(c < '0' || c > '9'){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 文字をサロゲートを考慮しないでトリムする.
	 * 
	 * @param q
	 * @return
	 */
	public static String chopEdgeSpaces(String q){
		if(q == null){
			return null;
		}
		int len = q.length();
		int i = 0;
		while(i < len){
			char c = q.charAt(i);
			// Any char up to U+0020, including control characters, counts as blank, as in
			// String.trim.
			if (c <= ' '){
				i++;
			} else {
				break;
			}
		}
		int j = len;
		// The i < j bound stops the trailing scan at the leading one, so an all-blank string
		// yields "".
		while(i < j){
			char c = q.charAt(j - 1);
			if (c <= ' '){
				j--;
			} else {
				break;
			}
		}
		return (i > 0 || j < len) ? q.substring(i, j) : q;
	}

	/**
	 * 文字をサロゲートを考慮しないでトリムする.
	 * 
	 * @param q
	 * @return
	 */
	public static String chopEdgeSpaces(String q, boolean deleteFullWidthSpace){
		if(q == null){
			return null;
		}
		// With the flag off this is plain chopEdgeSpaces; with it on, the ideographic space U+3000
		// is also stripped from both ends.
		if( ! deleteFullWidthSpace){
			return chopEdgeSpaces(q);
		}
		int len = q.length();
		int i = 0;
		while(i < len){
			char c = q.charAt(i);
			if (c <= ' ' || c == '　'){
				i++;
			} else {
				break;
			}
		}
		int j = len;
		while(i < j){
			char c = q.charAt(j - 1);
			if (c <= ' ' || c == '　'){
				j--;
			} else {
				break;
			}
		}
		return (i > 0 || j < len) ? q.substring(i, j) : q;
	}
	
	public static String chopEdgeChars(String q, String deleteChars){
		if(q == null){
			return null;
		}
		int len = q.length();
		int i = 0;
		while(i < len){
			char c = q.charAt(i);
			// Each edge character is looked up in deleteChars as a set, so
			// chopEdgeChars("--a-b--", "-") gives "a-b" and inner occurrences stay.
			if(deleteChars.indexOf(c) == -1){
				break;
			}
			i++;
		}
		int j = len;
		while(i < j){
			char c = q.charAt(j - 1);
			if(deleteChars.indexOf(c) == -1){
				break;
			}
			j--;
		}
		return (i > 0 || j < len) ? q.substring(i, j) : q;
	}
	
	public static String chop(String q){
		if(q == null){
			return null;
		}
		int len = q.length();
		
		// Drops exactly one trailing char; an empty string is returned as is.
		return len == 0 ? q : q.substring(0, len - 1);
	}
	
	/**
	 * イテレータで渡された文字列の配列を指定された区切り文字で結合する.<br>
	 * 
	 * @param e
	 * @param c
	 * @return 結合された文字列
	 */
	public static String join(Iterator<?> e, char c){
		// The separator goes only between elements, so one element gives no separator and none
		// gives ""; the iterator is consumed.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		while(e.hasNext()){
			if(first){
				first = false;
			} else {
				sb.append(c);
			}
			sb.append(e.next());
		}
		return sb.toString();
	}

	/**
	 * イテラブルで渡された文字列の配列を指定された区切り文字で結合する.<br>
	 * 
	 * @param e
	 * @param c
	 * @return 結合された文字列
	 */
	public static String join(Iterable<?> e, char c){
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(Object obj : e){
			if(first){
				first = false;
			} else {
				sb.append(c);
			}
			sb.append(obj);
		}
		return sb.toString();
	}

	/**
	 * イテレータで渡された文字列の配列を指定された区切り文字で結合する.<br>
	 * 
	 * @param e
	 * @param s
	 * @return 結合された文字列
	 */
	public static String join(Iterator<?> e, String s){
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		while(e.hasNext()){
			if(first){
				first = false;
			} else {
				sb.append(s);
			}
			sb.append(e.next());
		}
		return sb.toString();
	}

	/**
	 * イテラブルで渡された文字列の配列を指定された区切り文字で結合する.<br>
	 * 
	 * @param e
	 * @param s
	 * @return 結合された文字列
	 */
	public static String join(Iterable<?> e, String s){
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(Object obj : e){
			if(first){
				first = false;
			} else {
				sb.append(s);
			}
			sb.append(obj);
		}
		return sb.toString();
	}

	/**
	 * 配列を指定された区切り文字で結合する.<br>
	 * 
	 * @param list
	 * @param s
	 * @return 結合された文字列
	 */
	public static String join(Object[] list, String s){
		// Same joining rule for arrays; null elements are written as "null" by StringBuilder.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(Object obj : list){
			if(first){
				first = false;
			} else {
				sb.append(s);
			}
			sb.append(obj);
		}
		return sb.toString();
	}
	
	/**
	 * 本当に半角スペースだけになっているかのチェック
	 */
	public static boolean isSpace(String text) {
		// An empty string returns true; the accepted set is the same four characters that
		// chopPrefixSpaces strips.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
				return false;
			}
		}
		return true;
	}
	public static int count(String target, char c) {
		int len = target.length();
		int count = 0;
		for (int i = 0; i < len; i++) {
			if (target.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}
	public static String cutPrefixUntil(String target, char c) {
		// Returns the text after the first c, or null when c is absent; cutPrefixUntil("a:b:c",
		// ':') gives "b:c", while cutSuffixUntil gives "a:b".
		int index = target.indexOf(c);
		if (index == -1) {
			return null;
		}
		return target.substring(index + 1);
	}
	public static String cutSuffixUntil(String target, char c) {
		int index = target.lastIndexOf(c);
		if (index == -1) {
			return null;
		}
		return target.substring(0, index);
	}
	
	public static String[] toLines(String text) {
		// String.split drops trailing empty strings, and the loop removes a CR left at the end of
		// a line, so "a\r\nb\n" gives ["a", "b"].
		String[] lines = text.split("\n");
		for (int i = 0, length = lines.length; i < length; i++) {
			String line = lines[i];
			if (line.endsWith("\r")) {
				int len = line.length();
				line = line.substring(0, len - 1);
				lines[i] = line;
			}
		}
		return lines;
	}
	
	public static Charset getJapaneseCharset(String encoding){
		// Only these two exact names are swapped for SystemUtils constants; any other name goes to
		// Charset.forName, which throws on an unknown or illegal name.
		if("EUC-JP".equals(encoding)){
			return SystemUtils.EUC_JP;
		}
		if("Shift_JIS".equals(encoding)){
			return SystemUtils.MS932;
		}
		return Charset.forName(encoding);
	}

	public static byte[] getBytes(String text, String encoding){
		Charset charset = getJapaneseCharset(encoding);
		return getBytes(text, charset);
	}
	
	public static byte[] getBytes(String text, Charset charset){
		// For EUC_JP, the fullwidth tilde, fullwidth hyphen-minus and horizontal bar are replaced
		// with U+301C, U+2212 and U+2014 before encoding. For MS932 only U+301C is turned back
		// into the fullwidth tilde, and other charsets encode the text unchanged.
		if(SystemUtils.EUC_JP.equals(charset)){
			StringBuilder sb = new StringBuilder();
			int len = text.length();
			for(int i = 0; i < len; i++){
				char c = text.charAt(i);
				if(c == '～'){
					c = '\u301C';
				} else if(c == '－'){
					c = '\u2212';
				} else if(c == '―'){
					c = '\u2014';
				}
				sb.append(c);
			}
			text = sb.toString();
		} else if(SystemUtils.MS932.equals(charset)){
			StringBuilder sb = new StringBuilder();
			int len = text.length();
			for(int i = 0; i < len; i++){
				char c = text.charAt(i);
				if(c == '\u301C'){
					c = '～';
				}
				sb.append(c);
			}
			text = sb.toString();
		}
		return text.getBytes(charset);
	}
	
	public static String toString(Object object){
		if(object == null){
			return null;
		}
		return object.toString();
	}
}
