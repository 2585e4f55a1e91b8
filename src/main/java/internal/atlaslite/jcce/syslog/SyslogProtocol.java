package internal.atlaslite.jcce.syslog;

import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xml.XMLEnum;

import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;

/**
*Provides constants defining the available
*syslog transport protocols
**/
public enum SyslogProtocol implements XMLEnum<SyslogProtocol>
{
	TCP( "tcp", 0 ),
	TLS( "tls", 1 ),
	UDP( "udp", 2 ),
	FILE( "file", 3 ),
	/**
	 * The MAX_VALUE code keeps INVALID out of the range used by real protocols, but "2147483647"
	 * still parses to it.
	 */
	INVALID( "invalid", Integer.MAX_VALUE );

	//The XML value of the protocol
	private final String m_xmlValue;

	//The integer value of the protocol
	private final int m_intValue;
	
	//All string values (xml and integer)
	private final Collection<? extends String> m_allValues;

	private SyslogProtocol(String strXmlValue, int iIntValue)
	{
		m_xmlValue = strXmlValue;
		m_intValue = iIntValue;
		
		//? Include the xml and (by convention) the integer-value representation
		Collection<String> builder =
			new TreeSet<String>( StringUtil.CS_CASE_IGNORE_COMPARATOR );
		builder.add( m_xmlValue );
		builder.add( Integer.toString( m_intValue ) );
		m_allValues = Collections.unmodifiableCollection( builder );
	}

	/**
	*Returns this protocol's XML value
	**/
	public String getValue() { return m_xmlValue; }

	/**
	*Returns this protocol's integer value
	**/
	public int getIntValue() { return m_intValue; }

	/**
	 * Any instance can act as the parser. An unknown value returns the receiver, so callers
	 * usually call this on INVALID to get a fallback.
	 */
	public SyslogProtocol fromXml(String strXmlValue)
	{
		//Find the protocol with the specified value
		for ( SyslogProtocol protocol : enumValues() )
		{
			//If the protocol xml values contains the input value, return the protocol
			if ( protocol.xmlValues().contains( strXmlValue ))
			{ return protocol; }
		}
		
		//Unparseable value; return this protocol
		return this;
	}

	public String toXml() { return m_xmlValue; }

	public SyslogProtocol[] enumValues() { return values(); }

	public Collection<? extends String> xmlValues() { return m_allValues; }
}
