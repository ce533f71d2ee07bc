package com.pellerio.sol5;

/**
 * Recursive-descent parser over a byte array. parseBytes resets the cursor, end and failure flag,
 * so one instance handles one parse at a time.
 */
class JsonParser {
	private byte[] data = null;
	private int pos;
	private int end = 0;
	@SuppressWarnings("unused")
	private int lineNumber;
	private boolean failed;

	public JsonParser() {
	}

	/**
	 * Reads a JSON string from "data" at the current position. Calls "fail" if
	 * it does not start with a quotation mark. Returns the read string (cut
	 * short if the data ends first), or null if the parse has already failed
	 * or the data is at its end.
	 */
	private String parseString() {
		if (failed) {
			return null;
		}
		if (pos == end) {
			return null;
		}
		// The opening quote is consumed even when it is wrong, so the cursor still moves past the
		// bad byte.
		if (data[pos++] != '\"') {
			fail();
			return null;
		}
		StringBuffer sb = new StringBuffer(32767);
		while (pos != end) {
			// Each byte becomes one unsigned char from 0 to 255; a UTF-8 lead byte is decoded below
			// together with its continuation bytes.
			char ch = (char) (0xff & data[pos++]);
			if (ch == '\"') {
				break;
			} else if (ch == '\\') {
				if (pos == end) {
					break;
				}
				ch = (char) (0xff & data[pos++]);
				if (ch == '\"') {
					sb.append('\"');
				} else if (ch == '\\') {
					sb.append('\\');
				} else if (ch == '/') {
					sb.append('/');
				} else if (ch == 'b') {
					sb.append('\b');
				} else if (ch == 'f') {
					sb.append('\f');
				} else if (ch == 'n') {
					sb.append('\n');
				} else if (ch == 'r') {
					sb.append('\r');
				} else if (ch == 't') {
					sb.append('\t');
				} else if (ch == 'u') {
					// Four hex digits build one UTF-16 unit; "00e9" gives 0xE9. A value of -1
					// marks an escape cut short by the end of data.
					int num = 0;
					for (int i = 0; i < 4; i++) {
						if (pos == end) {
							// data ends inside the escape
							num = -1;
							break;
						}
						ch = (char) data[pos++];
						if (ch >= '0' && ch <= '9')
							ch -= '0';
						else if (ch >= 'a' && ch <= 'f') {
							ch -= 'a';
							ch += 10;
						} else if (ch >= 'A' && ch <= 'F') {
							ch -= 'A';
							ch += 10;
						}
						num = num << 4;
						num += (0xff & ch);
					}
					if (num == -1) {
						// Leaves the string loop, so the text read so far is returned without the
						// partial escape.
						break;
					}
					sb.append((char) num);
				}
			} else if (ch >= 0xC0) {
				int start = pos - 1;
				while (pos != end && (data[pos] & 0xC0) == 0x80) {
					pos++;
				}
				sb.append(new String(data, start, pos - start, java.nio.charset.StandardCharsets.UTF_8));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads a JSON value from "data" at the current position. Calls "fail" if
	 * it is not valid. Returns a JSON node structure, or null if the data ends
	 * before a value. "name" is the name of the element, used for objects.
	 */
	private JsonNode parseValue(String name) {
		JsonNode ans = null;
		skipWhitespace();
		if (pos == end) {
			return null;
		}
		byte ch = data[pos];
		if (ch == '\"') {
			ans = new JsonNode(3, name); // string
			ans.setString(parseString());
		} else if (ch == '[') {
			ans = new JsonNode(2, name); // array
			int adNum = 0;
			if (pos == end) {
				return null;
			}
			pos++; // skip the opening [
			while (true) {
				skipWhitespace();
				if (pos == end) {
					break;
				}
				// peek
				int ch1 = data[pos];
				if (ch1 == ']') {
					// An array node's int holds its element count. "[1,2]" sets 2, and the count
					// still rises when a child comes back null.
					ans.setInt(adNum);
					pos++;
					return ans;
				}
				JsonNode child = parseValue(null);
				if (child != null) {
					ans.addChild(child);
				}
				adNum++;
				skipWhitespace();
				if (pos == end)
					break;
				ch1 = data[pos++]; // read and advance
				if (ch1 == ',')
					continue;
				if (ch1 == ']') {
					ans.setInt(adNum);
					return ans;
				}
				fail();
				break;
			}
			fail();
		} else if (ch == '{') {
			ans = new JsonNode(1, name); // object
			if (pos == end) {
				return null;

			}
			pos++; // skip the opening {
			while (true) {
				skipWhitespace();
				if (pos == end) {
					fail();
					break;
				}
				if (data[pos] == '}') {
					pos++;
					return ans;
				}
				String id = parseString();
				skipWhitespace();
				if (pos == end)
					break;

				byte ch1 = data[pos++]; // read and advance
				if (ch1 == ':') {
					// The key string becomes the child's name, which is how object members are
					// looked up.
					JsonNode child = parseValue(id);
					if (child != null) {
						ans.addChild(child);
					}
					skipWhitespace();
					if (pos != end) {
						ch1 = data[pos++]; // read and advance
						if (ch1 == ',')
							continue;
						if (ch1 != '}')
							fail();
						return ans;
					}
				}
				fail();
				break;
			}
		} else if (ch == 't') {
			ans = new JsonNode(5, name); // boolean
			ans.setInt(1);
			if (pos == end) {
				return null;
			}
			pos++;
			// The 't' is already consumed. The length guard keeps the three index reads inside the
			// data.
			if (end - pos < 3 || data[pos] != 'r' || data[pos + 1] != 'u'
					|| data[pos + 2] != 'e') {
				fail();
			}
			pos += 3;
		} else if (ch == 'f') {
			ans = new JsonNode(5, name); // boolean
			ans.setInt(0);
			if (pos == end) {
				return null;
			}
			pos++;
			if (end - pos < 4 || data[pos] != 'a' || data[pos + 1] != 'l'
					|| data[pos + 2] != 's' || data[pos + 3] != 'e') {
				fail();
			}
			pos += 4;
		} else if (ch == 'n') {
			ans = new JsonNode(0, name); // null
			if (pos == end) {
				return null;
			}
			pos++;
			if ((end - pos) < 3 || data[pos] != 'u' || data[pos + 1] != 'l'
					|| data[pos + 2] != 'l') {
				fail();
			}
			pos += 3;
		} else if (ch == '-' || (ch >= '0' && ch <= '9')) {
			int sign = 1;
			// parse a number
			int num = 0;

			if (pos == end)
				return null;
			if (ch == '-') {
				sign = -1;
				if (pos == end)
					return null;
				pos++;
			}

			// Reads digits only. At the first non-digit it steps back one byte, so "12.5" gives 12
			// and leaves ".5" for the caller.
			while (true) {
				if (pos == end)
					break;
				ch = data[pos++];

				if (ch >= '0' && ch <= '9') {
					num *= 10;
					num += ((ch - '0') & 0xff);
				} else {
					pos--;
					break;
				}
			}
			ans = new JsonNode(4, name); // number
			ans.setInt(sign * num);
		} else
			fail();
		return ans;
	}

	/**
	 * Skips over whitespace in "data" from the current position. Increments
	 * lineNumber if it passes a line. Leaves the position at the next
	 * significant text.
	 */
	private void skipWhitespace() {
		while (true) {
			if (pos == end)
				break;
			byte ch = data[pos++];
			if (ch == ' ' || ch == '\t') {
				continue;
			} else if (ch == '\r' || ch == '\n') {
				// "\r\n" counts as one line.
				lineNumber++;
				if (pos == end)
					continue;
				ch = data[pos++];
				// a second line break char belongs to the same line end
				if (ch != '\r' && ch != '\n') {
					pos--;
				}
				continue;
			}
			pos --;
			break; // not a whitespace char.
		}
	}

	public JsonNode parseText(String name) {
		JsonNode ans = null;
		byte[] mapdata = null;
		mapdata = AssetRegistry.readAsset(name, false);

		if (mapdata != null) {
			// The parse is bounded by the game's last read size, not by the array length.
			ans = parseBytes(mapdata, 0, GS60_Android_Main.game.getLastReadSize());
		}

		return ans;
	}

	public JsonNode parseBytes(byte bytes[], int offset, int length) {
		data = bytes;
		end = length;
		pos = offset;
		failed = false;
		lineNumber = 1;
		JsonNode mapObj = parseValue(null);
		// Any failure drops the whole tree, so callers get null instead of a partial result.
		if (failed && mapObj != null) {
			// clean up
			mapObj = null;
		}
		return mapObj;
	}

	private void fail() {
		failed = true;
	}
}
