/*
 * Turns a query into a case-insensitive regex that matches a subject containing the query's
 * characters in order, with anything allowed between them. That regex is matched against keys
 * built by toKeyString. compile marks blank queries as empty. buildPattern escapes regex
 * metacharacters in each PinyinConverter token. A token of type 2 is appended unescaped and sets
 * hasWildcard, and matchesCandidate then does a plain substring search of the label instead. reset
 * nulls the escape table, and initEscapeMap fills it again.
 */
package com.pritevik.navi.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 匹配拼音或者英文缩写
 */
public class PinyinMatcher {

	public static void initEscapeMap()
	{
		// Maps each single-character metacharacter to its escaped form. Characters not listed here
		// are copied into the pattern as they are.
		escapeMap = new HashMap<String, String>();
		escapeMap.put(".", "\\.");
        escapeMap.put("*", "\\*");
        escapeMap.put("^", "\\^");
        escapeMap.put("$", "\\$");
        escapeMap.put("]", "\\]");
        escapeMap.put("[", "\\[");
        escapeMap.put("(", "\\(");
        escapeMap.put(")", "\\)");
        escapeMap.put("}", "\\}");
        escapeMap.put("{", "\\{");
        escapeMap.put("|", "\\|");
        escapeMap.put("\\", "\\\\");
        escapeMap.put("+", "\\+");
	}

	static
	{
		initEscapeMap();
	}

    private static HashMap<String, String> escapeMap;
    
	/**
	 * 根据搜索语句创建一个模式
	 * @param query 搜索语句
	 * @param matchQuery 遇到类型为2的分段时记录hasWildcard
	 * @return 表示搜索语句的模式，编译失败时为null
	 */
	public static Pattern buildPattern(String query, MatchQuery matchQuery)
	{
		HashMap<String, String> escape = escapeMap;
		
        StringBuilder sb = new StringBuilder();

        // The leading and per-character ".*?" plus matches() in matches2 make the whole regex a
        // subsequence test. For a token with text "a.b", the loop appends "a.*?\\..*?b.*?", which
        // matches "xaY.zb".
        sb.append(".*?");

        for (PinyinConverter.Token subString : PinyinConverter.getInstance().convert(query))
        {
        	if (subString.type == 2)
        	{
	        	// Type-2 tokens are added whole and unescaped, and they switch matchesCandidate to
	        	// substring matching on the label.
	        	matchQuery.hasWildcard = true;
	       		sb.append(subString.text + ".*?");
	       		continue;
	        }
        	
        	String subName = subString.text;
        	int length = subName.length();
        	for (int j = 0; j < length; ++j)
        	{
        		String keyString = Character.toString(subName.charAt(j));
        		
        		String key = escape.get(keyString);
        		if (key == null)
        		{
        			key = keyString;
        		}
        		
        		sb.append(key + ".*?");
        	}
        }

        try
        {
        	return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
		} 
		catch (PatternSyntaxException e)
		{
			// A pattern that fails to compile gives null. matches2 and matchesCandidate then
			// report no match.
			return null;
		}
        
	}

	/**
	 * 取出名称的拼音，将各分段拼接为键值
	 * @param name 应用名称
	 * @return 拼音键值，name为null时为空串
	 */
	public static String toKeyString(String name)
	{
		if (name == null) return "";
		
		// The key is the converter's token texts joined with nothing between them. The same
		// conversion is used for queries in buildPattern.
		ArrayList<PinyinConverter.Token> pinyins = PinyinConverter.getInstance().convert(name);
		
        StringBuilder sb = new StringBuilder();
        for (PinyinConverter.Token pinyin : pinyins)
        {
        	sb.append(pinyin.text);
        }
        
        return sb.toString();
        
	}
	
	public static class MatchCandidate
	{
		public String key;
		public String name;
	}
	
	public static class MatchQuery
	{
		public Pattern pattern;
		public boolean empty;

		public String text;
		public boolean hasWildcard;
	}
	
	public static MatchQuery compile(String key)
	{
		MatchQuery query = new MatchQuery();
		query.text = key;
		if (key == null) return query;
		
		// The regex removes all whitespace. A query made only of spaces or line breaks is marked
		// empty and gets no pattern. A null key returns with pattern null, which also never
		// matches.
		if (key.replaceAll("\\s*|[\n\r]*", "").equals(""))
		{
			query.empty = true;
		}
		else
		{
			query.pattern = buildPattern(key, query);
		}
		
		return query;
	}

	public static boolean matches2(MatchQuery query, String subject) {

		if (query.empty || query.pattern == null) return false;

        return query.pattern.matcher(subject).matches();
	}

	public static boolean matchesCandidate(MatchQuery query, MatchCandidate candidate)
	{
		if (query.empty || query.pattern == null || candidate.name == null) return false;

		if (query.hasWildcard)
		{
			// In wildcard mode the query, with whitespace removed, is searched for in the label as
			// a case-sensitive substring. The key is not used.
			String keyString = query.text.replaceAll("\\s*", "");
			return candidate.name.indexOf(keyString) != -1;
		}
		else return matches2(query, candidate.key);
	}

	public static void reset() {
		escapeMap = null;
	}
	
}
