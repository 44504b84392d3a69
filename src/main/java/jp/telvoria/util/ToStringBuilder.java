/*
 * Builds a readable dump of an object as its class, a brace, one name=value entry per appended
 * field and a closing brace. The text is built in one shared StringBuilder whose separators come
 * from three mutable prefix fields, set by the constructor, changed by indent and descendent, and
 * in single-line mode changed by each append. appendAll fills in fields by reflection from public
 * no-argument getters. build closes the brace once and can be called again.
 */
package jp.telvoria.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToStringBuilder {
	private StringBuilder sb = new StringBuilder();
	/**
	 * Set by build so the closing brace is appended only once.
	 */
	private boolean finish = false;
	/**
	 * prefix goes before every entry, linePrefix indents field lines and headerLinePrefix indents
	 * header and closing lines.
	 */
	private String prefix = "\n";
	private String linePrefix = "\t";
	private String headerLinePrefix = "";
	private String delimiter = "=";
	private final boolean multiLine;
	public ToStringBuilder(Object obj){
		this(obj, false, true, 0);
	}
	public ToStringBuilder(Object obj, int indent){
		this(obj, false, true, indent);
	}
	public ToStringBuilder(Object obj, boolean doAppendAll){
		this(obj, doAppendAll, true, 0);
	}
	/**
	 * With multiLine and indent 1, fields are written as "\n\t\tname=value" and the close as
	 * "\n\t}"; in single-line mode the first field follows " " directly. obj must be non-null when
	 * doAppendAll is true, since appendAll calls getClass on it.
	 */
	public ToStringBuilder(Object obj, boolean doAppendAll, boolean multiLine, int indent){
		if(obj != null){
			sb.append(obj.getClass()).append(" {");
		} else {
			sb.append("{");
		}
		this.multiLine = multiLine;
		if( ! multiLine){
			prefix = " ";
			linePrefix = "";
			headerLinePrefix = "";
		} else {
			prefix = "\n";
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < indent; i++){
				sb.append('\t');
			}
			headerLinePrefix = sb.toString();
			linePrefix = headerLinePrefix + "\t";
		}
		if(doAppendAll){
			appendAll(obj);
		}
	}
	public ToStringBuilder newLine(){
		sb.append(prefix);
		sb.append(linePrefix);
		return this;
	}
	public ToStringBuilder linePrefix(){
		sb.append(linePrefix);
		return this;
	}
	public ToStringBuilder appendHeader(String s){
		sb.append(prefix);
		sb.append(headerLinePrefix);
		sb.append(s);
		return this;
	}

	public ToStringBuilder append(String name, boolean v) {
		newLine();
		sb.append(name).append(delimiter).append(v);
		// Switching to ", " after the first field makes later fields read "a=1, b=2".
		if( ! multiLine){
			prefix = ", ";
		}
		return this;
	}
	public ToStringBuilder append(String name, char v) {
		newLine();
		sb.append(name).append(delimiter).append(v);
		if( ! multiLine){
			prefix = ", ";
		}
		return this;
	}
	public ToStringBuilder append(String name, int v) {
		newLine();
		sb.append(name).append(delimiter).append(v);
		if( ! multiLine){
			prefix = ", ";
		}
		return this;
	}
	public ToStringBuilder append(String name, long v) {
		newLine();
		sb.append(name).append(delimiter).append(v);
		if( ! multiLine){
			prefix = ", ";
		}
		return this;
	}
	public ToStringBuilder append(String name, double v) {
		newLine();
		sb.append(name).append(delimiter).append(v);
		if( ! multiLine){
			prefix = ", ";
		}
		return this;
	}
	public ToStringBuilder append(String name, Object v) {
		newLine();
		sb.append(name).append(delimiter);
		// Arrays are written as their class, then one element per line indented one tab deeper
		// than the field, then "]".
		if(v != null && v.getClass().isArray()){
			sb.append(v.getClass());
			String linePrefix2 = prefix + linePrefix + "\t";
			for(int i = 0; i < Array.getLength(v); i++){
				sb.append(linePrefix2).append(Array.get(v, i));
			}
			sb.append(prefix).append(linePrefix).append("]");
		} else {
			sb.append(v);
		}
		if( ! multiLine){
			prefix = ", ";
		}
		return this;
	}
	public ToStringBuilder append(Object obj){
		sb.append(obj);
		return this;
	}
	public String build() {
		// Appending after build puts text after the closing brace.
		if( ! finish){
			sb.append(prefix).append(headerLinePrefix).append('}');
			finish = true;
		}
		return sb.toString();
	}
	/**
	 * 二回以上toStringしても大丈夫にするために、bulidに処理移譲.
	 */
	@Override
	public String toString() {
		return build();
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * Groups the public methods, inherited ones included, by name and sorts the names so output
	 * order is stable across runs.
	 */
	public ToStringBuilder appendAll(Object obj) {
		Class<? extends Object> c = obj.getClass();
		ListMap<String, Method> map = new ListMap<>();
		List<String> methodNames = new ArrayList<>();
		for(Method method : c.getMethods()){
			String name = method.getName();
			if(map.get(name) == null){
				methodNames.add(name);
			}
			map.put(name, method);
		}
		Collections.sort(methodNames);
		for(String name : methodNames){
			List<Method> methods = map.get(name);
			for(Method method : methods){
				// Only instance methods with no parameters that are not bridges are used.
				if(method.getParameterTypes().length != 0 || method.isBridge()){
					continue;
				}
				String methodName = method.getName();
				String propertyName = null;
				if(Modifier.isStatic(method.getModifiers())){
					continue;
				}
				// getFooBar becomes fooBar and isActive becomes active; names with neither prefix
				// are skipped.
				if(methodName.startsWith("get") && methodName.length() > 3){
					if("getClass".equals(methodName)){
						continue;
					}
					char c2 = methodName.charAt(3);
					if(Character.isUpperCase(c2)){
						c2 += 'a' - 'A';
					}
					propertyName = "" + c2 + methodName.substring(4);
				}
				if(methodName.startsWith("is") && methodName.length() > 2){
					char c2 = methodName.charAt(2);
					if(Character.isUpperCase(c2)){
						c2 += 'a' - 'A';
					}
					propertyName = "" + c2 + methodName.substring(3);
				}
				if(propertyName == null){
					continue;
				}
				try {
					Object value = method.invoke(obj);
					// A getter returning the object itself is skipped to keep the dump from
					// referring back to itself.
					if(value == obj){
						continue;
					}
					append(propertyName, value);
				} catch (Exception e){
					// Invocation failures are rethrown unchecked, carrying the getter name.
					throw new RuntimeException("methodName=" + methodName, e);
				}
			}
		}
		return this;
	}
	/**
	 * 全部入りのtoString.<br>
	 * 
	 * @param obj
	 * @return
	 */
	public static String toString(Object obj) {
		return new ToStringBuilder(obj, true).toString();
	}
	/**
	 * Adds one tab to both indents; descendent removes one, but does nothing once the header
	 * indent is empty.
	 */
	public void indent() {
		linePrefix += '\t';
		headerLinePrefix += '\t';
	}
	public void descendent() {
		int len = headerLinePrefix.length();
		if(len > 0){
			headerLinePrefix = headerLinePrefix.substring(0, len - 1);
			linePrefix = linePrefix.substring(0, linePrefix.length() - 1);
		}
	}
	public String getDelimiter() {
		return delimiter;
	}
	public ToStringBuilder setDelimiter(String delimiter) {
		this.delimiter = delimiter;
		return this;
	}
}
