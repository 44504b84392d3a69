package jp.telvoria.text.formatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * シリアライズ補助ユーティリティー
 */
public final class SerializeUtils {

	private SerializeUtils() {
	}

	/**
	 * <pre>
	 * 本来は、シリアライズ用のJsonパーサー等を使う！
	 * 
	 * Serializeは変更に脆弱なのでテストコードでのチェックが必須です。
	 * </pre>
	 * @param serializable シリアライズ対象
	 * @return シリアライズ済データ
	 * @throws IOException IO異常時
	 */
	public static byte[] serialize(Serializable serializable) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		out.writeObject(serializable);
		out.close();
		return bout.toByteArray();
	}

	/**
	 * @param <E>   復元オブジェクトの型
	 * @param bytes シリアライズ済データ
	 * @return 復元オブジェクト
	 * @throws IOException            IO異常時
	 * @throws ClassNotFoundException オブジェクトが不正な場合
	 */
	@SuppressWarnings("unchecked")
	public static <E extends Serializable> E deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		E object = (E) in.readObject();
		in.close();
		return object;
	}

}
