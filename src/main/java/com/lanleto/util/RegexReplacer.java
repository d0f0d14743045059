package com.lanleto.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces every match of a regular expression by the value a {@link FieldResolver} gives for the
 * match's first group, e.g. "{%logged_in_user_name|u%}" with the pattern "\\{%([^%]*)%\\}".
 */
public final class RegexReplacer {

	private final Pattern pattern;

	public RegexReplacer(final String regex) {
		pattern = Pattern.compile(regex);
	}

	/**
	 * @param input text to process.
	 * @param resolver gives the replacement of each match.
	 * @return the input with every match replaced; the values are taken literally.
	 */
	public String replace(final String input, final FieldResolver resolver) {
		final Matcher matcher = pattern.matcher(input);
		final StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(resolver.resolve(matcher.group(1))));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
