/*
 * Wraps a Writer and converts each katakana character to full-width or half-width, depending on
 * the mode chosen at construction. ToZenkaku holds back one converted character so that a
 * following half-width voiced or semi-voiced mark can be merged into it. flush writes any held
 * character and then flushes the target. close does the same, closes the target and then nulls it.
 */
package jp.telvoria.country.japan;

import java.io.IOException;
import java.io.Writer;

/**
 * カタカナを全角カタカナまたは半角カタカナに変換します。
 */
public class KatakanaConvertWriter extends Writer {

	public enum Mode {
		TO_ZENKAKU,
		TO_HANKAKU
	}
	
	protected Writer out;
	private final Mode convertType;
	/**
	 * Fixed in the constructor, so the mode cannot change after creation.
	 */
	private final SubWriter subWriter;

	private interface SubWriter {
		public void flush() throws IOException;
		public void write(int c) throws IOException;
	}

	public KatakanaConvertWriter(Writer out, Mode convertType) {
		super(out);
		this.out = out;
		this.convertType = convertType;

		if (convertType == Mode.TO_ZENKAKU) {
			this.subWriter = new ToZenkaku();
		} else {
			this.subWriter = new ToHankaku();
		}
	}

	public Mode getConvertType() {
		return this.convertType;
	}

	private final class ToHankaku implements SubWriter {

		@Override
		public void flush() throws IOException {
			// do nothing.
		}

		@Override
		public void write(int c) throws IOException {
			if (KatakanaConverter.isZenkaku((char)c)) {
				final String v = KatakanaConverter.toHankaku((char)c);
				out.write(v);
			} else {
				out.write(c);
			}
		}
	}

	/**
	 * 半角カタカナを全角に変換します。濁点・半濁点は直前の文字と結合します。
	 */
	private final class ToZenkaku implements SubWriter {

		/**
		 * Holds the last converted full-width character until the next input shows whether a mark
		 * follows; -1 means nothing is held.
		 */
		private int before = -1;

		@Override
		public void flush() throws IOException {
			if (before != -1) {
				out.write(before);
				before = -1;
			}
		}

		@Override
		public void write(int c) throws IOException {
			if (KatakanaConverter.isHankaku((char)c)) {

				// 濁点または半濁点の場合(直前の文字と結合できなければ全角の゛゜にする)
				if (c == 'ﾞ') {
					if (KatakanaConverter.DAKUTEN_BASE.indexOf(before) >= 0) {
						// ヴ does not follow ウ in code points, so ウ is special-cased; other bases
						// advance by one, for example カ to ガ.
						before = before == 'ウ' ? 'ヴ' : before + 1;
					} else {
						// Writes the held character unmerged, and then the mark is written by
						// itself as its full-width form.
						flush();
						before = KatakanaConverter.toZenkaku((char)c);
					}
					out.write(before);
					before = -1;

					return;
				}

				if (c == 'ﾟ') {
					if (KatakanaConverter.HANDAKUTEN_BASE.indexOf(before) >= 0) {
						// The semi-voiced form is two code points past the base, for example ハ, バ,
						// パ.
						before += 2;
					} else {
						flush();
						before = KatakanaConverter.toZenkaku((char)c);
					}
					out.write(before);
					before = -1;

					return;
				}

				final char d = KatakanaConverter.toZenkaku((char)c);

				if (before != -1) {
					out.write(before);
				}
				// The new character is held instead of written, because the next input may be a
				// mark to merge into it.
				before = d;

			// 半角カタカナ以外の場合
			} else {
				if (before != -1) {
					out.write(before);
					before = -1;
				}

				out.write(c);
			}
		}
	}

	@Override
	public void write(int c) throws IOException {
		synchronized (this.lock) {
			this.subWriter.write(c);
		}
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		synchronized (this.lock) {
			for (int i = off; i < off + len; i++) {
				char c = cbuf[i];
				// The char widens to int and goes through write(int), so all bulk writes use the
				// same conversion path.
				this.write(c);
			}
		}
	}

	@Override
	public void write(String s, int off, int len) throws IOException {
		synchronized (this.lock) {
			for (int i = off; i < off + len; i++) {
				char c = s.charAt(i);
				this.write(c);
			}
		}
	}

	@Override
	public void write(String s) throws IOException {
		this.write(s, 0, s.length());
	}

	@Override
	public void flush() throws IOException {
		this.subWriter.flush();
		this.out.flush();
	}

	@Override
	public void close() throws IOException {
		synchronized (this.lock) {
			// A null target means the writer is already closed, so a second close does nothing.
			if (this.out == null) {
				return;
			}

			// Flushing first writes any character still held by ToZenkaku before the target is
			// closed.
			this.flush();
			
			this.out.close();
			this.out = null;
		}
	}
}
