package com.lanleto.util;

/**
 * Gives the value of a named field for {@link RegexReplacer}.
 */
public interface FieldResolver {

	/**
	 * @param field the text of the first group of a match.
	 * @return the text that replaces the whole match.
	 */
	String resolve(String field);
}
