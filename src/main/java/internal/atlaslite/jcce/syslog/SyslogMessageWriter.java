package internal.atlaslite.jcce.syslog;

import internal.atlaslite.jcce.io.MemoryOutputStream;
import internal.atlaslite.jcce.logging.driver.configuration.ControlCharacterAction;
import internal.atlaslite.jcce.util.ArrayUtil;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.HexUtil;
import internal.atlaslite.jcce.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
*Provides a method for writing compliant syslog messages
*using individual write method calls. Note that syslog
*messages are usually interleaved as individual datagrams
*or are line-delimited records interleaved in a file
**/
public class SyslogMessageWriter implements SyslogDefinitions
{
	/**
	*RFC3339-formatted date-time with millisecond precision
	*and a signed zone offset
	**/
	public static final String DEFAULT_TIME_FORMAT_STRING = 
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	private final OutputStream m_out;
	private final MemoryOutputStream m_buffer;
	private final Writer m_asciiWriter;
	private final Writer m_utf8Writer;
	private final String m_pen;//As string with leading '@' for written SD-IDs
	private String m_timeFormatString = DEFAULT_TIME_FORMAT_STRING;
	private SimpleDateFormat m_timeFormatter;
	private ControlCharacterAction m_controlCharacterAction =
		ControlCharacterAction.PASSTHRU;
	private String m_newlineReplacement = null; //No replacement
	private Collection<? extends String> m_registeredSDIDs = null; //Global only
	private int m_maxMessageLen = 2048;
	private int m_messageLen;
	private int m_droppedOctetsCount;
	private boolean m_headerWritten;
	private boolean m_msgWritten;

	/**
	*Creates a writer with no PEN defined; STRUCTURED-DATA SD-IDs are
	*therefore written without a PEN suffix
	**/
	public SyslogMessageWriter(OutputStream out)
	{ this( out, null ); }

	/**
	*Creates a writer with the specified PEN defined. If iPEN is 0 or negative,
	*the behavior is the same as calling
	*{@link #SyslogMessageWriter(OutputStream)}; otherwise the behavior is the
	*same as calling {@link #SyslogMessageWriter(OutputStream, String)}
	**/
	public SyslogMessageWriter(OutputStream out, int iPEN)
	{
		this
		(
			out,

			( iPEN > 0 )?
				Integer.toString( iPEN ):
				null
		);
	}

	/**
	*Creates a writer for message writes for the specified output stream.
	*The caller is responsible for closing {@code out} as needed. If
	*{@code strPEN} is defined, SD-IDs which are not registered global
	*SD-IDs are written with "@" and the PEN appended; if the SD-ID and the
	*PEN together exceed 32 characters, the SD-ID is shortened by the PEN's
	*length without any indication
	**/
	public SyslogMessageWriter(OutputStream out, String strPEN)
	{ this( out, strPEN, null, null ); }

	/**
	*Creates a writer for message writes for the specified output stream with
	*the specified character encoders. The caller is responsible for closing
	*{@code out} as needed. If {@code asciiEncoder} is not null, then the
	*encoder must be for the {@linkplain StandardCharsets#US_ASCII US-ASCII}
	*character set; likewise, if {@code utf8Encoder} is not null, then the
	*encoder must be for the {@linkplain StandardCharsets#UTF_8 UTF-8} character set
	**/
	public SyslogMessageWriter
	(
		OutputStream out,
		String strPEN,
		CharsetEncoder asciiEncoder,
		CharsetEncoder utf8Encoder
	)
	{
		m_buffer = new MemoryOutputStream( 2048 );
		m_out = out;

		/**
		*If no ASCII character encoder is specified, create
		*a default one. Otherwise, check that the encoder
		*is for the correct US-ASCII character set
		**/
		if ( null == asciiEncoder )
		{ asciiEncoder = StandardCharsets.US_ASCII.newEncoder(); }
		else
		{
			if ( !StandardCharsets.US_ASCII.equals( asciiEncoder.charset() ) )
			{
				throw
				new IllegalArgumentException
				(
					"Illegal charset for ASCII charset encoder"
				);
			}
		}

		/**
		*If no UTF-8 encoder is specified, create
		*a default one. Otherwise, check that the encoder
		*is for the correct UTF-8 character set
		**/
		if ( null == utf8Encoder )
		{ utf8Encoder = StandardCharsets.UTF_8.newEncoder(); }
		else
		{
			if ( !StandardCharsets.UTF_8.equals( utf8Encoder.charset() ) )
			{
				throw
				new IllegalArgumentException
				(
					"Illegal charset for UTF-8 charset encoder"
				);
			}
		}

		/**
		*Create writers for the ascii and utf-8 encoders
		**/
		m_asciiWriter = new OutputStreamWriter( getBuffer(), asciiEncoder );
		// Both writers buffer internally over the same memory stream, which is why every switch
		// between them is preceded by a flush.
		m_utf8Writer = new OutputStreamWriter( getBuffer(), utf8Encoder );

		//Save the PEN
		m_pen = StringUtil.isDefined( strPEN )? ( '@' + strPEN ): null;

		//Set character-action defaults
		setControlCharacterAction( null );

		//Reset
		resetMessage();
	}

	/**
	*Returns the underlying output-stream to which message
	*output is sent. Mutating access to this output
	*stream may result in undefined behavior
	**/
	public OutputStream getOut() { return m_out; }
	
	/**
	*Returns the underlying memory-stream used buffer in-progress writes;
	*no mutating access to the buffer content is recommended
	**/
	protected MemoryOutputStream getBuffer() { return m_buffer; }
	
	/**
	*Returns the writer which writes to {@link #getBuffer()}
	*and which handles US-ASCII-limited writes
	**/
	protected Writer getAsciiWriter() { return m_asciiWriter; }

	/**
	*Returns the writer which writes to {@link #getBuffer()}
	*and which handles UTF-8-limited writes
	**/
	protected Writer getUtf8Writer() { return m_utf8Writer; }

	/**
	*Returns the private-enterprise number
	*used to define private structured data SD-IDs;
	*may be {@code null} if private-enterprise identifiers
	*aren't required
	**/
	protected String getPEN() { return m_pen; }

	/**
	*Returns the date formatter to use for formatting
	*message timestamps; the time-format can be set
	*using {@link #setTimeFormatString(String)}; a date
	*formatter must be returned and cannot be {@code null}.
	**/
	protected SimpleDateFormat getTimeFormatter()
	{
		// The formatter is built lazily and discarded whenever the format string changes.
		// SimpleDateFormat is not thread-safe, so one writer should not be shared across threads.
		if ( null == m_timeFormatter )
		{ m_timeFormatter = new SimpleDateFormat( getTimeFormatString() ); }
		
		return m_timeFormatter;
	}

	/**
	*Returns the number of gross (all-inclusive) octet count of the current
	*pending message
	**/
	public int getMessageLen() { return m_messageLen; }

	/**
	*Returns {@code true} if the {@link #getMessageLen() current} message
	*length is greater than or equal to the {@link #getMaxMessageLen()
	*max-message-length}
	**/
	public boolean isFull() { return getMessageLen() >= getMaxMessageLen(); }

	/**
	*Returns the date-time format to apply to the message
	*timestamp; returns the underlying object value, if set, and the
	*default when no underlying value is set
	**/
	public String getTimeFormatString() { return m_timeFormatString; }

	/**
	*Sets or clears the date-time format to apply to the message
	*timestamp. Note that {@link #DEFAULT_TIME_FORMAT_STRING} is used when
	*no member value is set; setting a value of {@code null} (or an empty
	*string) restores the default
	**/
	public void setTimeFormatString(String strTimeFormatString)
	{
		//Clear the formatter
		m_timeFormatter = null;

		if ( StringUtil.isDefined( strTimeFormatString ) )
		{ m_timeFormatString = strTimeFormatString; }
		else
		{ m_timeFormatString = DEFAULT_TIME_FORMAT_STRING; }
		return;
	}

	/**
	*Returns the {@link ControlCharacterAction} to apply to a
	*control character encountered in a syslog message; in
	*all cases, the default is {@code PASSTHRU}, meaning
	*control  characters are sent without change. Note that
	*an action is always defined, even if no underlying value
	*is set
	**/
	public ControlCharacterAction getControlCharacterAction()
	{ return m_controlCharacterAction; }

	/**
	*Sets or clears the {@link ControlCharacterAction} to
	*apply to a control character encountered in a syslog message.
	*Note that by default no action is performed
	*(action {@code PASSTHRU} is enabled); setting {@code null}
	*restores the default
	**/
	public void setControlCharacterAction(ControlCharacterAction action)
	{
		m_controlCharacterAction =
			( null != action )?
				action:
				ControlCharacterAction.PASSTHRU;
		return;
	}

	/**
	*Returns the string replacement value for linefeeds (0x0A);
	*if no underlying value is set, linefeeds are handled like
	*any other control character. Note that using
	*{@linkplain ControlCharacterAction#HEX hex-encoding}
	*as the control character action will generate {@code "0A"}
	**/
	public String getNewlineReplacement() { return m_newlineReplacement; }

	/**
	*Sets or clears the string replacement value for linefeeds (0x0A);
	*setting a value of {@code null} clears the member. If the specified
	*replacement is defined, its literal-form will be used as the
	*replacement string; if the string itself
	*{@linkplain StringUtil#isDefined(CharSequence) isn't defined}, then
	*{@code null} (rather than the empty string) is assigned as the replacement
	**/
	public void setNewlineReplacement(String strNewlineReplacement)
	{
		//If what is to be set is defined
		if ( StringUtil.isDefined( strNewlineReplacement ) )
		{
			//Clear the underlying member and use the string-writer to
			//receive streamed writes of 'literal-form'-generating characters
			m_newlineReplacement = null;
			// The replacement is escaped once here so that writeValue can insert it verbatim
			// later. A StringWriter never throws, so the caught IOException cannot occur.
			StringWriter sw = new StringWriter();

			try
			{
				//Write the string as 'literal-form'
				writeValue( sw, strNewlineReplacement );
			} catch (IOException ioex) { /*swallow; this will never happen*/ }

			//Create/assign as the escaped result
			strNewlineReplacement = sw.toString();
		}
		
		// If escaping leaves an empty string, the replacement becomes null rather than empty, and
		// linefeeds then fall back to the control character action.
		m_newlineReplacement = StringUtil.notEmpty( strNewlineReplacement );
	}

	/**
	*Returns the collection of IANA-registered structured-data identifiers
	*(SD-ID) available at the global scope; {@link #REGISTERED_SD_IDS}
	*are always included, even though those values can't be cleared
	**/
	public Collection<? extends String> getRegisteredSDIDs()
	{
		return
			( null == m_registeredSDIDs )?
				REGISTERED_SD_IDS:
				m_registeredSDIDs;
	}

	/**
	*Replaces (or clears) the additional structured-data IDs (SD-ID) of the
	*global scope; such SD-IDs are thereafter written without the appended
	*"@" and PEN. The specified values are combined with
	*{@link #REGISTERED_SD_IDS}, which always exist in the global scope;
	*an empty or {@code null} collection leaves only those
	**/
	public void addRegisteredSDIDs(Collection<? extends String> coll)
	{
		//First set/clear the value to force a call to getRegisteredSDIDs()
		//to get a new value
		m_registeredSDIDs = null;

		//If values are specified, add them
		if ( !CollectionUtil.isEmpty( coll ) )
		{
			//? Create space for all possible values
			Collection<String> builder =
				new HashSet<String>
				(
					CollectionUtil.getHashInitialCapacity
					(
						REGISTERED_SD_IDS.size() + coll.size()
					)
				);
	
			//Populate with registered values (must ALWAYS exist in global scope)
			builder.addAll( REGISTERED_SD_IDS );
	
			//Add the specified values
			builder.addAll( coll );
	
			//Make the value unmodifiable and assign
			m_registeredSDIDs =
				Collections.unmodifiableCollection( builder );
		}
	}

	/**
	*Returns the max message size allowed by this writer; default is
	*2048; if any message data is discarded, the discarded data is
	*reflected in {@link #getDroppedOctetsCount()}
	**/
	public int getMaxMessageLen() { return m_maxMessageLen; }

	/**
	*Sets the max message size to the specified value of iMessageLen.
	*If iMessageLen is less than 480, then iMessageLen will be set to 480.
	*If any message data is discarded, then the discarded data is
	*reflected in {@link #getDroppedOctetsCount()}
	**/
	public void setMaxMessageLen(int iMessageLen)
	{
		//? The minimum necessary is 480
		if ( iMessageLen < 480 )
		{ iMessageLen = 480; }
	
		//Set the maximum message length
		m_maxMessageLen = iMessageLen;
		return;
	}

	/**
	*Returns the total number of octets which were dropped for the
	*current message; the count is reset when a new message is begun.
	*The returned count includes any octets dropped from the total of
	*any attached STRUCTURED-DATA
	**/
	public int getDroppedOctetsCount() { return m_droppedOctetsCount; }

	/**
	*Returns {@code true} if the HEADER portion of the message has been written
	**/
	public boolean isHEADERWritten() { return m_headerWritten; }

	/**
	*Sets the receiver's HEADER-written flag indicating that the
	*HEADER portion of the message has been written and other operations
	*such as writing STRUCTURED-DATA blocks can thereafter be performed
	**/
	protected void setHEADERWritten() { m_headerWritten = true; }

	/**
	*Returns {@code true} if the MSG portion of the message has been written
	**/
	public boolean isMSGWritten() { return m_msgWritten; }

	/**
	*Sets the receiver's MSG-written flag indicating that the
	*MSG portion of the message has been written
	**/
	protected void setMSGWritten() { m_msgWritten = true; }

	/**
	*Writes the specified header fields to the current message; writeHeader()
	*must be called prior to writing any additional content. Note that
	*HOSTNAME, APP-NAME, PROCID and MSGID are truncated to 255, 48, 128
	*and 32 characters respectively, and all invalid characters (spaces,
	*control characters, etc.) are NOT escaped nor are they removed
	**/
	public void writeHeader
	(
		SyslogFacility facility,
		SyslogSeverity severity,
		String strVERSION,
		final Date timestamp,
		String strHOSTNAME,
		String strAPPNAME,
		String strPROCID,
		String strMSGID
	)
	throws IOException
	{
		writeHeader
		(
			new SyslogHeader()
			{
				public SyslogFacility getFacility() { return facility; }
				public SyslogSeverity getSeverity() { return severity; }
				public String getVersion() { return strVERSION; }
				public Date getTimestamp() { return timestamp; }
				public String getHostname() { return strHOSTNAME; }
				public String getAppName() { return strAPPNAME; }
				public String getProcId() { return strPROCID; }
				public String getMsgId() { return strMSGID; }
			}
		);
		return;
	}

	/**
	*Writes the specified header fields to the current message; writeHeader()
	*must be called prior to writing any additional content
	**/
	public void writeHeader(SyslogHeader header) throws IOException
	{
		//Check writer state
		if ( isHEADERWritten() )
		{ throw new IllegalStateException( "HEADER already written" ); }

		//Extract/validate values
		Date timestamp = header.getTimestamp();
		timestamp = ( null != timestamp )? timestamp: new Date();

		SyslogFacility facility = header.getFacility();
		facility = ( null != facility )? facility: SyslogFacility.USER;

		SyslogSeverity severity = header.getSeverity();
		severity = ( null != severity )? severity: SyslogSeverity.INFORMATIONAL;

		String strVERSION = header.getVersion();
		strVERSION = ( StringUtil.isDefined( strVERSION ) )? strVERSION: "1";

		//Calculate the priority field
		String strPRI = Integer.toString( facility.getIntValue() * 8 + severity.getIntValue() );

		//+++ Write the header text
		//PRI and VERSION
		getAsciiWriter().write( '<' );
		getAsciiWriter().write( strPRI );
		getAsciiWriter().write( '>' );
		getAsciiWriter().write( strVERSION );

		//Write the timestamp
		getAsciiWriter().write( ' ' );
		getAsciiWriter().write( getTimeFormatter().format( timestamp ) );

		//Write the hostname, app-name, procid, msgid
		writeValueOrNil( header.getHostname(), 255 );
		writeValueOrNil( header.getAppName(), 48 );
		writeValueOrNil( header.getProcId(), 128 );
		writeValueOrNil( header.getMsgId(), 32 );

		//Write the final space before the structured data -block
		getAsciiWriter().write( ' ' );
		getAsciiWriter().flush();

		//Write/append the now-complete buffer to the specified stream
		getBuffer().writeTo( getOut() );

		//Save the message length
		m_messageLen = getBuffer().size(); //Note that HEADER must ALWAYS fit

		//HEADER has been written for this message
		setHEADERWritten();
	}

	private void writeValueOrNil(String str, int maxLen)
	throws IOException
	{
		//+++ HOSTNAME, APP-NAME, PROCID, MSGID
		//Write the separating space
		getAsciiWriter().write( ' ' );

		//If the value is specified
		int iLen;
		if ( StringUtil.isDefined( str ) )
		{
			//Get the length to write
			iLen = str.length();

			//Prevent writing too many characters
			iLen = ( str.length() > maxLen )? maxLen: iLen;

			//Write the value
			getAsciiWriter().write( str, 0, iLen );
		}
		else
		{ getAsciiWriter().write( '-' ); } //Element not specified
		return;
	}

	private void writeSdId(String strSDID)
	throws IOException
	{
		//Must be present and must contain at least one character
		if ( !StringUtil.isDefined( strSDID ) )
		{ throw new IllegalArgumentException("Invalid syslog SD-ID: must be at least one character"); }

		//SD-ID can't be longer than 32 characters; truncate if necessary
		int iLen = strSDID.length();
		iLen = ( strSDID.length() > 32 )? 32: iLen;

		//Check that there's space for the PEN
		boolean bSDIDIsLocalScopeSpecific = false;
		boolean bPENValid =
			StringUtil.isDefined( getPEN() ) &&
			!getRegisteredSDIDs().contains( strSDID );
		if ( bPENValid )
		{
			//SD-ID scope
			bSDIDIsLocalScopeSpecific = true;

			//If the PEN wouldn't fit, shorten the SD-ID
			iLen = ( iLen + getPEN().length() > 32 )?
				( iLen-getPEN().length() ):
				iLen;

			//Make sure there's at least a one-character SD-ID
			iLen = ( iLen < 0 )? 1: iLen;
		}

		//Write the SD-ID
		getAsciiWriter().write( strSDID, 0, iLen );

		//If the SD-ID scope is 'scope-specific'
		if ( bSDIDIsLocalScopeSpecific )
		{
			//PEN checked for validity above
			getAsciiWriter().write( getPEN() );
		}
		return;
	}

	private void writeSdName(String strSDName)
	throws IOException
	{
		//Must be present and must contain at least one character
		if ( !StringUtil.isDefined( strSDName ) )
		{ throw new IllegalArgumentException("Invalid syslog SD-NAME: must be at least one character"); }

		//SD-NAME can't be longer than 32 characters; truncate if necessary
		int iLen = strSDName.length();
		iLen = ( strSDName.length() > 32 )? 32: iLen;

		//Write the SD-NAME
		getAsciiWriter().write( strSDName, 0, iLen );
		return;
	}

	/**
	*Writes an open and close SD-ID block as {@code "[" SD-ID "]"}; the
	*[ and ] characters are excluded from the SD-ID length limit, and the PEN
	*is applied against SD-ID if required
	**/
	public boolean writeStructuredData(String strSDID) throws IOException
	{ return writeStructuredData( strSDID, null, null ); }

	/**
	*Writes an open and close SD-ID block as [SD-ID SD-NAME="SD-VALUE"]; SD-ID is
	*required but SD-NAME and SD-VALUE are optional to support elements like
	*[udp@0] which are required to be sent without any SD-NAME and SD-VALUE). Note
	*that an undefined SD-NAME omits the parameter, and an undefined SD-VALUE is
	*sent as an empty string (retaining the string quote marks)
	**/
	public boolean writeStructuredData(String strSDID, String strSDName, String strSDValue)
	throws IOException
	{
		//If the HEADER block has not been written
		if ( !isHEADERWritten() )
		{ throw new IllegalStateException( "HEADER not yet written" ); }

		//If the MSG block has been written
		if ( isMSGWritten() )
		{ throw new IllegalStateException( "MSG already written; STRUCTURED-DATA cannot be written" ); }

		//Clear the message buffer
		getBuffer().truncate( 0 );

		//Write the SD-ID name [
		getAsciiWriter().write( '[' );

		//Write the SD-ID
		writeSdId( strSDID );

		//If valid SD-NAME
		if ( StringUtil.isDefined( strSDName ) )
		{
			//Write the separating space SD-ID SD-NAME=\"SD-VALUE\"
			getAsciiWriter().write( ' ' );

			//Write the SD-NAME
			writeSdName( strSDName );

			//Write the SD-NAME =\"
			getAsciiWriter().write( "=\"" );

			//If the SD-VALUE is defined, escape/write it
			if ( StringUtil.isDefined( strSDValue ) )
			{
				//Flush the ascii section
				getAsciiWriter().flush();

				//Write the SD-VALUE
				writeValue( strSDValue );

				//Flush the utf-8 section
				getUtf8Writer().flush();
			}

			//Write the SD-NAME =\"SD-VALUE"
			getAsciiWriter().write( '"' );
		}

		//Write the SD-ID name ]
		getAsciiWriter().write( ']' );

		//Flush the ascii section
		getAsciiWriter().flush();

		//Calculate the new length
		int len = getBuffer().size();

		//If the buffer length fits...
		boolean bFits = !( ( getMessageLen() + len ) > getMaxMessageLen() );
		// The block is only written when it fits in full; a rejected block still counts its octets
		// as dropped, and later smaller blocks may still fit.
		if ( bFits )
		{
			//...write/append current message content to specified stream
			getBuffer().writeTo( getOut() );

			//Update the message length
			m_messageLen += len;
		}
		else
		{ m_droppedOctetsCount += len; }
		return bFits;
	}

	/**
	*Writes an open and close SD-ID block as [SD-ID {SD-NAME="SD-VALUE"}]; SD-ID
	*is required, but SD-NAME and SD-VALUE are optional to support elements like
	*[udp@0] which are required to be sent without any SD-NAME and SD-VALUE).
	**/
	public boolean writeStructuredData
	(
		String strSDID,
		Map<? extends String,? extends String> mapSDNameToSDValue
	)
	throws IOException
	{
		//If the HEADER block has not been written
		if ( !isHEADERWritten() )
		{ throw new IllegalStateException( "HEADER not yet written" ); }

		//If the MSG block has been written
		if ( isMSGWritten() )
		{ throw new IllegalStateException( "MSG already written; STRUCTURED-DATA cannot be written" ); }

		//Clear the message buffer
		getBuffer().truncate( 0 );

		//Write the SD-ID name [
		getAsciiWriter().write( '[' );

		//Write the SD-ID
		writeSdId( strSDID );

		//If values are specified...
		if ( !CollectionUtil.isEmpty( mapSDNameToSDValue ) )
		{
			//...for each specified value
			for ( Map.Entry<? extends String,? extends String> entry : mapSDNameToSDValue.entrySet() )
			{
				//SD-NAME is required to be defined/non-empty; skip otherwise
				boolean bHasSdName = StringUtil.isDefined( entry.getKey() );
				if ( bHasSdName )
				{
					//Write the separating space SD-NAME=\"SD-VALUE\"
					getAsciiWriter().write( ' ' );

					//Write the SD-NAME (write of invalid-length adjusts value)
					writeSdName( entry.getKey() );

					//Write the SD-NAME =\"
					getAsciiWriter().write( "=\"" );

					//If the SD-VALUE is defined, escape/write it
					if ( StringUtil.isDefined( entry.getValue() ) )
					{
						//Flush the ascii section
						getAsciiWriter().flush();

						//Write the SD-VALUE
						writeValue( entry.getValue() );

						//Flush the utf-8 section
						getUtf8Writer().flush();
					}

					//Write the SD-VALUE"
					getAsciiWriter().write( '"' );
				}
			}
		}

		//Write the SD-ID name ]
		getAsciiWriter().write( ']' );

		//Flush the ascii section
		getAsciiWriter().flush();

		//Calculate the new length
		int len = getBuffer().size();

		//If the buffer length fits...
		boolean bFits = !( ( getMessageLen() + len ) > getMaxMessageLen() );
		if ( bFits )
		{
			//...write/append current message content to specified stream
			getBuffer().writeTo( getOut() );

			//Update the message length
			m_messageLen += len;
		}
		else
		{ m_droppedOctetsCount += len; }
		return bFits;
	}

	/**
	*Adds the specified text in UTF-8 format to the in-progress message
	*using a space separator to the text (if text is defined); if {@code strMSG}
	*{@linkplain StringUtil#isDefined(CharSequence) isn't defined}, this
	*method does nothing. As much of {@code strMSG} that will fit is written,
	*and any part that won't fit is truncated; returns {@code false} if the
	*text was truncated
	**/
	public boolean writeMsg(String strMSG) throws IOException
	{
		//If the HEADER block has not been written
		if ( !isHEADERWritten() )
		{ throw new IllegalStateException( "HEADER not yet written" ); }

		//If the MSG block has been written
		if ( isMSGWritten() )
		{ throw new IllegalStateException( "MSG already written" ); }

		boolean bAllWritten = true;

		//Will write the message only if the text is defined
		if ( StringUtil.isDefined( strMSG ) )
		{
			//A trailing unpaired high surrogate would wait in the writer and fail its next write
			if ( Character.isHighSurrogate( strMSG.charAt( strMSG.length() - 1 ) ) )
			{ throw new MalformedInputException( 1 ); }

			//Clear the message buffer
			getBuffer().truncate( 0 );

			//Add the SYSLOG-MSG leading space
			getAsciiWriter().write( ' ' );
			// The space must reach the buffer before the BOM bytes are written straight into it.
			getAsciiWriter().flush();

			//Write the BOM sequence
			getBuffer().write( BOM[0] );
			getBuffer().write( BOM[1] );
			getBuffer().write( BOM[2] );
			getAsciiWriter().flush();

			//Mark the length of the buffer and write the string as UTF-8
			getBuffer().mark();
			try { getUtf8Writer().write( strMSG ); }
			finally { getUtf8Writer().flush(); }

			//Calculate the new length
			int newLen = getBuffer().size();

			//If the whole message length would exceed the max
			boolean bTruncationRequired = ( getMessageLen() + newLen ) > getMaxMessageLen();
			if ( bTruncationRequired )
			{
				//Mark all writes as incomplete
				bAllWritten = false;

				//Reset to the mark to discard the written text
				getBuffer().reset();

				//Adjust the drop count
				m_droppedOctetsCount += newLen;

				//Get the number of available UTF-8 available bytes
				int iUTF8Available = ( getMaxMessageLen() - getMessageLen() ) - getBuffer().size();

				//If there are UTF-8 bytes available
				if ( iUTF8Available > 0 )
				{
					//The leading space and BOM are kept; they're not dropped
					m_droppedOctetsCount -= 4;

					CharsetEncoder utf8Encoder = null;
					Iterator<Integer> iterator = StringUtil.codePoints( strMSG ).iterator();
					char[] acUTF16CodePoint = new char[2];
					// Six bytes is more than enough, since a single code point never encodes to
					// more than four UTF-8 bytes.
					ByteBuffer utf8Bytes = ByteBuffer.wrap( new byte[ 6 ] );

					//While there are bytes available and message points
					while ( iUTF8Available > 0 && iterator.hasNext() )
					{
						int iCodePoint = iterator.next();

						//If the code point is US-ASCII, add it directly
						if ( iCodePoint < 0x80 )
						{
							//Write the us-ascii code point
							getBuffer().write( iCodePoint );

							//One byte available fewer
							iUTF8Available--;

							//One fewer octet dropped
							m_droppedOctetsCount--;
						}
						else //Multi-byte
						{
							//Create a utf-8 encoder on demand
							if ( null == utf8Encoder )
							{ utf8Encoder = StandardCharsets.UTF_8.newEncoder(); }

							//Clear the encoded-bytes buffer
							utf8Bytes.clear();

							//Write the character to the utf-8 buffer
							CoderResult coderResult =
								utf8Encoder.encode
								(
									//Wrap the one or two UTF-16 chars of the code point
									CharBuffer.wrap
									(
										acUTF16CodePoint,
										0,
										Character.toChars( iCodePoint, acUTF16CodePoint, 0 )
									),
									utf8Bytes,
									true //End of ALL data
								);

							/**
							*If the write succeeded (no fatal or encoding issues)
							**/
							if ( !coderResult.isError() )
							{
								//Get the number of bytes returned by the encoder
								int iUTF8Len = utf8Bytes.position();

								//Stop if the encoded character doesn't fit
								if ( iUTF8Len > iUTF8Available ) { break; }

								//Write the returned bytes to the buffer
								getBuffer().write( utf8Bytes.array(), 0, iUTF8Len );

								//Update available count
								iUTF8Available -= iUTF8Len;

								//Adjust bytes dropped
								m_droppedOctetsCount -= iUTF8Len;
							}
						}
					}//end while bytes left
				}
				else //No UTF-8 bytes available so dump the entire contents
				{ getBuffer().truncate( 0 ); }
			}//end if truncation required

			/**
			*Write/append current message section complete or truncated to
			*specified stream and update the message length based on the
			*change in the buffer size
			**/
			getBuffer().writeTo( getOut() );
			// The buffer holds only this section, so its size is exactly the octets added to the
			// output.
			m_messageLen += getBuffer().size();

			//Mark the message section as written
			setMSGWritten();
		}
		return bAllWritten;
	}//end method write

	/**
	*Writes abUTF8 with a leading space as SYSLOG-MSG; if it doesn't fit
	*into the current message, only the bytes that fit are written and the
	*rest are counted in {@link #getDroppedOctetsCount()}. If abUTF8 is
	*empty, this method does nothing. Returns {@code false} if any
	*bytes were dropped
	**/
	public boolean writeMsg(byte[] abUTF8) throws IOException
	{
		//If the HEADER block has not been written
		if ( !isHEADERWritten() )
		{ throw new IllegalStateException( "HEADER not yet written" ); }

		//If the MSG block has been written
		if ( isMSGWritten() )
		{ throw new IllegalStateException( "MSG already written" ); }

		boolean bAllWritten = true;

		//If there's something to write...
		if ( !ArrayUtil.isEmpty( abUTF8 ) )
		{
			//Get the full normal space needed for the message
			int iLen = abUTF8.length + 1;

			//If the total length exceeds the max length
			if ( iLen > ( getMaxMessageLen() - getMessageLen() ) )
			{
				//Adjust iLen to the amount written = remaining length
				iLen = getMaxMessageLen() - getMessageLen();

				//Adjust the drop count
				m_droppedOctetsCount += abUTF8.length + 1 - iLen;

				//All bytes not written
				bAllWritten = false;
			}

			// If the message is already full, iLen is 0 and nothing is written, yet MSG still
			// counts as written.
			if ( iLen > 0 )
			{
				//Clear the message buffer
				getBuffer().truncate( 0 );

				//Write the space-prefix
				getBuffer().write( ' ' );

				//Write the bytes to the buffer
				getBuffer().write( abUTF8, 0, iLen-1 );

				/**Write/append current message section to specified
				*stream and update the message length
				**/
				getBuffer().writeTo( getOut() );
				m_messageLen += getBuffer().size();
			}

			//Mark the message section as written
			setMSGWritten();
		}
		return bAllWritten;
	}

	/**
	*Resets the message length and dropped count to zero and signals the
	*beginning of a new message
	**/
	public void resetMessage()
	{
		//New message has no length
		m_messageLen = 0;

		//New message has no dropped octets
		m_droppedOctetsCount = 0;

		//Flags
		m_headerWritten = false;
		// The buffer is cleared as well, so content from an aborted message cannot leak into the
		// next one.
		m_msgWritten = false;

		//Clear the message buffer
		getBuffer().truncate( 0 );
		return;
	}

	/**
	*Writes strValue in literal form (as per RFC-5424) (that is as a string
	*where embedded double-quotes, backslashes and close-brackets are escaped and embedded
	*control characters are handled as per the behavior specified by the
	*value returned by {@link #getControlCharacterAction()})
	**/
	protected void writeValue(String strValue)
	throws IOException
	{
		//A trailing unpaired high surrogate would wait in the writer and fail its next write
		if ( Character.isHighSurrogate( strValue.charAt( strValue.length() - 1 ) ) )
		{ throw new MalformedInputException( 1 ); }

		//On an encoding error the bytes encoded so far go to the buffer, which the failed block discards
		try { writeValue( getUtf8Writer(), strValue ); } finally { getUtf8Writer().flush(); }
	}

	/**
	*Writes strValue in literal form (as per RFC-5424) (that is as a string
	*where embedded double-quotes, backslashes and close-brackets are escaped and embedded
	*control characters are handled as per the behavior specified by the
	*value returned by {@link #getControlCharacterAction()}) to the
	*specified writer
	**/
	private void writeValue(Writer writer, String strValue)
	throws IOException
	{
		int iIndex_LastStart = 0;
		for ( int i=0; i<strValue.length(); i++ )
		{
			char c = strValue.charAt( i );
			// Only values below 0x20 count as control characters, so DEL (0x7F) passes through
			// untouched.
			if ( c < 0x20 ) //Control character
			{
				//If the character is \n and a newline replacement is set
				if ( c == 0x0A && getNewlineReplacement() != null )
				{
					//Write the currently accumulated characters to the buffer
					writer.write( strValue, iIndex_LastStart, i - iIndex_LastStart );

					//Add the newline replacement (don't escape; already escaped)
					writer.write( getNewlineReplacement() );

					//New start
					iIndex_LastStart = i + 1;
				}
				else //Escape and write the character (if mandated; no write on _PASSTHRU)
				{
					//Determine the action based on the action of the m_controlCharacterAction switch
					switch ( getControlCharacterAction() )
					{
						//Write the control character as two hex digits
						case HEX:
							//Write the currently accumulated characters to the buffer
							writer.write( strValue, iIndex_LastStart, i - iIndex_LastStart );

							//Write the high and low hex digits
							writer.write( HexUtil.toHexChar( c >> 4 ) );
							// toHexChar is given the whole char here but only the low four bits
							// are meant; for c below 0x20, c >> 4 is 0 or 1, so a linefeed gives
							// "0A".
							writer.write( HexUtil.toHexChar( c ) );

							//New start
							iIndex_LastStart = i + 1;
							break;

						//Keep the control character as it is
						case PASSTHRU:
							// PASSTHRU leaves iIndex_LastStart unchanged, so the control character
							// is written later as part of the accumulated run.
							break;

						//All other cases drop the character
						default:
							//Write the currently accumulated characters to the buffer
							writer.write( strValue, iIndex_LastStart, i - iIndex_LastStart );

							//New start; ignores
							iIndex_LastStart = i + 1;
							// Moving the start past the character without writing it drops the
							// character from the output.
							break;
					}
				}//end else not escaping newline
			}
			else if ( c == '\"' || c == '\\' || c == ']' ) //Escapable
			{
				//Write the currently accumulated characters to the buffer
				writer.write( strValue, iIndex_LastStart, i-iIndex_LastStart );

				//Write the escape marker
				writer.write( '\\' );

				//Escape the entry
				writer.write( c );

				//New index start
				iIndex_LastStart = i + 1;
			}
		}
		// This flushes the tail after the last escape or dropped character; if nothing was
		// escaped, it writes the whole string in one call.
		if ( iIndex_LastStart < strValue.length() )
		{ writer.write( strValue, iIndex_LastStart, strValue.length()-iIndex_LastStart ); }
		return;
	}
}
