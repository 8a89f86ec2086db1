/*
 * Turns any name into a string made only of the characters in ENCODED_NAME_CHARS, and back again.
 * encode lowercases the name and returns it as is when it is already an identifier of letters,
 * digits and underscores. Otherwise packString lays each 16-bit char into a BigInteger, first char
 * in the lowest bits, and the bits are cut into 6-bit blocks, each written as one alphabet
 * character after a leading '$'. decode reverses this with unpackString and 16-bit slices, and
 * returns any string not starting with '$' unchanged.
 */
package bralaRio;

import java.math.BigInteger;

/**
 * Utility class for name encoding/decoding operations
 */

public final class NameUtils
{
    private static final String ENCODED_NAME_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_$";
    /**
     * The alphabet has 64 symbols, so each encoded character carries exactly BLOCK_SIZE = 6 bits.
     */
    private static final int RADIX = ENCODED_NAME_CHARS.length();
    private static final int BLOCK_SIZE = (int) Math.round(Math.log(RADIX) / Math.log(2.0)); // =>6

    private static final int UNICODE_CHAR_SIZE = 16;

    private final static char ENC_START_CHAR = '$';

    private NameUtils () {}

    /**
     * Encodes the given name using the "$" as a sentinel marker
     */
    public static String encode(String name)
    {
      if (name == null || name.length() == 0)
        throw new IllegalArgumentException("name cannot be null or empty");

      String lowerCaseName = name.toLowerCase();

      // A name that passes isValidName cannot start with '$', so decode returns it unchanged.
      if (isValidName(lowerCaseName))
        return lowerCaseName;

      BigInteger bitVector = packString(lowerCaseName);
      final int bitLen = bitVector.bitLength();
      // Example: "1" is not a valid name. Its char code 49 has a bit length of 6, giving one block
      // of value 49, which is 'x' in the alphabet, so the result is "$x".
      final int blockCount = (int) Math.ceil((double) bitLen / BLOCK_SIZE);

      StringBuffer buf = new StringBuffer(blockCount + 1);
      buf.append(ENC_START_CHAR);

      for (int i = 0; i < blockCount; i++)
      {
        BigInteger charVal = getBitField(i * BLOCK_SIZE, BLOCK_SIZE, bitVector);
        buf.append(getEncodedChar(charVal.intValue()));
      }

      return buf.toString();      
    }

    /**
     * Inverse operation of encode
     */
    public static String decode(String encoded)
    {
      if (encoded == null || encoded.length() == 0)
        throw new IllegalArgumentException("encoded name cannot be null or empty");
      if (encoded.charAt(0) != ENC_START_CHAR)
        return encoded;

      // Example: "$x" gives the bit vector 49 with a bit length of 6, so there is one 16-bit char
      // with code 49, which yields "1". The case that encode lowered is not restored.
      BigInteger bitVector = unpackString(encoded.substring(1));
      final int charCount = (int) Math.ceil(bitVector.bitLength() / (double) UNICODE_CHAR_SIZE);

      StringBuffer buf = new StringBuffer(charCount + 1);

      for (int i = 0; i < charCount; i++)
      {
        BigInteger charCode = getBitField(i * UNICODE_CHAR_SIZE, UNICODE_CHAR_SIZE, bitVector);
        buf.append((char) charCode.intValue());
      }

      return buf.toString();
    }

    private static BigInteger packString(String s)
    {
      BigInteger bitVector = BigInteger.valueOf(0);
      final int len = s.length();

      for (int i = 0; i < len; i++)
      {
        BigInteger charCode = BigInteger.valueOf(s.charAt(i));
        bitVector = bitVector.or(charCode.shiftLeft(i * UNICODE_CHAR_SIZE));
      }

      return bitVector;
    }

    private static BigInteger unpackString(String s)
    {
      final int len = s.length();
      BigInteger bitVector = BigInteger.valueOf(0);

      for (int i = 0; i < len; i++)
      {
        final int charVal = getEncodedCharValue(s.charAt(i));
        BigInteger val = BigInteger.valueOf(charVal);
        bitVector = bitVector.or(val.shiftLeft(i * BLOCK_SIZE));
      }

      return bitVector;
    }

    private static char getEncodedChar(int val)
    {
      return ENCODED_NAME_CHARS.charAt(val);
    }

    private static int getEncodedCharValue(char c)
    {
      return ENCODED_NAME_CHARS.indexOf(c);
    }

    /**
     * Determines if the given name can be used without encoding
     */
    private static boolean isValidName(String name)
    {
      // The first character must be a letter or an underscore; digits are allowed only from the
      // second character on, and '$' is never accepted.
      int ch = name.charAt(0);

      if (   ch >= 'A' && ch <= 'Z' 
          || ch >= 'a' && ch <= 'z'
          || ch == '_')
      {
        ; // do nothing, continue validating
      }
      else
        return false;
      
      final int len = name.length();

      for (int i = 1; i < len; i++)
      {
        ch = name.charAt(i);

        if (   ch >= 'A' && ch <= 'Z' 
            || ch >= 'a' && ch <= 'z' 
            || ch >= '0' && ch <= '9' 
            || ch == '_')
        {
          ; // do nothing, continue validating
        }
        else
          return false;
      }

      return true;
    }

    /**
     * Extracts len bits starting at bit startIndex by clearing every bit above the field and then
     * shifting right. For example, 214 (11010110) with start 2 and len 3 has bits 5 to 7 cleared,
     * giving 22, and shifting by 2 gives 5 (101).
     */
    private static BigInteger getBitField(int startIndex, int len, BigInteger number)
    {
      final int bitLen = number.bitLength();
      final int endIndex = startIndex + len - 1;

      for (int i = startIndex; i < bitLen; i++)
        if (i > endIndex)
          number = number.clearBit(i);

      return number.shiftRight(startIndex);
    }
}
