/*
 * Converts between bytes and standard Base64 text with '+', '/' and '=' padding. encode turns each
 * three bytes into four characters and pads a last group of one or two bytes; decode drops spaces,
 * tabs and line breaks, rebuilds bytes from groups of four characters, accepts padding only in the
 * last group and returns null for malformed input.
 */
package com.peldatro.pay;

public final class Base64 {
	

    /** 
     * Translation Table as described in RFC1113
     */
    private final static char[] encodeTable =
	{
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
			'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
			'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
			'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
			'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', '+', '/',
	};

    /** 
     * Translation Table to decode
     */
    private final static byte[] decodeTable;

    // ---------------------------------------------------------
    // the actual encode method
    // ---------------------------------------------------------
    /**
     * Encodes a raw byte array into a BASE64 <code>String</code>
     * representation i accordance with RFC 2045.
     *
     * @param sArr The bytes to convert. If <code>null</code>, <code>null</code>
     *	       will be returned; if of length 0, an empty string.
     * @return A BASE64 code representation.
     */
    public static String encode (byte[] sArr) {
	if (sArr == null)
	    return null;

	int bitCount = sArr.length * 8;
	if (bitCount == 0)
	    return "";

	// restBits is 0, 8 or 16 and tells how many bytes follow the full triplets; each started
	// triplet gives four characters, e.g. 4 bytes give 32 bits, one triplet, restBits 8 and 8
	// characters.
	int restBits = bitCount % 24;
	int tripletCount = bitCount / 24;
	char[] resArr = new char[(restBits != 0 ? tripletCount + 1 : tripletCount) * 4];
	int sIx = 0, rIx = 0;

	for (int tIx = 0; tIx < tripletCount; tIx++)
	{
	    byte b1 = sArr[sIx++];
	    byte b2 = sArr[sIx++];
	    byte b3 = sArr[sIx++];

	    byte low2 = (byte)(b2 & 0x0f);
	    byte low1 = (byte)(b1 & 0x03);
	    // shift right without carrying the sign bit
	    byte val1 = (b1 & ~0x7f) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);
	    byte val2 = (b2 & ~0x7f) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xf0);
	    byte val3 = (b3 & ~0x7f) == 0 ? (byte)(b3 >> 6) : (byte)((b3 >> 6) ^ 0xfc);

	    // Example: "Man" is 77, 97, 110; val1 is 19 ('T'), 6 with low1 1 shifted in gives 22
	    // ('W'), 1 with low2 1 shifted in gives 5 ('F'), and 110 & 0x3f is 46 ('u'), so the result
	    // is "TWFu".
	    resArr[rIx++] = encodeTable[val1];
	    resArr[rIx++] = encodeTable[val2 | (low1 << 4)];
	    resArr[rIx++] = encodeTable[val3 | (low2 << 2)];
	    resArr[rIx++] = encodeTable[b3 & 0x3f];
	}

	// ---------------------------------------------------------
	// Remaining bytes and padding chars at end
	// ---------------------------------------------------------
	if (restBits == 8)
	{
	    // One leftover byte yields two characters and two pads; for "M" that is 19 ('T'), then
	    // low1 1 << 4 = 16 ('Q'), giving "TQ==".
	    byte b1 = sArr[sIx];
	    byte low1 = (byte)(b1 & 0x03);
	    byte val1 = (b1 & ~0x7f) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);

	    resArr[rIx++] = encodeTable[val1];
	    resArr[rIx++] = encodeTable[low1 << 4];
	    resArr[rIx] = '=';
	    resArr[rIx + 1] = '=';
	}
	else if (restBits == 16)
	{
	    byte b1 = sArr[sIx];
	    byte b2 = sArr[sIx + 1];
	    byte low2 = (byte)(b2 & 0x0f);
	    byte low1 = (byte)(b1 & 0x03);
	    byte val1 = (b1 & ~0x7f) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);
	    byte val2 = (b2 & ~0x7f) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xf0);

	    resArr[rIx++] = encodeTable[val1];
	    resArr[rIx++] = encodeTable[val2 | (low1 << 4)];
	    resArr[rIx] = encodeTable[low2 << 2];
	    resArr[rIx + 1] = '=';
	}

	return new String (resArr);
    }


    // ---------------------------------------------------------
    // private check methods
    // ---------------------------------------------------------
    private static boolean isBase64Char (char ch) {
	// Characters at or above 128 fall outside the table and are rejected; '=' is never set in the
	// table, so it does not count as a Base64 character here.
	boolean ret = ch < 128 ? decodeTable[ch] != -1 : false;

	return ret;
    }

    private static boolean isPadding (char ch) {
	return ch == '=';
    }


    // ---------------------------------------------------------
    // the actual decode method
    // ---------------------------------------------------------
    /**
     * Decodes a BASE64 <code>String</code> representation i accordance with
     * RFC 2045.
     *
     * @param s The BASE64 code representation to decode.
     *	      If <code>null</code>, <code>null</code> will be returned.
     * @return The decoded bytes, an empty array for empty input,
     *	       or <code>null</code> if the input is not valid BASE64.
     */
    public static byte[]  decode (String s) {
	if (s == null)
	    return null;

	char[] inArr = s.toCharArray ();
	int iCnt = 0, iLen = inArr != null ? inArr.length : 0;

	// ---------------------------------------------------------
	// The valid character list (MIME).
	// ---------------------------------------------------------
	for (int iIx = 0; iIx < iLen; iIx++)
	{
	    char ch = inArr[iIx];

	    // Whitespace is removed by compacting the array in place; iCnt ends as the count of kept
	    // characters.
	    if (   ch == ' '	// Compress whitespace (required)
		|| ch == '\r'
		|| ch == '\n'
		|| ch == '\t')
	    {
		continue;
	    }

	    inArr[iCnt++] = inArr[iIx];
	}

	// ---------------------------------------------------------
	// Check character count.
	// ---------------------------------------------------------
	if ((iCnt % 4) != 0)
	{
	    // Only whole quartets are accepted, so a length after whitespace removal that is not a
	    // multiple of four returns null.
	    return null;
	}

	int iLoop = iCnt / 4;
	if (iLoop == 0)
	    return new byte[0]; // Empty array

	byte[] ret = new byte[iLoop * 3];
	int oIx = 0, rIx = 0;
	int iIx;

	// Every quartet but the last must hold four data characters, so padding in the middle returns
	// null.
	for (iIx = 0; iIx < iLoop - 1; iIx++)
	{
	    char ch0 = inArr[oIx++];
	    if (!isBase64Char (ch0))
	    {
		return null;
	    }
	    char ch1 = inArr[oIx++];
	    if (!isBase64Char (ch1))
	    {
		return null;
	    }
	    char ch2 = inArr[oIx++];
	    if (!isBase64Char (ch2))
	    {
		return null;
	    }
	    char ch3 = inArr[oIx++];
	    if (!isBase64Char (ch3))
	    {
		return null;
	    }

	    byte b0 = decodeTable[ch0];
	    byte b1 = decodeTable[ch1];
	    byte b2 = decodeTable[ch2];
	    byte b3 = decodeTable[ch3];

	    // Each quartet of 6-bit values packs into 3 bytes: b0 plus the top 2 bits of b1, then the
	    // low 4 of b1 plus the top 4 of b2, then the low 2 of b2 plus b3.
	    ret[rIx++] = (byte)((b0 << 2) | (b1 >> 4));
	    ret[rIx++] = (byte)(((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
	    ret[rIx++] = (byte)((b2 << 6) | b3);
	}

	// ---------------------------------------------------------
	// and the final quartet
	// ---------------------------------------------------------
	char ch0 = inArr[oIx++];
	if (!isBase64Char (ch0))
	{
	    return null;
	}
	char ch1 = inArr[oIx++];
	if (!isBase64Char (ch1))
	{
	    return null;
	}

	byte b0 = decodeTable[ch0];
	byte b1 = decodeTable[ch1];
	char ch2 = inArr[oIx++], ch3 = inArr[oIx++];

	// ---------------------------------------------------------
	// Check for 'xxxx'
	// ---------------------------------------------------------
	if (   isBase64Char (ch2)
	    && isBase64Char (ch3))
	{
	    byte b2 = decodeTable[ch2];
	    byte b3 = decodeTable[ch3];

	    ret[rIx++] = (byte)((b0 << 2) | (b1 >> 4));
	    ret[rIx++] = (byte)(((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
	    ret[rIx] = (byte)(b3 | (b2 << 6));
	    return ret;
	}

	// ---------------------------------------------------------
	// Check for 'xx=='
	// ---------------------------------------------------------
	if (   isPadding (ch2)
	    && isPadding (ch3))
	{
	    // The bits of b1 not carried into the single output byte must be zero; for "TQ==" b1 is
	    // 16, the check passes and the byte is 19 << 2 | 1 = 77, while "TR==" with b1 17 returns
	    // null.
	    if ((b1 & 0x0f) != 0)
		return null;

	    // iIx equals iLoop - 1 after the loop, so iIx * 3 is the count of bytes already decoded
	    // and rIx points just past them.
	    byte[] oArr = new byte[iIx * 3 + 1];
	    System.arraycopy(ret, 0, oArr, 0, iIx * 3);
	    oArr[rIx] = (byte)((b0 << 2) | (b1 >> 4));

	    return oArr;
	}

	// ---------------------------------------------------------
	// Check for 'xxx='
	// ---------------------------------------------------------
	if (   !isPadding (ch2)
	    && isPadding (ch3))
	{
	    byte b2 = decodeTable[ch2];
	    // The low two bits of b2 are not carried into the two output bytes and must be zero.
	    if ((b2 & 0x03) != 0)
		return null;

	    byte[] oArr = new byte[iIx * 3 + 2];
	    System.arraycopy(ret, 0, oArr, 0, iIx * 3);
	    oArr[rIx] = (byte)((b0 << 2) | (b1 >> 4));
	    oArr[rIx + 1] = (byte)(((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));

	    return oArr;
	}

	// Any other final shape, such as a pad followed by a data character, returns null.
	return null;
    }


    // ---------------------------------------------------------
    // Static initializers
    // ---------------------------------------------------------
    static {
	// ---------------------------------------------------------
	// Rewrite decode table to standard notation
	// ---------------------------------------------------------
	decodeTable = new byte[128];

	// Every ASCII code starts as -1, then letters, digits, '+' and '/' receive their values 0 to
	// 63.
	for (int ix = 0; ix < 128; ix++)
	    decodeTable[ix] = -1;

	for (int i = (int)'Z'; i >= (int)'A'; i--)
	    decodeTable[i] = (byte)(i - (int)'A');

	for (int i = (int)'z'; i >= (int)'a'; i--)
	    decodeTable[i] = (byte)(i - (int)'a' + 26);

	for (int i = (int)'9'; i >= (int)'0'; i--)
	    decodeTable[i] = (byte)(i - (int)'0' + 52);

	decodeTable[(int)'+'] = (byte)62;
	decodeTable[(int)'/'] = (byte)63;

	// ---------------------------------------------------------
	// and now a reverse list
	// ---------------------------------------------------------
	for (int i = 0; i <= 25; i++)
	    encodeTable[i] = (char)('A'+i);

	for (int i = 26, j = 0; i<= 51; i++, j++)
	    encodeTable[i] = (char)('a'+ j);

	for (int i = 52, j = 0; i<= 61; i++, j++)
	    encodeTable[i] = (char)('0' + j);

	encodeTable[62] = '+';
	encodeTable[63] = '/';

    } // static
}
