package jp.telvoria.bean;

public abstract class BeanResolver<E> {

    private final Class<E> targetClass;

    public BeanResolver(Class<E> targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * JavaBeansのプロパティの値を参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public abstract Object get(E bean, String property);

    /**
     * JavaBeansのプロパティに値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public abstract void set(E bean, String property, Object value);

    /**
     * ビーンのクラスを取得します.
     *
     * @return ビーンのクラス
     */
    public Class<E> getTargetClass() {
        return targetClass;
    }
}
