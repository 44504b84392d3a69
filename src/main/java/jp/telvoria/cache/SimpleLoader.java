package jp.telvoria.cache;

import java.io.IOException;

import jp.telvoria.io.InputStreamObjectBuilder;
import jp.telvoria.io.Path;
import jp.telvoria.io.PathConnection;

/**
 * キャッシュ機能のないローダーです.
 *
 * <p>生成時に一度だけ読み込みます。<br/>
 * 自動更新やキャッシュ消去はできません。</p>
 *
 * @param <E> 対象のオブジェクト
 */
public class SimpleLoader<E> implements ILoader<E> {

    private E object;

    /**
     * SimpleLoaderを構築します.
     *
     * @param path ロード元パス
     * @param builder ローダー
     * @throws IOException 読み込みに失敗した場合に投げられる例外
     */
    public SimpleLoader(Path path, InputStreamObjectBuilder<E> builder) throws IOException {
        PathConnection conn = path.open();
        try {
            this.object = builder.build(conn.getInputStream());
        } finally {
            conn.close();
        }
    }

    @Override
    public E get() {
        return object;
    }

}
