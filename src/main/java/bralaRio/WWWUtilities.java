package bralaRio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Contains static functions that simplify parsing of streams that contain HTML.
 * These functions serve some of the functionality of a nice StreamTokenizer subclass.
 */
public final class WWWUtilities{

/**
 * Holds only static helpers, so it is never instantiated.
 */
private WWWUtilities(){}

/**
 * Find a string in a stream.  If the string is not found,
 * the stream is successively drained to the end of stream,
 * and a WWWUtilitiesException is thrown, indicating that
 * the string was not finally found.
 */
static public void findStringInStream(String searchString, InputStream theStream) throws IOException,WWWUtilitiesException{
	int Index=0,SubIndex=0;
	int nextInt;
	boolean Searching=true;
	boolean Found=false;
	searchString=searchString.toUpperCase();
	while(Searching){
		// '*' consumes no input. A trailing '*' ends the search as found.
		if(searchString.charAt(Index)=='*'){
			Index++;
			SubIndex=Index;//Successful character
			if(Index==searchString.length()){
				Searching=false;
				Found=true;
			}
		}
		else{
			nextInt=theStream.read();
			if(nextInt == -1){//Read a -1 ==> EOF
				Searching=false;
			}
			else{
				char nextChar=(char)nextInt;
				nextChar=Character.toUpperCase(nextChar);
				if(nextChar==searchString.charAt(Index)){
					Index++;
					if(Index==searchString.length()){
						Searching=false;
						Found=true;
					}
				}
				else{
					// On a mismatch, fall back to just after the last '*', or to 0 if there is
					// none, and compare this character again from there.
					Index=SubIndex;
					if(nextChar==searchString.charAt(Index)) Index++;
				}
			}
		}

	}//While Stream.Searching
	if(!Found) throw new WWWUtilitiesException();
}//End findStringInStream

/**
 * Read an alphanumeric token from a stream.  Skip any
 * leading whitespace.  Stop reading the token upon encountering
 * a non-alphanumeric character (which is put back on the stream.)
 */
static public String readToken(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
	String token="";
	int nextInt;
	char nextChar;
	boolean Searching=true;
	skipWhiteSpace(pbIS);

	while(Searching){
		nextInt=pbIS.read();
		if(nextInt == -1){//Read a -1 ==> EOF
			throw new WWWUtilitiesException();
		}
		nextChar=(char)nextInt;
		if(Character.isLetterOrDigit(nextChar)){
			token=token.concat(Character.toString(nextChar));
		}
		else{
			// The delimiter is pushed back so that the next reader sees it.
			Searching=false;
			pbIS.unread(nextInt);
		}
	}//While Stream.Searching
	return token;
}//End readToken


static public String beginTag(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
	/**Parse a "tag" formatted like that in HTML and return its name.  This function searches for '<', and then
	 * reads the token following that.  If no tags are present, an exception is thrown.
	 * The stream is left pointing at the character following the name of the tag.
	 */
	String token;
	// A closing tag such as "</b>" yields an empty name, because '/' is not alphanumeric.
	findStringInStream("<", pbIS);
	token = readToken(pbIS);
	return token;
}


/**
 * Only space, CR and LF count as whitespace here, so a tab stops the skip. EOF ends it without an
 * exception.
 */
static public void skipHtmlTags(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
	/**Skip over HTML formatting and whitespace.  Stop skipping at the first character that
	 * is not whitespace or part of an HTML tag.  Upon exit, the HTML tags and whitespace are thrown away;
	 * that first character is put back on the stream.
	 */
	char nextChar;
	boolean Skipping=true;
	boolean Inside=false;//Inside ==> currently inside an HTML tag
	boolean EndOfFile=false;
	int nextInt;
	while(Skipping){
		nextInt=pbIS.read();
		if(nextInt == -1){//Read a -1 ==> EOF
			Skipping=false;
			EndOfFile=true;
		}
		else if(Inside){
			nextChar=(char)nextInt;
			if(nextChar=='>'){
				Inside=false;
			}
		}
		else{
			nextChar=(char)nextInt;
			switch(nextChar){
				case ' ':
				case '\n':
				case '\r':
				// A stray '>' outside a tag is skipped as well.
				case '>':
					break;
				case '<':
					Inside=true;
					break;
				default:
					pbIS.unread(nextChar);
					Skipping=false;
					break;
			}//Switch nextChar
		}
	}//End While skipping
}//End skipHtmlTags

/**
 * Commas are dropped and '-' is accepted anywhere, so exponents like "1e-3" work. For example,
 * "x=-1,234.5e3;" gives "-1234.5e3", which is -1234500.0, and ';' is pushed back. Malformed text
 * makes Float.valueOf throw NumberFormatException.
 */
static public float readFloat(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
/**Read a float value from an input stream.  Return when reached the first
 * character not part of the float value.  Put that character back on the stream.
 * To begin with, ignore any character that is neither a digit nor '-'.  It would be better if BNF
 * grammar was used.
 */
	float theFloat;
	String floatString="";
	int nextInt;
	char nextChar;
	boolean Reading=true;
	boolean Error=false;
	boolean EOF=false;
	boolean Period=false;

	nextInt=pbIS.read();
	Error=nextInt==-1;
	nextChar=(char)nextInt;

	// A leading '.' is skipped here too, so ".5" reads as 5.
	while(!Error && !Character.isDigit(nextChar) && nextChar!='-'){
		nextInt=pbIS.read();
		Error=nextInt==-1;
		nextChar=(char)nextInt;
	}
	if(!Error){
		floatString=floatString.concat(Character.toString(nextChar));
		nextInt=pbIS.read();
		EOF=nextInt==-1;
		nextChar=(char)nextInt;
		// EOF after the first character ends the number without an error.
		while(Reading && !EOF){
			if(Character.isDigit(nextChar)){
				floatString=floatString.concat(Character.toString(nextChar));
			}
			else if(!Period && nextChar=='.'){
				floatString=floatString.concat(Character.toString(nextChar));
				Period=true;
			}
			else if(nextChar=='-'){
				floatString=floatString.concat(Character.toString(nextChar));
			}
			else if(nextChar=='E' || nextChar=='e'){
				floatString=floatString.concat(Character.toString(nextChar));
			}
			else if(nextChar==','){//Ignore grouping signs (USA only)
				;//Do nothing...
			}
			else{
				pbIS.unread(nextChar);
				Reading=false;
			}

			if(Reading){
				nextInt=pbIS.read();
				EOF=nextInt==-1;
				nextChar=(char)nextInt;
			}
		}//End WHILE Reading
	}//End IF !Error
	if(Error)
		throw new WWWUtilitiesException();
	else{
		theFloat = Float.valueOf(floatString).floatValue();
		return theFloat;
	}
}//End readFloat

/**
 * Expects the value between double quotes, e.g. "  3.5 ", and consumes the closing quote.
 */
static public float readQuotedFloat(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
	float theFloat;
	beginRead(pbIS);
	theFloat = readFloat(pbIS);
	endRead(pbIS);
	return theFloat;
}


/**
 * EOF throws even after digits were read, so the number must be followed by some character. No
 * digits at all gives Integer.valueOf("") and a NumberFormatException.
 */
static public int readInt(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
/**Read an int value from an input stream.  Return when reached the first
 * character not part of the int value.  Put that character back on the stream.
 * A minus sign is only accepted as the first character.
 */
	String intString="";
	int nextInt;
	char nextChar;
	boolean reading=true;
	boolean error=false;
	boolean EOF=false;
	boolean Minus=false;
	while(reading){
		nextInt=pbIS.read();
		if(nextInt == -1){//Read a -1 ==> EOF
			error=true;
			reading=false;
		}
		else{
			nextChar=(char)nextInt;
			if(Character.isDigit(nextChar)){
				intString=intString.concat(Character.toString(nextChar));
			}
			else if(!Minus && nextChar=='-'){
				intString=intString.concat(Character.toString(nextChar));
				Minus = true;
			}
			else{
				pbIS.unread(nextInt);
				reading=false;
			}
			// After the first character a '-' is no longer accepted. For example, "-12-" reads -12
			// and pushes back the second '-'.
			Minus = true;
		}
	}//End WHILE reading
	if(error)
		throw new WWWUtilitiesException();
	else
		return Integer.valueOf(intString).intValue();
}//End readInt


static public int readQuotedInt(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
	int theInt;
	beginRead(pbIS);
	theInt = readInt(pbIS);
	endRead(pbIS);
	return theInt;
}


/**
 * There is no escape for an embedded quote.
 */
static public String readString(PushbackInputStream ins) throws IOException, WWWUtilitiesException{
/**
 * Read a sequence of characters from ins, up until but not including the
 * next right-quote (") character. Thus, e.g. "Hello there" should give the
 * string: Hello there. Upon exit, the stream is left pointing at the
 * character after the right-quote character. An undefined character
 * taken in from the stream causes an error. It would be
 * better if BNF grammar was used.
 */
	boolean error=false,reading=true;
	int nextInt;
	char nextChar;
	ByteArrayOutputStream buf=new ByteArrayOutputStream();

	skipUntil('"', ins);

	while(reading){
		nextInt=ins.read();
		if(nextInt == -1){//Read a -1 ==> EOF
			error=true;
			reading=false;
		}
		else{
			nextChar=(char)nextInt;
			if(nextChar=='"'){
				reading=false;
			}
			else if(Character.isDefined(nextChar)){
				// Each value read is a single byte, and decoding the buffer as UTF-8 below
				// reassembles multi-byte characters.
				buf.write(nextChar);
			}
			else{
				error=true;
				reading=false;
			}
		}
	}//End WHILE reading

	if(error)
		throw new WWWUtilitiesException();
	else{
		String theString;
		theString=new String(buf.toByteArray(), "UTF8");
		return theString;
	}
}//End readString


/**
 * "TRUE" and "FALSE" are matched case-insensitively through one shared index. On success the
 * stream is left after the closing quote.
 */
static public boolean readBoolean(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
	/**Parse a boolean represented by either true or false<BR>
	 * The stream is left pointing at the character following "false" or "true".<BR>
	 * A boolean value must be preceeded by a" .  For false, "false is expected
	 * while true expects "true. Throw an error if this sequence is not encountered.
	 */
	int nextInt;
	char nextChar;
	int Index=0;
	boolean Searching=true;
	boolean trueFound = false;
	boolean falseFound = false;
	final String trueString = "TRUE";
	final String falseString = "FALSE";
	beginRead(pbIS);
	while(Searching){
		nextInt=pbIS.read();
		if(nextInt == -1){//Read a -1 ==> EOF
			//No specific error for this function yet.
			Searching=false;
		}
		else{
			nextChar=(char)nextInt;
			nextChar=Character.toUpperCase(nextChar);
			// The length guard keeps charAt within bounds once Index passes the word's length.
			if(!(Index > trueString.length()-1)&&nextChar==trueString.charAt(Index)){
				Index++;
				if(Index==trueString.length()){
					trueFound = true;
					Searching=false;
				}
			}
			else if(!(Index > falseString.length()-1)&&nextChar==falseString.charAt(Index)){
				Index++;
				if(Index==falseString.length()){
					falseFound = true;
					Searching=false;
				}
			}
			else{
				Searching = false;
			}
		}
	}//End While Stream.Searching
	if((!trueFound && !falseFound) || (trueFound && falseFound))//Reject non- or multi-booleans
		throw new WWWUtilitiesException();
	else{
		// The closing quote is only checked after a value was recognised.
		endRead(pbIS);
		return trueFound;
	}
}//End readBoolean


/**
 * EOF and characters that Character.isDefined rejects both throw. The first non-whitespace
 * character is pushed back.
 */
static public void skipWhiteSpace(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
//Skip whitespace until the first non-whitespace character
	int nextInt;
	char nextChar;
	boolean skipping=true;
	boolean error=false;

	while(skipping){
		nextInt=pbIS.read();
		if(nextInt == -1){//Read a -1 ==> EOF
			error=true;
			skipping = false;
		}
		else{
			nextChar=(char)nextInt;
			if(!Character.isDefined(nextChar)){
				error=true;
				skipping=false;
			}
			else if(!Character.isWhitespace(nextChar)){
				skipping=false;
				pbIS.unread(nextInt);
			}
		}
	}
	if(error) throw new WWWUtilitiesException();
}//End skipWhiteSpace


/**
 * theChar itself is consumed. EOF before it is found throws.
 */
static public void skipUntil(char theChar, InputStream theStream) throws IOException, WWWUtilitiesException{
/**Skip until the character equals theChar
 *
 */
	int nextInt;
	char nextChar;
	boolean skipping=true;
	boolean error=false;

	while(skipping){
		nextInt=theStream.read();
		if(nextInt == -1){//Read a -1 ==> EOF
			error=true;
			skipping=false;
		}
		else{
			nextChar=(char)nextInt;
			if(nextChar == theChar) skipping=false;
			if(!Character.isDefined(nextChar)){
				skipping=false;
				error=true;
			}
		}
	}
	if(error) throw new WWWUtilitiesException();
}//End skipUntil

static public void beginRead(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
//Read until a ", then skip whitespace
	skipUntil('"',pbIS);
	skipWhiteSpace(pbIS);
}//End beginRead

/**
 * Consumes the closing quote.
 */
static public void endRead(PushbackInputStream pbIS) throws IOException, WWWUtilitiesException{
//Skip whitespace, then expect the next character to be a "
	int nextInt;
	boolean error=false;
	skipWhiteSpace(pbIS);
	nextInt=pbIS.read();
	if(nextInt == -1 || (char)nextInt != '"'){
 	   throw new WWWUtilitiesException();
	}
}//End endRead
} // end class
