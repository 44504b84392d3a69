package jp.telvoria.contrib;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * リクエストの URL デコード
 *
 */
public final class TomcatRequestUtil {

    private TomcatRequestUtil() {
    }

    /**
     * <code>%XX</code> のバイト列を指定の文字コードでデコードします。
     *
     * @param str デコードする文字列
     * @param enc 文字コード
     * @param isQuery true ならクエリとして <code>+</code> を空白にする
     * @return デコードした文字列、str が null なら null
     * @throws IllegalArgumentException <code>%</code> の後が16進数2桁でない場合
     */
    public static String URLDecode(String str, String enc, boolean isQuery) {
        if (str == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        byte[] bytes = str.getBytes(Charset.forName(enc));
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '+' && isQuery) {
                out.write(' ');
            } else if (b == '%') {
                if (i + 2 >= bytes.length) {
                    throw new IllegalArgumentException("不正なエスケープ: " + str);
                }
                out.write(Integer.parseInt(new String(bytes, i + 1, 2, Charset.forName("US-ASCII")), 16));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), Charset.forName(enc));
    }
}
