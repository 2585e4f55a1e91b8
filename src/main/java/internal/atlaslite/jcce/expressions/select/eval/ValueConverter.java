package internal.atlaslite.jcce.expressions.select.eval;

/**
 * Converts between attribute strings and a comparable value type.
 */
public interface ValueConverter<T> {

	/** Converts a string value to an object of type T.
	 */
	public T convert(String value);

	/**
	 * Default keeps null as null; subclasses below substitute a zero value instead.
	 */
	public default String convertToString(final T value) {
		return value != null ? value.toString() : null;
	}

}
