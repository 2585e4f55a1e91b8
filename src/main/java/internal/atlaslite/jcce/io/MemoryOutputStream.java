package internal.atlaslite.jcce.io;

import java.io.ByteArrayOutputStream;

/**
 * A growing in-memory byte stream that can be cut back to a shorter length or to a marked one.
 */
public class MemoryOutputStream extends ByteArrayOutputStream
{
	/**
	 * The size remembered by {@link #mark()}, to which {@link #reset()} cuts back
	 */
	private int m_mark;

	/**
	 * Creates a stream whose buffer first holds iInitialCapacity bytes
	 */
	public MemoryOutputStream(int iInitialCapacity)
	{ super( iInitialCapacity ); }

	/**
	 * Discards every byte past iNewSize; a size at or past the current one changes nothing
	 */
	public synchronized void truncate(int iNewSize)
	{
		// The stream only shrinks. A larger size is ignored, since bytes past count may be stale.
		// After reset with no mark, m_mark is 0, so everything is discarded.
		if ( iNewSize < count )
		{ count = iNewSize; }
	}

	/**
	 * Remembers the current size for {@link #reset()}
	 */
	public synchronized void mark()
	{ m_mark = count; }

	/**
	 * Discards every byte written after the last {@link #mark()} (all of them if none was made)
	 */
	@Override
	public synchronized void reset()
	{ truncate( m_mark ); }
}
