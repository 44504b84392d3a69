package jp.telvoria.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一度読み込んだデータの更新チェック機能のあるModel
 * 
 * <p>このクラスで永続データは<strong>保持</strong>しない。
 * 更新されているかなどの判定を実施した後、結果をそのまま返す。
 * 
 * <p>読み込んでいるデータに変更があるかなどの更新判定を実施し、
 * 1つでも変化があったらエラーを返すなどの処理になる。
 * 
 * @param <E> 対象とするデータの型
 */
public class UpdateCheckModel<E> implements IModel<E> {
    private static final long serialVersionUID = 1L;
    private final IModel<E> model;
    private final UpdateChecker<E> checker;
    private final Map<String, Object> updateProperty = new HashMap<String, Object>();

    /**
     * コンストラクタ
     * 
     * @param model 本来返すModel
     * @param checker 更新チェッククラス
     */
    public UpdateCheckModel(IModel<E> model, UpdateChecker<E> checker) {
        this.model = model;
        this.checker = checker;
    }
    
    @Override
    public E get() {
        E obj = model.get();
        obj = checker.checkUpdate(obj, updateProperty);
        return obj;
    }

    @Override
    public void set(E obj) {
        model.set(obj);
    }
    
    /**
     * 更新チェッククラス
     * 
     * @param <E> 対象とするデータの型
     */
    public interface UpdateChecker<E> extends Serializable {
        /**
         * 指定されたデータの更新チェックを行う
         * 
         * @param value データ
         * @param updateProperty 一度更新を行った場合は変更してOK
         * @return データ
         */
        E checkUpdate(E value, Map<String, Object> updateProperty);
    }
}
