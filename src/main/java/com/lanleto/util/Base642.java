package com.lanleto.util;

/**
 * Simple utility class to handle Base64 conversions.
 */
public final class Base642
{
	private static final String    lineSeparator = System.getProperty("line.separator");

	/**
	 * Standard Base64 alphabet: A-Z, a-z, 0-9, then '+' and '/' for indexes 62 and 63.
	 */
	private static final char[]    encodeTable   = new char[64];
	private static final byte[]    decodeTable   = new byte[128];

	static
	{
		int i = 0;

		for (int c = 'A'; c <= 'Z'; c++)
			encodeTable[i++] = (char) c;
		for (int c = 'a'; c <= 'z'; c++)
			encodeTable[i++] = (char) c;
		for (int c = '0'; c <= '9'; c++)
			encodeTable[i++] = (char) c;
		encodeTable[i++] = '+';
		encodeTable[i++] = '/';

		// Every ASCII code outside the alphabet, '=' included, maps to -1, so a negative lookup
		// marks an illegal character.
		for (i = 0; i < decodeTable.length; i++)
		{
			decodeTable[i] = -1;
		}
		for (i = 0; i < 64; i++)
		{
			decodeTable[encodeTable[i]] = (byte) i;
		}
	}


	/**
	 * Decodes Base64 data.
	 * No blanks or line breaks are allowed within the Base64 encoded data.
	 * @param input a String containing the Base64 encoded data.
	 * @return an array containing the decoded data bytes.
	 * @throws IllegalArgumentException if the input is not valid Base64 encoded data.
	 */
	public static byte[] decode(String input)
	{
		char[] inputBuffer = input.toCharArray();
		int inputLength = inputBuffer.length;

		if (inputLength % 4 != 0)
		{
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		}

		// Trailing '=' are dropped before the size is computed: "QQ==" leaves 2 chars, and 2*3/4
		// gives 1 output byte.
		while (inputLength > 0 && inputBuffer[(0 + inputLength - 1)] == '=')
		{
			inputLength--;
		}

		int outputLength = inputLength * 3 / 4;
		byte[] output = new byte[outputLength];
		int outputOffset = 0;
		int inputOffset = 0;

		while (inputOffset < inputLength)
		{
			char c = inputBuffer[inputOffset++];
			int i0 = c;

			c = inputBuffer[inputOffset++];
			int i1 = c;

			// A missing third or fourth char in the last group counts as 'A' (value 0). The bytes
			// it would add are cut off by the outputLength checks.
			c = inputOffset < inputLength ? inputBuffer[inputOffset++] : 'A';
			int i2 = c;

			c = inputOffset < inputLength ? inputBuffer[inputOffset++] : 'A';
			int i3 = c;

			// Chars above 127 are rejected before they index the 128-entry table.
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
			{
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}

			byte b0 = decodeTable[i0];
			byte b1 = decodeTable[i1];
			byte b2 = decodeTable[i2];
			byte b3 = decodeTable[i3];

			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
			{
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}

			// The second and third output bytes are built from the remaining
			// bits of b1, b2 and b3.
			int o0 = b1 & 0x0F; // Four bits from b1
			o0 <<= 4; // Room for the four bits from b2
			o0 |= b2 >>> 2; // Top four bits from b2

			int o1 = b2 & 0x03; // Two bits from b2
			o1 <<= 6; // More room for the bits from b3
			o1 |= b3; // The six bits from b3

			output[outputOffset++] = (byte) ((b0 << 2) | (b1 >>> 4));
			if (outputOffset < outputLength)
			{
				output[outputOffset++] = (byte) o0;
			}
			if (outputOffset < outputLength)
			{
				output[outputOffset++] = (byte) o1;
			}
		}

		return output;
	}
}
