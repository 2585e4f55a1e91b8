/*
 * Checks what a development log message records: the newest stack frame of the class it is given,
 * the thread name, the time and the token. It also checks which of these count for equality and
 * hash codes.
 */
package internal.atlaslite.jcce.logging.development;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import internal.atlaslite.jcce.convenience.Duet;

import org.junit.jupiter.api.Test;

class DevLogMessageTest
{
	private static final Duet<String, Integer> TOKEN = new Duet<>( "dev", 7 );

	private static DevLogMessage logFromHelper(String text)
	{ return new DevLogMessage( DevLogMessageTest.class, TOKEN, text ); }

	@Test
	void stackElementIsTheNewestFrameOfTheMessageClass()
	{
		DevLogMessage message = logFromHelper( "hello" );
		// The frame found is the helper's, not the test method's, because the helper is the newest
		// frame of this class; String has no frame on the stack, so none is found.
		assertEquals( "logFromHelper", message.getStackElement().getMethodName() );
		assertEquals( Thread.currentThread().getName(), message.getThreadName() );
		assertNull( new DevLogMessage( String.class, TOKEN, "x" ).getStackElement() );
	}

	@Test
	void copyKeepsTheOriginalTimeAndStackElement() throws InterruptedException
	{
		DevLogMessage original = logFromHelper( "original" );
		// The pause would show a different time if the copy took a new one.
		Thread.sleep( 5 );
		DevLogMessage copy = new DevLogMessage( original, "anonymous" );
		assertEquals( original.getTime(), copy.getTime() );
		assertSame( original.getStackElement(), copy.getStackElement() );
		assertSame( TOKEN, copy.getToken() );
		assertEquals( "anonymous", copy.getMessage() );
	}

	@Test
	void equalMessagesHashAlikeAtAnyTimeOrPlace() throws InterruptedException
	{
		DevLogMessage first = logFromHelper( "same" );
		Thread.sleep( 5 );
		// This message is made outside the helper, later, with a fresh but equal Duet and a fresh
		// String, yet it is equal, so time and frame are not compared.
		DevLogMessage second = new DevLogMessage( DevLogMessageTest.class, new Duet<>( "dev", 7 ), new String( "same" ) );
		assertEquals( first, second );
		assertEquals( first.hashCode(), second.hashCode() );
		assertNotEquals( first, logFromHelper( "other" ) );
		assertNotEquals( first, new DevLogMessage( DevLogMessageTest.class, new Duet<>( "dev", 8 ), "same" ) );
	}
}
