package jp.telvoria.net.http.cache;

import javax.servlet.http.HttpServletRequest;

/**
 * リクエストをキャッシュにするクラスです.
 * 他のスレッド間の同期は取りません.
 *
 * @param <E> キャッシュ対象のオブジェクト
 */
public class RequestCache<E> {
	private final String beanId;
	private final RequestObjectBuilder<E> builder;

	/**
	 * コンストラクタ
	 *
	 * @param beanId キャッシュのIDです. リクエスト内でユニークである必要があります.
	 * @param builder {@link #get(HttpServletRequest)} の初回呼び出しで必要となるインスタンスを構築するクラスです.
	 */
	public RequestCache(String beanId, RequestObjectBuilder<E> builder) {
		this.beanId = beanId;
		this.builder = builder;
	}

	public E get(HttpServletRequest request) {
		@SuppressWarnings("unchecked")
		E obj = (E) request.getAttribute(beanId);
		if (obj == null) {
			obj = builder.build(request);
			request.setAttribute(beanId, obj);
		}
		return obj;
	}
}
