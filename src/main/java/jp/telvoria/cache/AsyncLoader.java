/*
 * Holds an in-memory object built from data at a download location, mirrored to an optional save
 * file. In asynchronous mode the constructor builds the object from an existing save file, and if
 * that file is at least cacheMillis old it starts one background Updater that downloads again only
 * when the source is newer. If there is no save file, or it cannot be read, the data is downloaded
 * through reload, which also writes the save file. In direct mode the constructor downloads first
 * and falls back to the save file on IOException. get returns the last built object, which the
 * Updater may replace at any time.
 */
package jp.telvoria.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import jp.telvoria.calendar.DateTimeFormatUtils;
import jp.telvoria.io.InputStreamObjectBuilder;
import jp.telvoria.io.Path;
import jp.telvoria.io.PathConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 非同期更新機能を持つローダーです.
 *
 * <p>保存ファイルが存在する場合はそれを読み込んでキャッシュとして保持し、保存ファイルの更新日時から一定以上の時間が経っている場合には、
 * 別スレッドでダウンロード元に更新があるかを調べます。
 * もし更新があれば、ダウンロードしたデータを再度読み込みキャッシュに保存します。更新中は以前のデータが返されます。</p>
 *
 * @param <E> キャッシュ対象のオブジェクト
 */
public class AsyncLoader<E> implements ILoader<E> {

    private static final Logger logger = LogManager.getLogger();

    private final Path downloadPath;

    private final Path savePath;

    private final InputStreamObjectBuilder<E> loader;

    /**
     * When true, the save file's modification time is set to now after every write and after every
     * check that finds no change, so its age measures the time since the last check.
     */
    private final boolean updateLastModifiedOfSavePath;

    /**
     * キャッシュデータ
     */
    private volatile E cache;

    /**
     * 更新用のスレッド. nullの場合は非同期更新が行われていないことを意味する
     */
    private Thread updater;

    /**
     * AsyncLoaderを新規生成します。
     *
     * @param downloadPath ダウンロード参照先
     * @param savePath ファイル保存先
     * @param loader ローダー
     * @param cacheMillis キャッシュ有効時間
     */
    public AsyncLoader(Path downloadPath, Path savePath, InputStreamObjectBuilder<E> loader, long cacheMillis, boolean updateLastModifiedOfSavePath) {
        this(downloadPath, savePath, loader, true, cacheMillis, updateLastModifiedOfSavePath);
    }

    public AsyncLoader(Path downloadPath, Path savePath, InputStreamObjectBuilder<E> loader, boolean useAsync, long cacheMillis, boolean updateLastModifiedOfSavePath) {
        this.downloadPath = downloadPath;
        this.savePath = savePath;
        this.loader = loader;
        this.updateLastModifiedOfSavePath = updateLastModifiedOfSavePath;

        // Asynchronous mode needs a save file; with useAsync false or savePath null the data is
        // loaded directly from downloadPath.
        if (useAsync && savePath != null) {
            boolean runAsync = false;
            try {
                PathConnection conn = savePath.open();
                try {
                    if (!conn.exists()) {
                        runAsync = false;
                    } else {
                        cache = loader.build(conn.getInputStream());
                        long lastModified = conn.lastModified();
                        long t = System.currentTimeMillis();

                        // With lastModified at 10:00:00 and cacheMillis 3600000, a constructor run
                        // at 11:00:00 sees equal values, counts the file as stale and starts the
                        // updater. The file's data is served meanwhile.
                        if (lastModified + cacheMillis <= t) {
                            runAsync = true;
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug("path=" + savePath + ": lastModified=" + DateTimeFormatUtils.toString(lastModified) + ", cacheMillis=" + cacheMillis + ", runAsync=" + runAsync);
                        }
                        if (runAsync) {
                            startUpdate();
                        }
                        // Returning here skips the download below, and the finally block still
                        // closes the connection.
                        return;
                    }
                } finally {
                    conn.close();
                }
            } catch (IOException e) {
                logger.warn("キャッシュファイル読み込み失敗: downloadPath=" + downloadPath + ", savePath=" + savePath, e);
            }
            // キャッシュファイルが存在しない、もしくはキャッシュ読み込みエラー
            try {
                PathConnection conn = downloadPath.open();
                try {
                    reload(conn);
                } finally {
                    conn.close();
                }
            } catch (Throwable e1) {
                logger.warn("読み込み失敗: downloadPath=" + downloadPath + ", savePath=" + savePath, e1);
            }
        } else {
            // 直接読み込み
            try {
                PathConnection conn = downloadPath.open();
                try {
                    reload(conn);
                } finally {
                    conn.close();
                }
            } catch (IOException e) {
                logger.warn("読み込み失敗: downloadPath=" + downloadPath + ", savePath=" + savePath, e);
                // Direct mode never checks the save file's age; the file is read only when
                // downloadPath fails.
                if (savePath != null) {
                    // 読み込みはエラー. キャッシュファイルがあるか確認
                    try {
                        PathConnection conn = savePath.open();
                        try {
                            if (conn.exists()) {
                                cache = loader.build(conn.getInputStream());
                            } else {
                                logger.warn("元データもキャッシュファイルも存在しない: downloadPath=" + downloadPath + ", savePath=" + savePath);
                            }
                        } finally {
                            conn.close();
                        }
                    } catch (IOException cacheException) {
                        logger.warn("キャッシュファイル読み込み失敗: downloadPath=" + downloadPath + ", savePath=" + savePath, cacheException);
                    }
                }
            }
        }
    }

    /**
     * 非同期更新スレッドを動作させます.
     */
    private void startUpdate() {
        // The lock is the static logger, so every AsyncLoader instance shares it. It guards
        // updater, which Updater clears under the same lock, so at most one update runs per
        // instance.
        synchronized (logger) {
            if (updater == null) {
                logger.info("非同期更新開始: downloadPath=" + downloadPath);
                updater = new Updater();
                updater.start();
            } else {
                // 既に更新が行われている
                logger.info("既に非同期更新をスケジュール中: downloadPath=" + downloadPath);
            }
        }
    }

    // 取得したデータを保存ファイルに書き込み、キャッシュを更新する
    private void reload(PathConnection conn) throws IOException {
        // The whole content is read into memory so the same bytes are written to savePath and then
        // parsed. cache is replaced only after the save steps succeed, so a failed write keeps the
        // old object.
        byte[] data = conn.getContent();

        if (savePath != null) {

            savePath.getParent().mkdirs();

            // ローカルファイル書き込み
            savePath.save(data);

            if (updateLastModifiedOfSavePath) {
                long t = System.currentTimeMillis();
                savePath.setLastModified(t);
            }
        }

        cache = loader.build(new ByteArrayInputStream(data));
        if (logger.isInfoEnabled()) {
            logger.info("読み込み完了: downloadPath=" + downloadPath);
        }
    }

    private final class Updater extends Thread {

        @Override
        public void run() {
            try {
                long saveFileMillis;

                {
                    // savePath is not null here, because startUpdate is reached only in the branch
                    // that checked it.
                    PathConnection conn = savePath.open();
                    try {
                        saveFileMillis = conn.lastModified();
                    } finally {
                        conn.close();
                    }
                }

                {
                    PathConnection downloadConn = downloadPath.open();
                    try {
                        long lastModified = downloadConn.lastModified();
                        // The source is downloaded only when it is strictly newer than the save
                        // file; equal times count as unchanged.
                        if (saveFileMillis < lastModified) {
                            reload(downloadConn);
                        } else {
                            if (updateLastModifiedOfSavePath) {
                                // 保存ファイルの日時変更を行う場合
                                long t = System.currentTimeMillis();
                                savePath.setLastModified(t);
                            }
                        }
                    } finally {
                        downloadConn.close();
                    }
                }

                logger.info("非同期更新終了: downloadPath=" + downloadPath);
            } catch (Exception e) {
                // エラー発生. キャッシュデータを使いまわす
                logger.error("更新中にエラーが発生しました。キャッシュを再利用します。downloadPath=" + downloadPath + ", savePath=" + savePath, e);
            } finally {
                // updater is cleared after success and after any exception, so a later startUpdate
                // could launch a new thread.
                synchronized (logger) {
                    updater = null;
                }
            }
        }

    }

    @Override
    public E get() {
        // May be null when neither source could be read. The field is volatile, so callers see an
        // object that the Updater thread has replaced.
        return cache;
    }

}
