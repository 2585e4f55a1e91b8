package internal.atlaslite.jcce.xml;

import java.util.Collection;

/**
 * An enumeration whose constants are read from and written to configuration (XML) text.
 */
public interface XMLEnum<E>
{
	/**
	 * Returns the constant one of whose {@link #xmlValues()} is the text; an implementation may
	 * return the receiver for text that names no constant.
	 */
	public E fromXml(String value);

	/**
	 * Returns the text that configuration uses for this constant
	 */
	public String toXml();

	/**
	 * Returns every constant of the enumeration
	 */
	public E[] enumValues();

	/**
	 * Returns every text that {@link #fromXml(String)} reads as this constant
	 */
	public Collection<? extends String> xmlValues();
}
