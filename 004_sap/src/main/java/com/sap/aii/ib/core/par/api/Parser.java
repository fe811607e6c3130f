/*
 * Reads back the tag-and-text form that Renderer writes and rebuilds the object through Builders.
 * parse first runs the Scanner over the whole Reader, which turns characters into a flat array of
 * Tokens kept in the shared tokens field. It then hands that array to a Composer. The Composer
 * walks the tokens with a cursor and gets a Builder for the class name from the BuilderFactory. It
 * feeds each field's name and values to that Builder and starts a nested Composer on the sub-array
 * of any value that holds another object. Text between tags, whitespace included, becomes a leaf
 * token, so the Composer's fixed positions reject it.
 */
package com.sap.aii.ib.core.par.api;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * A light-weight XML parser for the purpose to read back objects
 * being serialized with Renderer.
 */
public class Parser {


	/**
	 * The states double as nesting weights: open tags count +1, leaf text 0 and closing tags -1,
	 * and length() sums these to find where a nested object ends. FRESH, HALFOPEN and HALFCLOSED
	 * only occur inside the scanner, between tokens.
	 */
	private static final int STATE_FRESH      =  4;
	private static final int STATE_HALFOPEN   =  2;
	private static final int STATE_OPEN       =  1;
	private static final int STATE_LEAF       =  0;
	private static final int STATE_CLOSED     = -1;
	private static final int STATE_HALFCLOSED = -2;

	// The names of all possible elements
	public static final String[] ELEMENTS = { 					
		"object"	, 
		"class"		, 
		"field"		, 
		"name"		, 
		"value"		};

	private Reader         reader;
	private BuilderFactory factory;
	/**
	 * Filled by Scanner.scan and read by parse; it stays null until a scan completes.
	 */
	private Token[]        tokens;

	public Parser(Reader xml, BuilderFactory factory)
	{
		this.reader = xml;
		this.factory = factory;
	}

	public Object parse() throws ParserException
	{
		// The scan must finish before composing, because the Composer reads the tokens field that
		// the scan fills.
		new Scanner().scan();
		return new Composer(tokens, factory).handleObject();
	}
	
	
	
	/*
	 * This is a representation of a tag or of a leaf.
	 */
	class Token {

		/**
		 * state is STATE_OPEN, STATE_LEAF or STATE_CLOSED. value holds the element name for a tag
		 * and the unescaped text for a leaf.
		 */
		public int    state;
		public String value;

		public Token(int state, String value)
		{
			this.state = state;
			this.value = value;
		}

	}

	
	
	
	
	/*
	 * The Composer receives a list of tokens and creates the object.
	 * If a label indicates an inner object, the Composer creates another Composer
	 * for this object, respecting the boundaries.
	 */
	class Composer {

		private Builder   builder;
		private Token[]   tokens;
		/**
		 * Cursor into tokens. Each handle method checks the tokens at x and then moves x past what
		 * it consumed.
		 */
		private int       x;

		/**
		 * The Builder is resolved later, in handleClass, from the enclosing parser's factory; the
		 * factory argument is not stored here.
		 */
		public Composer(Token[] tokens, BuilderFactory factory)
		{
			this.tokens  = tokens;
		}
        
		public Object handleObject() throws ParserException
        {
			x = 0;

			// Five tokens is the smallest object: <object>, <class>, the class name, </class> and
			// </object>. An object without fields has exactly these five.
			if (tokens != null && tokens.length >= 5)
			{
				boolean ok = true;
				ok = ok && tokens[x                 ].state == STATE_OPEN;
				ok = ok && tokens[x                 ].value.equals(ELEMENTS[0]);
				ok = ok && tokens[tokens.length - 1 ].state == STATE_CLOSED;
				ok = ok && tokens[tokens.length - 1 ].value.equals(ELEMENTS[0]);

				if (!ok)
				{
					throw new ParserException(
						"Unsupported XML structure: element 'object'");
				}

				// Steps past the opening object token that was checked above.
				x++;
				handleClass();

				// Now x points to the first field

				while (x < tokens.length - 1)
				{
					handleField();
				}
				// The loop stops on the last token, the </object> checked above, and this step
				// moves x past it to tokens.length.
				x++;

				// create runs only after every field has been passed to the Builder.
				return builder.create();
			}
			else
			{
				throw new ParserException(
					"Missing tokens");
			}

        }

		private void handleClass() throws ParserException
		{
            // Needs three tokens: <class>, the name leaf and </class>.
            if (tokens.length < x + 3)
            {
                throw new ParserException(
                    "Missing tokens");
            }

			boolean ok = true;
			ok = ok && tokens[x     ].state == STATE_OPEN;
			ok = ok && tokens[x     ].value.equals(ELEMENTS[1]);
			ok = ok && tokens[x + 1 ].state == STATE_LEAF;
			ok = ok && tokens[x + 2 ].state == STATE_CLOSED;
			ok = ok && tokens[x + 2 ].value.equals(ELEMENTS[1]);

			if (!ok)
			{
				throw new ParserException(
						"Unsupported XML structure: element 'class'");
			}        			

			// The leaf text is the class name that Renderer wrote in beginObject. The factory
			// declares ParserException, for example for a name it cannot handle.
			builder = factory.newInstance(tokens[x + 1].value);
			x += 3;
		}

		private void handleField() throws ParserException
		{
            // Five tokens is the least a field can take: <field>, <name>, the leaf, </name>, and
            // one more token, which is </field> when the field has no value.
            if (tokens.length < x + 5)
            {
                throw new ParserException(
                    "Missing tokens");
            }

			boolean ok = true;
			ok = ok && tokens[x].state == STATE_OPEN;
			ok = ok && tokens[x].value.equals(ELEMENTS[2]);

			if (!ok)
			{
				throw new ParserException(
						"Unsupported XML structure: element 'field'");
			}        			

			x++;
			String name = handleName();
			List values = new ArrayList();
			// Reads values until the next token is not an opening value tag. A field can therefore
			// carry zero or more values, and the Builder gets them in order as one array.
			while (hasNextValue())
			{
				values.add(handleValue());
			}
			builder.set(name, values.toArray());

			// Steps over the token that follows the last value, which Renderer writes as </field>.
			x++;
		}

		private boolean hasNextValue()
		{
			boolean ok = true;
			// The bounds check comes first, so a field at the end of the array returns false
			// instead of indexing past it.
			ok = ok && tokens.length > x;
			ok = ok && tokens[x].state == STATE_OPEN;
			ok = ok && tokens[x].value.equals(ELEMENTS[4]);
			return ok;
		}

		private String handleName() throws ParserException
		{

            if (tokens.length < x + 3)
            {
                throw new ParserException(
                    "Missing tokens");
            }

			boolean ok = true;
			ok = ok && tokens[x     ].state == STATE_OPEN;
			ok = ok && tokens[x     ].value.equals(ELEMENTS[3]);
			ok = ok && tokens[x + 1 ].state == STATE_LEAF;
			ok = ok && tokens[x + 2 ].state == STATE_CLOSED;
			ok = ok && tokens[x + 2 ].value.equals(ELEMENTS[3]);

			if (!ok)
			{
				throw new ParserException(
						"Unsupported XML structure: element 'name'");
			}        			

			String name = tokens[x + 1].value;
			x += 3;
			return name;

		}

		private Object handleValue() throws ParserException
        {
            if (tokens.length < x + 3)
            {
                throw new ParserException(
                    "Missing tokens");
            }

			boolean ok = true;
			ok = ok && tokens[x   ].state == STATE_OPEN;
			ok = ok && tokens[x   ].value.equals(ELEMENTS[4]);

			if (!ok)
			{
				throw new ParserException(
						"Unsupported XML structure: element 'value'");
			}        			

			x++;

			Object value = null;

			// After <value> there are three cases. A leaf gives its text as a String. An opening
			// tag starts a nested object, whose whole span is copied and composed recursively. An
			// immediate </value> gives the empty string, because Renderer writes an empty String
			// as <value></value>.
			if (tokens[x].state == STATE_LEAF)
			{
				value = tokens[x].value;
				x++;
			}
			else if (tokens[x].state == STATE_OPEN)
			{
				// For a nested object, the span runs from its <object> to its matching </object>.
				// x then jumps past the whole span and lands on the closing </value>.
				int length = length();
				Token[] subtokens = new Token[length];
				System.arraycopy(tokens, x, subtokens, 0, length);
				Composer comp = new Composer(subtokens, factory);
				value = comp.handleObject();
				x += length;
			}
			else if (tokens[x].state == STATE_CLOSED)
			{
				value = "";
			}

			// Whichever case ran, x must now sit on </value>.
			ok = ok && tokens[x   ].state == STATE_CLOSED;
			ok = ok && tokens[x   ].value.equals(ELEMENTS[4]);

			if (!ok)
			{
				throw new ParserException(
						"Unsupported XML structure: element 'value'");
			}        			

			x++;

			return value;

		}

		/*
		 * This returns the count of tokens at a defined position, e.g. during
		 * reading the value of a field.
		 */
		private int length() throws ParserException
		{
			// Sums the token states starting at x. For example, <object> gives 1, <class> 2, the
			// name 2, </class> 1, and so on down to </object> at 0. The count stops at the token
			// that brings the depth back to zero.
			int length = 0;
			int indent = 0;

			while (x + length < tokens.length)
			{
				indent += tokens[x + length].state;
				length++;
				if (indent <= 0)
				{
					return length;
				}
			}

			throw new ParserException(
					"Malformend XML structure: there are open " +
					"elements although the end of the XML is reached. ");

		}

	}
	
	
	
	
	
	/*
	 * this can be used to scan the serialized xml and return a list of
	 * tokens for the extraction of the object through the Composer
	 */
	class Scanner {

		/**
		 * state is the scanner state, c the last character read, b the text of the token being
		 * built, and t the collected Tokens.
		 */
		private int        state;
		private char       c;
		private StringBuffer  b;
		private List t;

		public Scanner()
		{
			state = STATE_FRESH;
			b     = new StringBuffer();
			t     = new ArrayList();
		}

		/**
		 * IOExceptions from the Reader are rethrown as ParserException with their message. The
		 * List is then copied into the array that the Composer reads.
		 */
		public void scan() throws ParserException
		{

			try 
			{

				boolean goon = true;

				while (goon)
				{
					goon = next();
				}
			}
			catch (IOException e)
			{
				throw new ParserException(e.getMessage());
			}

            tokens = new Token[t.size()];
            Iterator it = t.iterator();
            int index = 0;
            while (it.hasNext())
            {
                Token tok = (Token) it.next();
                tokens[index] = tok;
                index++;
            }

		}

        /*
         * Reads one character and advances the state machine. Returns false
         * when the input ends in the fresh state; an end of input in any other
         * state is an incomplete XML.
         */
        private boolean next() throws IOException, ParserException
        {

            int i;
            i = reader.read();
            if (i == -1)
            {
                if (state == STATE_FRESH)
                {
                    return false;
                }
                else
                {
                    throw new ParserException(
                        ParserException.createMsg_INCOMPLETE_XML());
                }
            }
            else
            {
                c = (char) i;
            }
            
            // Transitions work as follows. Text in FRESH starts a leaf. '<' opens a tag
            // (HALFOPEN), and a '/' right after it marks a closing tag (HALFCLOSED). The first
            // name character switches to OPEN or CLOSED, and these collect the name until '>'
            // emits the token. A '<', '/' or '>' where the state does not expect one aborts
            // through complain.
            switch (state) 
			{

				case STATE_FRESH:

                    if (c == '<')
                        state = STATE_HALFOPEN;
                    else if (c == '/')
                        complain();                    
                    else if (c == '>')
                        complain();                    
                    else
                    {
                        // A leaf starts with a fresh buffer that holds this character.
                        b = new StringBuffer().append(c);
                        state = STATE_LEAF;
                    }
						
				    break;
					
				case STATE_LEAF:
						
                    if (c == '<')
                    {
                        // A leaf ends where the next tag begins, so its token is emitted before
                        // the state switches.
                        append();
                        state = STATE_HALFOPEN;
                    }
                    else if (c == '/')
                        complain();                    
                    else if (c == '>')
                        complain();                    
                    else
                        b.append(c);
					
					break;
					
				case STATE_OPEN:
						
                    if (c == '<')
                        complain();
                    else if (c == '/')
                        complain();                    
                    else if (c == '>')
                    {
                        // The tag name is complete; it is checked against ELEMENTS and emitted
                        // with state OPEN.
                        append();
                        state = STATE_FRESH;
                    }
                    else
                        b.append(c);
					
					break;
					
				case STATE_CLOSED:
						
                    if (c == '<')
                        complain();
                    else if (c == '/')
                        complain();                    
                    else if (c == '>')
                    {
                        append();
                        state = STATE_FRESH;
                    }
                    else
                        b.append(c);
						
					break;
					
				case STATE_HALFOPEN:
						
                    if (c == '<')
                        complain();
                    else if (c == '/')
                        state = STATE_HALFCLOSED;                    
                    else if (c == '>')
                        complain();
                    else
                    {
                        b.append(c);
                        state = STATE_OPEN;
                    }
						
					break;
					
				case STATE_HALFCLOSED:

                    if (c == '<')
                        complain();
                    else if (c == '/')
                        complain();                    
                    else if (c == '>')
                        complain();
                    else
                    {
                        b.append(c);
                        state = STATE_CLOSED;
                    }

					break;
					
			}

            return true;			
				
		}

        /**
         * Emits a token typed by the current state. Tag names must be one of ELEMENTS, and leaf
         * text is unescaped. The buffer is then reset.
         */
        private void append() throws ParserException
        {
            String s = b.toString();
            if (state == STATE_OPEN || state == STATE_CLOSED)
            {
                check(s);
            }
            else if (state == STATE_LEAF)
            {
                s = replace(s);
            }
            t.add(new Token(state, s));
            b = new StringBuffer();
        }
        
        private String replace(String s)
        {
            return Replacement.reconvert(s, Replacement.XML);
        }
        
        /**
         * Reports the offending character together with the text buffered before it.
         */
        private void complain() throws ParserException
        {
            throw new ParserException(
                ParserException.createMsg_UNEXPECTED_CHAR(
                    new Character(c).toString(), b.toString()));            
        }

        private void complain(String message) throws ParserException
        {
            throw new ParserException(message);
        }
        
        /**
         * Accepts the name only if it equals one of ELEMENTS; any other tag fails the whole parse.
         */
        private void check(String element) throws ParserException
        {
            boolean ok = false;
            
            for (int i = 0; i < ELEMENTS.length; i++)
            {
                ok = ok || ELEMENTS[i].equals(element); 
            }
            
            if (!ok)
            {
				throw new ParserException(
						ParserException.createMsg_ILLEGAL_ELEMENT_NAME(element));
            }
            
        }
			
		}

	}
