package jp.telvoria.cache;

public interface ILoader<E> {

    /**
     * オブジェクトを取得します.
     *
     * @return オブジェクト。無い場合はnull
     * @throws Exception 取得に失敗した場合
     */
    E get() throws Exception;

}
