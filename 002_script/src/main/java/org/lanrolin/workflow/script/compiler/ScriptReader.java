/*
 * Holds a script's whole text as one char array and serves it to the parser, tracking cursor, line
 * and column in the current Mark. A load first reads the file, stream or string completely. It
 * then cuts each import statement out of the text into a separate list, which callers fetch with
 * getImports. The parser moves through the remaining text with nextChar, peekChar, skipSpaces,
 * skipUntil and the token and attribute parsers, and uses mark and reset to look ahead and rewind.
 * matchesIgnoreCase, matches, isDelimiter and the tag-end checks each return to their start
 * position, so they consume nothing.
 */
package org.lanrolin.workflow.script.compiler;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.script.ScriptCompilationContext;
import org.lanrolin.workflow.util.StringManager;

/**
 * A simple input reader used by the parser. It provide a fairly simple
 * interface for input handling including some elementary parsing facilities. A
 * mark facility is also supported. An input stream can be marked at a given
 * location and returned later to that location.
 * 
 */
public class ScriptReader {
	//
	// Implementation notes:
	//
	// The input source is held as a single char[].
	//
	//==================================================================
	private static StringManager sm = StringManager
			.getManager("org.lanrolin.workflow.script");
	/**
	 * Read position in the text. It is set by loadContent, and every read method moves it.
	 */
	private Mark current = null;

	private ScriptCompilationContext context;

	private String encoding = null;

	/**
	 * Import statements cut out of the text, each with its keyword and semicolon, in the order
	 * they appeared; the array is empty when the text has none.
	 */
	private String[] imports = new String[0];

	//==================================================================
	protected ScriptReader(String file, ScriptCompilationContext ctx,
			String encoding) throws WorkflowException, FileNotFoundException {

		this.context = ctx;
		this.encoding = encoding;

		// Files and streams are read as ISO-8859-1 when no encoding is given.
		if (this.encoding == null) {
			this.encoding = "ISO-8859-1";
		}
		loadFile(file, this.encoding);
	}

	//==================================================================
	protected ScriptReader(String content, ScriptCompilationContext ctx)
			throws WorkflowException, FileNotFoundException {

		// The content is already characters, so no encoding is needed and encoding stays null.
		this.context = ctx;
		loadContent(content);
	}

	protected ScriptReader(InputStream istream, ScriptCompilationContext ctx,
			String encoding) throws WorkflowException, FileNotFoundException {

		this.context = ctx;
		this.encoding = encoding;

		if (this.encoding == null) {
			this.encoding = "ISO-8859-1";
		}
		loadStream(istream, this.encoding);
	}

	//==================================================================
	public static ScriptReader createScriptReader(String file,
			ScriptCompilationContext ctx, String encoding)
			throws WorkflowException, FileNotFoundException {

		return new ScriptReader(file, ctx, encoding);
	}

	//==================================================================
	public static ScriptReader createScriptReader(String content,
			ScriptCompilationContext ctx) throws WorkflowException,
			FileNotFoundException {

		return new ScriptReader(content, ctx);
	}

	//==================================================================
	public static ScriptReader createScriptReader(InputStream istream,
			ScriptCompilationContext ctx, String encoding)
			throws WorkflowException, FileNotFoundException {

		return new ScriptReader(istream, ctx, encoding);
	}

	//==================================================================
	public String[] getImports() {

		return this.imports;
	}

	//==================================================================
	public boolean hasMoreInput() throws WorkflowException {

		if (current.cursor >= current.stream.length) {
			return false;
		}
		return true;
	}

	//==================================================================
	public int nextChar() throws WorkflowException {

		if (!hasMoreInput()) {
			return -1;
		}

		int ch = current.stream[current.cursor];

		current.cursor++;

		// A newline starts a new line at column 0, and any other char advances the column. Reading
		// "a\nb" from line L, column C ends at line L+1, column 1.
		if (ch == '\n') {
			current.line++;
			current.col = 0;
		} else {
			current.col++;
		}

		return ch;
	}

	//==================================================================
	// Return the next template data and advance cursor
	String nextContent() {
		// Always takes the char at the cursor, even a '<', then reads on up to the next '<' or the
		// end. The '<' that stops it stays unread, so from "ab<c" it returns "ab" with the cursor
		// on '<'.
		int cur_cursor = current.cursor;
		int len = current.stream.length;
		char ch;

		// The first char is counted here because the loop below starts at the char after it.
		if (peekChar() == '\n') {
			current.line++;
			current.col = 0;
		} else {
			current.col++;
		}

		while (++current.cursor < len) {
			ch = current.stream[current.cursor];

			if (ch == '<')
				break;

			if (ch == '\n') {
				current.line++;
				current.col = 0;
			} else {
				current.col++;
			}
		}

		return new String(current.stream, cur_cursor, current.cursor
				- cur_cursor);
	}

	//==================================================================
	char[] getChars(Mark start, Mark stop) throws WorkflowException {
		// save the current input stream
		Mark oldstart = mark();

		// restart at the old mark
		reset(start);

		CharArrayWriter caw = new CharArrayWriter();

		// Reads until the position equals stop, so the result runs from start up to but not
		// including stop. The earlier position is restored afterwards, so the caller's cursor does
		// not move.
		while (!stop.equals(mark())) {
			caw.write(nextChar());
		}
		caw.close();

		// restore stream
		reset(oldstart);

		return caw.toCharArray();
	}

	//==================================================================
	public int peekChar() {
		// Like nextChar, gives -1 at the end of input.
		if (current.cursor >= current.stream.length) {
			return -1;
		}
		// Does not change the cursor, line or column.
		return current.stream[current.cursor];
	}

	//==================================================================
	public Mark mark() {
		return new Mark(this.current);
	}

	//==================================================================
	public void reset(Mark mark) {
		this.current = new Mark(mark);
	}

	//==================================================================
	public boolean matchesIgnoreCase(String string) throws WorkflowException {

		Mark mark = mark();
		int ch = 0;
		int i = 0;

		do {
			ch = nextChar();

			// Only the input char is lowercased, so the pattern must be written in lowercase. For
			// input "PAGE", matchesIgnoreCase("page") is true but matchesIgnoreCase("Page") is
			// false. The position is restored in both cases.
			if (Character.toLowerCase((char) ch) != string.charAt(i++)) {
				reset(mark);

				return false;
			}
		} while (i < string.length());
		reset(mark);

		return true;
	}

	public boolean matches(String string) throws WorkflowException {

		// Exact, case-sensitive check that also restores the position, so a caller that wants to
		// consume the text must advance separately.
		Mark mark = mark();
		int ch = 0;
		int i = 0;

		do {
			ch = nextChar();

			if ((char) ch != string.charAt(i++)) {
				reset(mark);

				return false;
			}
		} while (i < string.length());
		reset(mark);

		return true;
	}

	//==================================================================
	public void advance(int n) throws WorkflowException {
		// Reads n chars. An n of zero or less does nothing, and past the end nextChar just returns
		// -1.
		while (--n >= 0) {
			nextChar();
		}
	}

	//==================================================================
	public int skipSpaces() throws WorkflowException {

		// Returns how many chars were skipped; 0 if the cursor was already on a non-space char.
		int i = 0;

		while (hasMoreInput() && isSpace()) {
			i++;
			nextChar();
		}
		return i;
	}

	//==================================================================
	public Mark skipUntil(String limit) throws WorkflowException {

		// Returns the mark where limit begins and leaves the cursor just after limit. For "ab%>c"
		// with limit "%>" it returns the mark at '%', and the next read is 'c'. The first char of
		// limit is compared as it is, later ones against the lowercased input. Returns null if
		// limit never appears, with the cursor at the end.
		Mark ret = null;
		int limlen = limit.length();

		ret = mark();

		for (int ch = nextChar(); ch != -1; ch = nextChar()) {
			if (ch == limit.charAt(0)) {
				Mark next = mark();
				int i = 1;

				while (i < limlen) {
					if (Character.toLowerCase((char) nextChar()) != limit
							.charAt(i)) {
						break;
					}

					i++;
				}

				if (i >= limlen) {
					return ret;
				}
				// A failed partial match is read again from its second character.
				reset(next);
			}
			// ret always points at the char about to be read, so when a match is found it marks
			// the match's first char.
			ret = mark();
		}
		return null; // not found
	}

	//==================================================================
	final boolean isSpace() {
		// Any character at or below 32 counts as space, which includes control characters and the
		// end of input (-1), so a token ends there.
		if (peekChar() <= 32) {
			return true;
		}
		return false;
	}

	//==================================================================
	public String parseToken(boolean quoted) throws WorkflowException {
		// Skips leading space, then reads one token. Quoted mode needs a leading double or single
		// quote, reads up to the matching quote and consumes it. A backslash makes the next char
		// literal, so 'a\'b' gives a'b. Reaching the end before the closing quote throws.
		StringBuffer stringBuffer = new StringBuffer();

		skipSpaces();
		stringBuffer.setLength(0);

		int ch = peekChar();

		if (quoted) {
			if ((ch != '"') && (ch != '\'')) {
				throw new WorkflowException(mark() + " "
						+ sm.getString("script.error.attr.quoted"));
			}

			char endQuote = ch == '"' ? '"' : '\'';

			ch = nextChar(); // eat quote

			ch = nextChar();

			for (; (ch != -1) && (ch != endQuote); ch = nextChar()) {
				if (ch == '\\') {
					ch = nextChar();
				}
				stringBuffer.append((char) ch);
			}

			if (ch == -1) {
				throw new WorkflowException(mark() + " "
						+ sm.getString("script.error.quotes.unterminated"));
			}

		} else if (!isDelimiter()) {
			// Unquoted tokens run until a delimiter. A backslash is dropped only before a double
			// quote, single quote, '>' or '%', so a\%b gives a%b. If the cursor is already on a
			// delimiter, the token is empty.
			do {
				ch = nextChar();

				if ((ch == '\\') && ((peekChar() == '"') || (peekChar() == '\'')
						|| (peekChar() == '>') || (peekChar() == '%'))) {
					ch = nextChar();
				}
				stringBuffer.append((char) ch);
			} while (!isDelimiter());
		}

		return stringBuffer.toString();
	}

	//==================================================================
	private void parseAttributeValue(Hashtable into) throws WorkflowException {
		// Reads name="value", with spaces allowed around '='; the value must be quoted. A missing
		// '=' throws with the name in the message. A repeated name overwrites the earlier value in
		// the table.
		skipSpaces();

		String name = parseToken(false);

		skipSpaces();

		if (peekChar() != '=') {
			throw new WorkflowException(mark() + " "
					+ sm.getString("script.error.attr.novalue", new Object[] {
							name }));
		}
		char ch = (char) nextChar();

		skipSpaces();

		String value = parseToken(true);

		skipSpaces();
		into.put(name, value);
	}

	//==================================================================
	public Hashtable parseTagAttributes() throws WorkflowException {
		// Reads attributes until a tag end: '>', '/>', '%>' or '-->'. The ends are only looked at
		// and then rewound, so the caller still finds the terminator at the cursor. A '-', '%' or
		// '/' that does not start an end falls through to parseAttributeValue. End of input
		// throws.
		Hashtable values = new Hashtable(11);

		for (;;) {
			skipSpaces();

			int ch = peekChar();

			if (ch == '>')
				return values;

			if (ch == '-') {
				Mark mark = mark();

				nextChar();
				try {
					if ((nextChar() == '-') && (nextChar() == '>')) {
						return values;
					}
				} finally {
					reset(mark);
				}
			} else if (ch == '%') {
				Mark mark = mark();

				nextChar();
				try {
					if (nextChar() == '>') {
						return values;
					}
				} finally {
					reset(mark);
				}
			} else if (ch == '/') {
				Mark mark = mark();

				nextChar();
				try {
					if (nextChar() == '>') {
						return values;
					}
				} finally {
					reset(mark);
				}
			}
			if (ch == -1) {
				throw new WorkflowException(mark()
						+ " "
						+ sm.getString("script.error.tag.attr.unterminated"));
			}
			parseAttributeValue(values);
		}
	}

	//==================================================================
	// Tell if the next char (without advancing) is a delimiter of the
	// form:
	//
	// DELIM ::= \s | = | > | " | ' | / | -> | -->
	//
	//==================================================================
	private boolean isDelimiter() throws WorkflowException {
		if (isSpace()) {
			return true;
		}
		int ch = peekChar();

		if ((ch == '=') || (ch == '>') || (ch == '"') || (ch == '\'')
				|| (ch == '/')) {
			return true;
		}

		// A '-' is a delimiter only when it starts "->" or "-->"; the lookahead is rewound in
		// every case.
		if (ch == '-') {
			Mark mark = mark();

			nextChar();
			if (((ch = nextChar()) != '>')
					&& ((ch != '-') || (nextChar() != '>'))) {
				reset(mark);

				return false;
			}
			reset(mark);

			return true;
		}
		return false;
	}

	//==================================================================
	//
	// Load the input file.
	//
	//==================================================================
	private void loadFile(String file, String encoding)
			throws WorkflowException, FileNotFoundException {

		loadFile(new File(file), encoding);
	}

	//==================================================================
	//
	// Load the input file.
	//
	//==================================================================
	private void loadFile(File file, String encoding)
			throws WorkflowException, FileNotFoundException {

		// A null argument falls back to the encoding stored in the field.
		if (encoding == null) {
			encoding = this.encoding;
		}

		InputStreamReader reader = null;

		try {
			// The whole file is read in 1024-char chunks before any import is extracted.
			reader = new InputStreamReader(new FileInputStream(file), encoding);

			CharArrayWriter caw = new CharArrayWriter();
			char[] buf = new char[1024];
			int i = 0;

			while ((i = reader.read(buf)) != -1) {
				caw.write(buf, 0, i);
			}
			caw.close();

			String content = new String(caw.toCharArray());

			loadContent(content);

		} catch (FileNotFoundException fnfe) {
			// A missing file is rethrown unchanged so callers can tell it apart; any other failure
			// becomes a WorkflowException that names the file.
			throw fnfe;

		} catch (Throwable ex) {
			throw new WorkflowException(sm.getString(
					"script.error.file.cannot.read", new Object[] { file }));

		} finally {
			// Close failures are ignored so they cannot replace the result or the earlier
			// exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	//==================================================================
	//
	// Extract the import statements and load the remaining content.
	//
	//==================================================================
	private void loadContent(String content) {
		// Each "import" up to the next ';' is cut out as an import line, and the text around it
		// stays. For example, "x import a.B; y" gives "import a.B;" and leaves "x  y".
		// Scanning stops at the first "import" with no ';' after it, and that text stays in the
		// content.
		int pos = 0;
		StringBuffer strBuffer = new StringBuffer();

		for (; (pos = content.indexOf("import")) != -1;) {
			String strimp = content.substring(pos);
			int end = strimp.indexOf(";");

			if (end != -1) {
				strBuffer.append(content.substring(0, pos)).append(strimp.substring(end + 1));
				strimp = strimp.substring(0, end + 1);
				content = strBuffer.toString();
				// The buffer is cleared for the next pass, and each pass searches the shortened
				// content again from its start.
				strBuffer.delete(0, content.length());

				String[] results = null;
				// imports grows by one slot for each statement found.
				results = new String[imports.length + 1];

				System.arraycopy(imports, 0, results, 0, imports.length);

				results[imports.length] = strimp;

				imports = results;
			} else {
				break;
			}
		}
		StringReader reader = new StringReader(content);

		try {
			CharArrayWriter caw = new CharArrayWriter();
			char[] buf = new char[1024];
			int i = 0;

			while ((i = reader.read(buf)) != -1) {
				caw.write(buf, 0, i);
			}
			caw.close();

			// The remaining text becomes the input with a fresh Mark, replacing any earlier
			// position.
			this.current = new Mark(this, caw.toCharArray(), null);

		} catch (IOException ioe) {

		} finally {
			try {
				reader.close();
			} catch (Exception ex) {
			}
		}
	}

	//==================================================================
	//
	// Load the input stream.
	//
	//==================================================================
	private void loadStream(InputStream istream, String encoding)
			throws WorkflowException, FileNotFoundException {
		InputStreamReader reader = null;

		try {
			// Reads the same way as loadFile, but any failure becomes a WorkflowException that
			// names InputStream. Closing the reader also closes the stream.
			reader = new InputStreamReader(istream, encoding);
			CharArrayWriter caw = new CharArrayWriter();
			char[] buf = new char[1024];
			int i = 0;

			while ((i = reader.read(buf)) != -1) {
				caw.write(buf, 0, i);
			}
			caw.close();

			String content = new String(caw.toCharArray());
			loadContent(content);

		} catch (Throwable ex) {
			throw new WorkflowException(sm.getString(
					"script.error.file.cannot.read",
					new Object[] { "InputStream" }));

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}
	}
	//==================================================================
}
