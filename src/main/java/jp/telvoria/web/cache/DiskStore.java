/*
 * Stores each cache entry as a Java-serialized file whose path is derived from its URL. read and
 * write both build that path through toFilename, so files written under one base directory are not
 * found after the base changes. A missing file is treated as a cache miss, and so is one that
 * cannot be deserialized.
 */
package jp.telvoria.web.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

import jp.telvoria.text.HexFormatUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DiskStore {
  private static final Logger logger = LogManager.getLogger();

  private String cacheDirectoryBase = "store";

  public WebCacheEntry read(String href) throws IOException {
    // キャッシュディレクトリに保存したデータを読んでcacheEntryに入れる。
    String filename = toFilename(href);

    File file = new File(filename);
    if (file.exists() == false) {
      return null;
    }

    FileInputStream fin = new FileInputStream(filename);
    try {
      ObjectInputStream is = new ObjectInputStream(fin);
      WebCacheEntry entry = (WebCacheEntry) is.readObject();
      is.close();
      return entry;

    } catch (Exception e) {
      // Any deserialization failure, including a class mismatch, counts as a corrupt file, which
      // is logged, deleted and reported as a miss.
      fin.close();
      logger.info("ディスクキャッシュが壊れているため、読み込まない: " + filename);
      file.delete();
    }
    return null;
  }

  public void write(WebCacheEntry entry) throws IOException {
    // cacheEntryをキャッシュディレクトリに保存する。
    String filename = toFilename(entry.getHref());

    File dir = new File(filename).getParentFile();
    // mkdirs creates the four hash levels and any 200-character split folders; an existing file at
    // the path is overwritten.
    dir.mkdirs();

    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename));
    try {
      out.writeObject(entry);

    } finally {
      out.close();
    }
  }

  private String toFilename(String href) {
    // フォルダ階層: ベース/URL.hashCode()の16進表記を2文字ずつ分解したもの(4階層)
    // ファイル名: URLのBase64表記

    int hashCode = href.hashCode();
    String sHashCode = HexFormatUtils.format(hashCode, 8);
    // The first eight formatted hash characters become four levels, e.g. 1a2b3c4d gives
    // store/1a/2b/3c/4d. The lookahead adds a slash only when more characters follow, so a
    // 450-character encoding splits 200/200/50 and a 400-character one 200/200.
    String directory = cacheDirectoryBase + "/" + sHashCode.substring(0, 2) + "/" + sHashCode.substring(2, 4)
        + "/" + sHashCode.substring(4, 6) + "/" + sHashCode.substring(6, 8);
    // 長い名前はファイル名の長さの上限を超えないよう、200文字ごとにフォルダに分ける
    return directory + "/" + Base64.getUrlEncoder().encodeToString(href.getBytes()).replaceAll("(.{200})(?=.)", "$1/");
  }

  public String getCacheDirectoryBase() {
    return cacheDirectoryBase;
  }

  public void setCacheDirectoryBase(String cacheDirectoryBase) {
    this.cacheDirectoryBase = cacheDirectoryBase;
  }

}
