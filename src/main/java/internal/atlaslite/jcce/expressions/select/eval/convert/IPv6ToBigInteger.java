/*
 * IP converter for 16-byte addresses, gated by GenericURI.isIPv6 before any parse.
 */
package internal.atlaslite.jcce.expressions.select.eval.convert;

import internal.atlaslite.jcce.uri.GenericURI;

public class IPv6ToBigInteger
	extends IPToBigInteger {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	public static final IPv6ToBigInteger INSTANCE = new IPv6ToBigInteger();

	//==========================================================================
	// PROTECTED METHODS
	//--------------------------------------------------------------------------

	@Override
	protected boolean matches(
		final String value) {
		return GenericURI.isIPv6(value);
	}


	@Override
	protected int getAddressLength() {
		// Rendering pads shorter byte arrays to 16, so 1 renders as 0:0:0:0:0:0:0:1, and drops a
		// 17th leading sign byte.
		return 16;
	}

}
