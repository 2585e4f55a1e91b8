package internal.atlaslite.jcce.logging.driver.configuration;

/**
 * What a writer does with a control character (below 0x20) in a value
 */
public enum ControlCharacterAction
{
	/**
	 * The character is written as it is
	 */
	PASSTHRU,

	/**
	 * The character is written as two upper-case hex digits, a linefeed as "0A"
	 */
	HEX,

	/**
	 * The character is left out
	 */
	DROP
}
