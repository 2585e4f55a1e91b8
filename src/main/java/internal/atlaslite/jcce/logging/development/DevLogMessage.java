package internal.atlaslite.jcce.logging.development;

import internal.atlaslite.jcce.convenience.Duet;
import internal.atlaslite.jcce.util.HashCodeUtil;
import internal.atlaslite.jcce.util.ObjectUtil;
import internal.atlaslite.jcce.util.StringUtil;

/**
*INTERNAL-ONLY: Encapsulates a development-time log message
**/
public class DevLogMessage
{
	private Class m_messageClass;
	private Duet<String, Integer> m_token = null;
	private String m_strMessage = "";
	private StackTraceElement m_stackElement;
	private long m_lTime;
	private String m_strThreadName;

	//Constructors
	public DevLogMessage
	(Class messageClass, Duet<String, Integer> token, String strMessage)
	{
		m_messageClass = messageClass;
		m_token = token;
		m_strMessage = strMessage;
		m_lTime = System.currentTimeMillis();
		// The Exception is only a cheap way to capture the current call stack; it is never thrown.
		// The first frame whose class is messageClass is kept, so the recorded location is the
		// newest call made from inside that class.
		m_stackElement = getMostRecentCallFrom(messageClass, new Exception());
		m_strThreadName = Thread.currentThread().getName();
	}

	/**
	 * The copy takes the originating message's class and token but new text; the time and stack
	 * element are then overwritten so the two messages sort together.
	 */
	DevLogMessage(DevLogMessage devLogMessage, String strAnonymousMessage)
	{
		this
		(
			devLogMessage.getMessageClass(),
			devLogMessage.getToken(),
			strAnonymousMessage
		);
		

		/**
		*Note that the timestamp for anonymous messages is synchronized to 
		*the originating message. This is to ensure anonymous messages
		*group properly in an interleaved message log
		**/
		m_lTime = devLogMessage.getTime();
		/**
		*Anonymous messages also have the stack element of the originating
		*message since they're triggered at the same time from the same place, so
		*they should also group properly in a message log organized by stack element
		**/
		m_stackElement = devLogMessage.getStackElement();
		/**
		*Note that anonymous messages are given the thread name of the thread they're
		*created on (by the three-argument constructor), as are regular messages
		**/
	}

	//Interface
	public Class getMessageClass() { return m_messageClass; }

	public boolean isMessageClass(Class messageClass)
	{ return ObjectUtil.areReferencesEqual( getMessageClass(), messageClass ); }

	public Duet<String, Integer> getToken() { return m_token; }

	public boolean isToken(Duet<String, Integer> token)
	{ return ObjectUtil.areReferencesEqual( getToken(), token ); }

	public String getMessage() { return m_strMessage; }

	public boolean isMessage(String strMessage)
	{ return StringUtil.areReferencesEqual( getMessage(), strMessage ); }

	public StackTraceElement getStackElement() { return m_stackElement; }

	public long getTime() { return m_lTime; }

	public String getThreadName() { return m_strThreadName; }

	//Workers
	private static StackTraceElement getMostRecentCallFrom
	(
		Class messageClass,
		Throwable throwable
	)
	{
		// With no message class there is nothing to match against, so the stack element stays
		// null.
		if ( null != messageClass )
		{ 
			for ( StackTraceElement stackElement : throwable.getStackTrace() )
			{
				// Frames with no defined class name are skipped rather than compared, so an empty
				// name can never match.
				if ( StringUtil.isDefined( stackElement.getClassName() ) )
				{
					if
					(
						stackElement.getClassName().equals( messageClass.getName() )
					)
					{ return stackElement; }
				} 
			}
		}

		// Null is returned when messageClass never appears on the stack, for example when a
		// message is logged on behalf of a class from outside it.
		return null;
	}

	//Overrideable Object implementations
	public int hashCode()
	{
		// Like equals, the hash leaves out the time and stack element, so equal messages hash
		// alike.
		return
		HashCodeUtil.hash
		(
		 			HashCodeUtil.hash
		 			(
		 				HashCodeUtil.hash
		 				(
							HashCodeUtil.hash( 71, getMessage() ),
							getMessageClass()
						),
						getToken()
					),
			getThreadName()
		);
	}

	/**
	 * Equality compares token, class, message and thread name; each pair is equal when both are
	 * null, the same reference, or equal by equals.
	 */
	public boolean equals(Object obj)
	{
		if ( obj instanceof DevLogMessage )
		{
			DevLogMessage devLogMessage = (DevLogMessage)obj;

			/**
			*Note the message time (and stack element) is irrelevant for equality purposes
			**/
			if
			(
				isToken( devLogMessage.getToken() ) &&
				isMessageClass( devLogMessage.getMessageClass() ) &&
				isMessage( devLogMessage.getMessage() ) &&
				StringUtil.areReferencesEqual
				(
					getThreadName(),
					devLogMessage.getThreadName()
				)
			)
			{ return true; }
		}

		return false;
	}
}
