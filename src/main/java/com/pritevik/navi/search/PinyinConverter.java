package com.pritevik.navi.search;

import com.ibm.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into tokens: each Han character becomes a PINYIN token holding its pinyin in lower
 * case without tones (ICU4J's Han-Latin transliterator), and each run of other characters a LATIN
 * token holding it as it is.
 */
public class PinyinConverter {
	private static PinyinConverter instance;

	/**
	 * Han to Latin, Latin-ASCII strips the tone marks, then lower case: 中 gives "zhong".
	 */
	private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;

		public final int type;
		public final String text;

		Token(int type, String text) {
			this.type = type;
			this.text = text;
		}
	}

	public static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	/**
	 * Synchronized, so the shared transliterator serves one call at a time. Empty text gives an
	 * empty list.
	 */
	public synchronized ArrayList<Token> convert(String text) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder latin = new StringBuilder();
		// Steps by code point, so a Han character outside the BMP is read as one character, not
		// two surrogates.
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int codePoint = text.codePointAt(i);
			String character = new String(Character.toChars(codePoint));
			if (Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.HAN) {
				latin.append(character);
				continue;
			}
			// A Han character ends the pending run, which is flushed first to keep order: "ab中c"
			// gives LATIN "ab", PINYIN "zhong", LATIN "c".
			if (latin.length() > 0) {
				tokens.add(new Token(Token.LATIN, latin.toString()));
				latin.setLength(0);
			}
			// Each Han character is transliterated on its own.
			tokens.add(new Token(Token.PINYIN, toPinyin.transliterate(character)));
		}
		// The run after the last Han character.
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString()));
		}
		return tokens;
	}
}
