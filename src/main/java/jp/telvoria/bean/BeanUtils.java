package jp.telvoria.bean;

/**
 * JavaBeansを操作するクラスです.
 */
public final class BeanUtils {

    private static final BeanFactory beanFactory = BeanFactory.get();

    private BeanUtils() {
    }

    /**
     * JavaBeansのプロパティの値を参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public static <E> E get(Object bean, String property) {
        try {
            return beanFactory.get(bean, property);
        } catch (Exception e) {
            throw new RuntimeException("failed to get property: beanClass=" + bean.getClass().getName() + ", fieldName="
                    + property, e);
        }
    }

    /**
     * JavaBeansのプロパティに値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public static void set(Object bean, String property, Object value) {
        try {
            beanFactory.set(bean, property, value);
        } catch (Exception e) {
            throw new RuntimeException("failed to set property: beanClass=" + bean.getClass().getName() + ", fieldName="
                    + property + ", value=" + value, e);
        }
    }

    /**
     * JavaBeansのプロパティの値をbooleanで参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public static boolean getBoolean(Object bean, String property) {
        return beanFactory.getBoolean(bean, property);
    }

    /**
     * JavaBeansのプロパティにbooleanで値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public static void setBoolean(Object bean, String property, boolean value) {
        set(bean, property, value);
    }

    /**
     * JavaBeansのプロパティの値をcharで参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public static char getChar(Object bean, String property) {
        return beanFactory.getChar(bean, property);
    }

    /**
     * JavaBeansのプロパティにcharで値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public static void setChar(Object bean, String property, char value) {
        set(bean, property, value);
    }

    /**
     * JavaBeansのプロパティの値をintで参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public static int getInt(Object bean, String property) {
        return beanFactory.getInt(bean, property);
    }

    /**
     * JavaBeansのプロパティにintで値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public static void setInt(Object bean, String property, int value) {
        set(bean, property, value);
    }

    /**
     * JavaBeansのプロパティの値をlongで参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public static long getLong(Object bean, String property) {
        return beanFactory.getLong(bean, property);
    }

    /**
     * JavaBeansのプロパティにlongで値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public static void setLong(Object bean, String property, long value) {
        set(bean, property, value);
    }

    /**
     * JavaBeansのプロパティの値をdoubleで参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public static double getDouble(Object bean, String property) {
        return beanFactory.getDouble(bean, property);
    }

    /**
     * JavaBeansのプロパティにdoubleで値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public static void setDouble(Object bean, String property, double value) {
        set(bean, property, value);
    }

    /**
     * JavaBeansのプロパティの値をStringで参照します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @return プロパティの値
     */
    public static String getString(Object bean, String property) {
        return beanFactory.getString(bean, property);
    }

    /**
     * JavaBeansのプロパティにStringで値を設定します.
     * 
     * @param bean JavaBeansのインスタンス
     * @param property プロパティの名前 -- 継承したSetterのメソッドに対しても動作します
     * @param value 設定値
     */
    public static void setString(Object bean, String property, String value) {
        set(bean, property, value);
    }

}
