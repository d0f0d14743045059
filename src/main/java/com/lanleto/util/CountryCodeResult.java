/*
 * Pairs a country code found by the country-code parser with the index just past its last digit.
 */
package com.lanleto.util;

final class CountryCodeResult
{
	public final int countryCode;
	public final int position;
	
	public CountryCodeResult(final int countryCode, final int position)
	{
		this.countryCode = countryCode;
		this.position = position;
	}
}
