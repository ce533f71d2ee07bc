package com.pellerio.sol5;

class MarkupParser
{

	public MarkupParser()
	{

	}

	private int state;

	private static final int STATE_START = -1;

	private final static int STATE_DONE = 0;

	private final static int STATE_TAG = 1;

	private final static int STATE_END = 2;

	private static final int STATE_ATTRIBUTE_NAME        = 3;

	private static final int STATE_CLOSE_TAG             = 4;

	private static final int STATE_TEXT                  = 5;

	private byte[] data = null;

	private int dataLength = 0;

	private int position, cursor;

	private boolean sawEntity;

	private int charSize;

	private int tagNameStart;

	private int tagNameEnd;

	private int attrNameStart;

	private int attrNameEnd;

	private int attrValueStart;

	private int attrValueEnd;

	private boolean finished;

	private boolean parseAttributes()
	{
		int savedCursor = cursor;

		char token = peekChar();

		if (token == '/')
		{
			if (peekChar() != '>')
			{
				fail();
			}
			else
			{
				if (state != STATE_CLOSE_TAG)
				{
					// report the tag close first; the end follows on the next call
					state = STATE_CLOSE_TAG;
					cursor = savedCursor;
					return true;
				}
				state = STATE_END;
			}
		}
		else if (token == '>')
		{
			state = STATE_CLOSE_TAG;
		}
		else {
			state = STATE_ATTRIBUTE_NAME;
			attrNameStart = savedCursor;
			do {
				attrNameEnd = cursor;
				token = peekChar();
				if (token == '=') {
					char quote = peekChar();
					if (quote != '\'' && quote != '"') {
						fail();
						return true;
					}
					attrValueStart = cursor;
					do {
						attrValueEnd = cursor;
						token = peekChar();
						if (token == quote && !sawEntity) {
							consumeToken();
							return true;
						}
					} while (token != '\uFFFF');

					fail();
					return true;
				}
			} while (token != '\uFFFF');
			fail();
			return true;
		}
		consumeToken();
		return true;
	}

	private boolean parseStartTagOrText()
	{
		char token = readChar();
		if (token != '<' || sawEntity || readChar() == '/') {
			position = cursor;
			return false;
		}
		position = cursor;
		parseStartTag();
		return true;
	}

	private boolean parseSelfClosing() {
		int savedCursor = cursor;
		char token = peekChar();
		if (token == '/') {
			token = peekChar();
			if (token == '>') {
				state = STATE_END;
				consumeToken();
				return true;
			}
			fail();
		}
		cursor = savedCursor;
		return false;
	}

	private boolean parseEndTag() {
		int savedCursor = cursor;
		char token = readChar();
		if (token == '<' && !sawEntity) {
			token = peekChar();
			consumeToken();

			if (peekChar() == '/') {
				tagNameStart = cursor;
				tagNameEnd = 0;
				do {
					int savedCursor2 = cursor;
					token = peekChar();
					if ((token == ' ' || token == '\t') && tagNameEnd == 0) {
						tagNameEnd = savedCursor2;
					}
					if (token == '>') {
						if (tagNameEnd == 0) {
							tagNameEnd = savedCursor2;
						}
						consumeToken();
						state = STATE_END;
						return true;
					}
				} while (token != '\uFFFF');
				state = STATE_DONE;
				return false;
			}
		}
		cursor = savedCursor;
		return false;
	}

	private boolean parseText() {

		char token;
		attrValueStart = cursor;

		do {
			attrValueEnd = cursor;
			token = peekChar();
			if (token == '\uFFFF') {
				state = STATE_DONE;
				return true;
			}
			else if (token == '<' && !sawEntity) {
				state = STATE_TEXT;
				position = attrValueEnd;
				cursor = attrValueEnd;
				attrValueEnd = findLineEnd(attrValueStart, attrValueEnd);
				return true;
			}
		} while (token != '\uFFFF');
		fail();
		return true;
	}

	private void skipProcessingInstruction() {
		char token1 = ' ';
		int savedCursor = charSize == 2 ? position : cursor;
		while (token1 != '\uFFFF') {
			char token2 = peekChar();
			if (token1 == '?' && token2 == '>') {
				break;
			}
			else {
				token1 = token2;
			}
		}
		if (token1 == '\uFFFF') {
			// no declaration found: parse from the start
			cursor = savedCursor;
			position = savedCursor;
			state = STATE_START;
			return;
		}
		consumeToken();
		if (readRawChar() != '<') {
			fail();
		}
	}

	private char peekChar() {
		position = cursor;
		char c = readChar();
		cursor = position;
		return c;
	}

	private void consumeToken() {
		skipWhitespace();
		cursor = position;
	}

	private char readChar() {

		char c;
		int savedCursor = this.position;
		sawEntity = false;

		c = readRawChar();
		if (c == '<') {
			c = readRawChar();
			if (c == '!') {
				// we have an xml comment. we'll skip it.
				while (true) {
					c = readRawChar();
					if (c == '>') {
						c = readRawChar();
						break;
					} else if (c == '\uFFFF') {
						return '\uFFFF';
					}
				}
			}
			else {
				this.position = savedCursor;  // read the '<' char again
				c = readRawChar();
			}
		}

		if (c == '&') {
			sawEntity = true;
			c = readRawChar();
			if (c == 'a') {
				c = readRawChar();
				if (c == 'm') {
					// we have &amp;
					if (readRawChar() == 'p') {
						if (readRawChar() != ';') {
							return fail();
						}
						return '&';
					}
				}
				else if (c == 'p') {
					// we have &apos;
					if ((readRawChar()) != 'o') {
						return fail();
					}
					if ((readRawChar()) != 's') {
						return fail();
					}
					if ((readRawChar()) != ';') {
						return fail();
					}
					return '\'';
				}
				return fail();
			}
			else if (c == 'q') {
				// we have &quot;
				if ((readRawChar()) != 'u') {
					return fail();
				}
				if ((readRawChar()) != 'o') {
					return fail();
				}
				if ((readRawChar()) != 't') {
					return fail();
				}
				if ((readRawChar()) != ';') {
					return fail();
				}
				return '"';
			}
			else if (c == 'l') {
				// we have &lt;
				if ((readRawChar()) != 't') {
					return fail();
				}
				if ((readRawChar()) != ';') {
					return fail();
				}
				return '<';
			}
			else if (c == 'g') {
				// we have &gt;
				if ((readRawChar()) != 't') {
					return fail();
				}
				if ((readRawChar()) != ';') {
					return fail();
				}
				return '>';
			}
			else if (c == '#') {
				c = '\u0000';
				char c2 = readRawChar();
				int base = 10;
				if (c2 == 'x') {
					base = 16;
					c2 = readRawChar();
				}

				while (c2 != ';') {
					int value = 0;
					if ((c2 >= '0') && (c2 <= '9')) {
						value = c2 - '0';
					}
					else if ((base == 16) && (c2 >= 'a') && (c2 <= 'f')) {
						value = c2 - 'a' + 10;
					}
					else if ((base == 16) && (c2 >= 'A') && (c2 <= 'F')) {
						value = c2 - 'A' + 10;
					}
					else {
						return fail();
					}
					c = (char) ((int) (c) * base + value);
					c2 = readRawChar();
				}

			}
			else {
				return fail();
			}
		}
		return c;
	}

	private char readRawChar() {

		char c;
		if (this.position < this.dataLength) {
			c = (char) (this.data[this.position++] & 0xff);

			if (this.charSize == 2) {
				if (this.position >= this.dataLength) {
					return fail();
				} else {
					c |= ((char) (this.data[this.position++] & 0xff)) << 8;
				}
			}
			return c;

		} else {
			if (state != STATE_DONE) {
				this.state = STATE_DONE;
				return '\uFFFF'; // we ran off the end.
			}
			return fail();
		}
	}

	private void skipWhitespace()
	{
		char token;
		int savedCursor;

		do {
			savedCursor = position;
			if (savedCursor >= this.dataLength) {
				break;
			}
			token = readChar();
		} while (token == ' ' || token == '\t' || token == '\n' || token == '\r');

		position = savedCursor;
		return;

	}

	private boolean regionMatches(int start, int end, String pattern)
	{

		int patternLen;
		int j;
		int savedCursor1;
		boolean result;

		patternLen = pattern.length();
		savedCursor1 = cursor;

		position = start;
		cursor = start;
		j = 0;
		result = true;
		while (cursor < end) {
			if (j >= patternLen || peekChar() != pattern.charAt(j)) {
				result = false;
				break;
			}
			j++;
		}

		position = savedCursor1;
		cursor = savedCursor1;

		if (j != patternLen) {
			return false;
		}
		return result;
	}

	private int findLineEnd(int start, int end)
	{
		int i;
		int savedCursor;
		savedCursor = cursor;
		cursor = start;
		position = start;
		while (cursor < end) {
			i = cursor;
			char token = peekChar();
			if (token == '\r' || token == '\n') {
				position = savedCursor;
				cursor = savedCursor;
				return i;
			}
		}
		position = savedCursor;
		cursor = savedCursor;
		return end;
	}

	public void parseNext() {
		position = cursor;
		switch (state) {
			case STATE_START:
				parseStartTag();
				break;
			case STATE_TAG:
				if (parseAttributes()) {
				}
				else {
					fail();
				}
				break;
			case STATE_ATTRIBUTE_NAME:
				if (parseAttributes()) {
				}
				else {
					fail();

				}
				break;
			case STATE_END:
				if (parseEndTag()) {
				}
				else {
					position = cursor;
					if (parseStartTagOrText()) {
					}
					else {
						position = cursor;
						if (parseText()) {
						}
						else {
							fail();
						}
					}
				}
				break;
			case STATE_CLOSE_TAG:
				if (parseSelfClosing()) {
				}
				else {
					position = cursor;
					if (parseEndTag()) {
					}
					else {
						position = cursor;
						if (parseStartTagOrText()) {
						}
						else {
							position = cursor;
							if (parseText()) {
							}
							else {
								fail();
							}
						}
					}
				}
				break;
			case STATE_TEXT:
				if (parseEndTag()) {
				}
				else {
					position = cursor;
					if (parseStartTagOrText()) {
					}
					else {
						fail();
					}
				}
				break;
			case STATE_DONE: // intentional fall through
			default:
				break;
		}

		if (this.state != STATE_DONE) {
			consumeToken();
		}
		else {
			finished = true;
		}
	}

	public void parseStartTag() {

		char token;
		int savedCursor;

		if (readChar() != '<') {
			fail();
			return;
		}

		token = peekChar();

		consumeToken();

		savedCursor = cursor;
		this.tagNameStart = savedCursor;
		do
		{
			this.tagNameEnd = cursor;
			token = readChar();
			if (token == ' ' ||
					token == '\t' ||
					token == '/' ||
					token == '>' ||
					token == '\r' ||
					token == '\n') {
				position = cursor;
				state = STATE_TAG;
				consumeToken();
				return;
			}
			if (isFinished() || token == '\uFFFF') {
				break;
			}
			token = peekChar();
		} while (true);
	}

	public int parseIntValue(int defaultValue) {
		if (this.attrValueEnd <= this.attrValueStart) {
			return defaultValue;
		}
		int c;
		int savedCursor = this.cursor;
		int value = 0;
		int start = this.attrValueStart;
		int end = this.attrValueEnd;
		boolean isplus = true;
		boolean isneg = false;
		cursor = start;
		position = start;
		while (cursor < end) {
			c = peekChar();
			if ((isplus == true) && (c == '-')) {
				isneg = true;
			}
			else if ((c >= '0') && (c <= '9')) {
				value = value * 10 + c - '0';
				isplus = false;
			}
			else {
				isneg = false;
				value = defaultValue;
				break;
			}	
		}
		position = savedCursor;
		cursor = savedCursor;
		if (isneg == true) {
			value = -value;
		}
		return value;
	}

	public void setInput(byte[] data, int dataLength)
	{
		this.data = data;
		this.dataLength = dataLength;
		this.position = 0;
		this.cursor = 0;
		this.finished = false;
		this.charSize = 2;
		this.state = STATE_START;
		char c = readRawChar();
		if (c != '\uFEFF') {
			// no byte-order mark: read single-byte characters
			charSize = 1;
			cursor = 0;
		}
		skipProcessingInstruction();
	}

	private char fail()
	{
		state = STATE_DONE;
		return '\uFFFF';
	}

	public boolean attrNameIs(String pattern)
	{
		return regionMatches(this.attrNameStart, this.attrNameEnd, pattern);
	}

	public boolean tagNameIs(String pattern)
	{
		return regionMatches(this.tagNameStart, this.tagNameEnd, pattern);
	}

	public boolean isFinished()
	{
		return finished;
	}

	public int getIntValue(int defaultValue)
	{
		return parseIntValue(defaultValue);
	}

	public int getState() { return this.state; }

}
