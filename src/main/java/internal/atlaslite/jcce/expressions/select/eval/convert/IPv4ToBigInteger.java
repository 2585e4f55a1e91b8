/*
 * IP converter for 4-byte addresses, gated by GenericURI.isIPv4 before any parse.
 */
package internal.atlaslite.jcce.expressions.select.eval.convert;

import internal.atlaslite.jcce.uri.GenericURI;

public class IPv4ToBigInteger
	extends IPToBigInteger {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	public static final IPv4ToBigInteger INSTANCE = new IPv4ToBigInteger();

	//==========================================================================
	// PROTECTED METHODS
	//--------------------------------------------------------------------------

	@Override
	protected boolean matches(
		final String value) {
		return GenericURI.isIPv4(value);
	}


	@Override
	protected int getAddressLength() {
		return 4;
	}

}
