/*
 * Decides at class load whether production mode is on: if the classpath resource env.txt exists
 * and its first token is non-empty, that token becomes the product token and production mode is
 * off; otherwise the token is null and production mode is on. setProduct can later change the
 * mode, but the token stays fixed.
 */
package jp.telvoria.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import jp.telvoria.io.IOUtils;
import jp.telvoria.text.CustomStringTokenizer;

public final class ProductionModeUtils {
	private static final String productToken;
	private static boolean isProduct;
	static {
		String productToken_ = null;
		boolean isProduct_ = true;
		InputStream is = ProductionModeUtils.class.getClassLoader().getResourceAsStream("env.txt");
		if(is == null){
			productToken_ = null;
			isProduct_ = true;
		} else {
			try {
				String s = IOUtils.readText(is, Charset.defaultCharset());
				CustomStringTokenizer st = new CustomStringTokenizer(s);
				if(st.hasNext()){
					String token = st.next();
					if( ! "".equals(token)){
						productToken_ = token;
						isProduct_ = false;
					}
				}
			} catch (IOException e) {
				// A read failure only prints the trace and keeps the defaults, so production mode
				// stays on.
				e.printStackTrace();
			}
		}
		isProduct = isProduct_;
		productToken = productToken_;
	}
	
	private ProductionModeUtils(){
	}

	public static boolean isProduct() {
		return isProduct;
	}

	public static void setProduct(boolean isProduct) {
		ProductionModeUtils.isProduct = isProduct;
	}

	public static String getProductToken() {
		return productToken;
	}
}
