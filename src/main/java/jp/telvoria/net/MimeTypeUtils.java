/*
 * Maps file extensions to MIME type strings through a fixed table that is filled once in the
 * static initializer and only read afterwards. getMimeTypeByFilename cuts the extension from a
 * name and passes it to getMimeTypeByExt, which falls back to application/octet-stream for any
 * extension not in the table.
 */
package jp.telvoria.net;

import java.util.HashMap;
import java.util.Map;

public final class MimeTypeUtils {
    /**
     * Keys are lower-case and lookup is case-sensitive, so "JPG" gets the octet-stream fallback;
     * several extensions share one type, such as jpg, jpeg, jpe and jpz for image/jpeg.
     */
    private static final Map<String, String> MIME_TYPE_BY_EXT = new HashMap<String, String>();
    static {
        /*
         * application
         */
        MIME_TYPE_BY_EXT.put("js",   "application/x-javascript");
        MIME_TYPE_BY_EXT.put("swf",  "application/x-shockwave-flash");
        
        /*
         * audio
         */
        MIME_TYPE_BY_EXT.put("mp3",  "audio/mpeg");
        MIME_TYPE_BY_EXT.put("wma",  "audio/x-ms-wma");
        
        /*
         * image
         */
        MIME_TYPE_BY_EXT.put("bmp",  "image/bmp");
        MIME_TYPE_BY_EXT.put("gif",  "image/gif");
        MIME_TYPE_BY_EXT.put("jpg",  "image/jpeg");
        MIME_TYPE_BY_EXT.put("jpeg", "image/jpeg");
        MIME_TYPE_BY_EXT.put("jpe",  "image/jpeg");
        MIME_TYPE_BY_EXT.put("png",  "image/png");
        
        /*
         * text
         */
        MIME_TYPE_BY_EXT.put("css",  "text/css");
        MIME_TYPE_BY_EXT.put("htm",  "text/html");
        MIME_TYPE_BY_EXT.put("html", "text/html");
        MIME_TYPE_BY_EXT.put("txt",  "text/plain");
        MIME_TYPE_BY_EXT.put("jad",  "text/vnd.sun.j2me.app-descriptor");
        MIME_TYPE_BY_EXT.put("xml",  "text/xml");
        
        /*
         * video
         */
        MIME_TYPE_BY_EXT.put("mpg",  "video/mpeg");
        MIME_TYPE_BY_EXT.put("mpeg", "video/mpeg");
        MIME_TYPE_BY_EXT.put("qt",   "video/quicktime");
        MIME_TYPE_BY_EXT.put("mov",  "video/quicktime");
        MIME_TYPE_BY_EXT.put("asf",  "video/x-ms-asf");
        MIME_TYPE_BY_EXT.put("asx",  "video/x-ms-asf");
        MIME_TYPE_BY_EXT.put("wmv",  "video/x-ms-wmv");
        MIME_TYPE_BY_EXT.put("avi",  "video/x-msvideo");
        MIME_TYPE_BY_EXT.put("flv",  "video/x-flv");
        
        /*
         * 特殊
         */
        MIME_TYPE_BY_EXT.put("jpz",  "image/jpeg");
        MIME_TYPE_BY_EXT.put("pnz",  "image/png");
        
        /*
         * オフィス関係
         */
        MIME_TYPE_BY_EXT.put("doc",  "application/msword");
        MIME_TYPE_BY_EXT.put("pdf",  "application/pdf");
        MIME_TYPE_BY_EXT.put("xls",  "application/vnd.ms-excel");
        MIME_TYPE_BY_EXT.put("ppt",  "application/vnd.ms-powerpoint");
    }
    
    private MimeTypeUtils() {
    }
    
    /**
     * 指定された拡張子に対応するmime-typeを取得する
     * 
     * @param ext 拡張子
     * @return mime-type
     */
    public static String getMimeTypeByExt(String ext) {
        // A null ext also gets null from HashMap and so the fallback.
        String mimeType = MIME_TYPE_BY_EXT.get(ext);
        if (mimeType == null) {
            return "application/octet-stream";
        }
        return mimeType;
    }
    
    /**
     * 指定されたファイル名に対応するmime-typeを取得する
     * 
     * @param filename ファイル名
     * @return mime-type
     */
    public static String getMimeTypeByFilename(String filename) {
        // Only the last dot counts: "a.tar.gz" gives "gz" and the fallback, and a dot in a
        // directory part such as "d.x/file" gives "x/file".
        int index = filename.lastIndexOf('.');
        if (index == -1) {
            // With no dot the whole name is treated as the extension, so "png" alone maps to
            // image/png.
            return getMimeTypeByExt(filename);
        }
        // A trailing dot leaves an empty extension, which is not in the table.
        String ext = filename.substring(index + 1);
        return getMimeTypeByExt(ext);
    }
}
