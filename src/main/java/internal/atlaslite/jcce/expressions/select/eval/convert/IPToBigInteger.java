package internal.atlaslite.jcce.expressions.select.eval.convert;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/** A ValueConverter that stores IP address values as numbers. IP addresses are
 * converted to numbers by interpreting them as a 4-byte (IPv4) or 16-byte
 * (IPv6) unsigned values. Concrete implementations are
 * {@link IPv4ToBigInteger} and {@link IPv6ToBigInteger}.
 */
public abstract class IPToBigInteger
	extends BigIntegerConverter {

	//==========================================================================
	// PROTECTED METHODS
	//--------------------------------------------------------------------------

	/** Determines if this value is formatted properly for an IP address.
	 *
	 * @param value
	 * A string reputed to represent an IP address.
	 *
	 * @return
	 * True of <var>value</var> is formatted properly as an IP address.
	 */
	protected abstract boolean matches(final String value);

	/** The number of bytes in an address: 4 for IPv4, 16 for IPv6. */
	protected abstract int getAddressLength();

	//==========================================================================
	// PUBLIC METHODS
	//--------------------------------------------------------------------------

	@Override
	public BigInteger convert(String value)
		throws NumberFormatException {

		// Input that fails the format check yields null without a host lookup.
		if (matches(value)) {
			try {
				// Only reached for values matching the IP format check, so no name lookup is
				// expected.
				byte[] address = InetAddress.getByName(value).getAddress();
				if (address.length > 0) {
					if (address[0] < 0) {
						byte[] bytes = new byte[address.length + 1];
						bytes[0] = 0;
						System.arraycopy(address, 0, bytes, 1, address.length);
						address = bytes;
					}
					return new BigInteger(address);
				}
			} catch (UnknownHostException e) {
				// Do nothing -- will fall through to return null
			}
		}
		// Null input makes the parent return null.
		return super.convert(null);
	}


	@Override
	public String convertToString(final BigInteger value) {
		// Null renders as the zero address.
		final BigInteger ip = (value != null) ? value : BigInteger.ZERO;
		try {
			byte[] bytes = ip.toByteArray();
			// Drop the leading sign byte added for addresses with the high bit set
			if (bytes.length == getAddressLength() + 1) {
				bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
			}
			// Put back the leading zero bytes that toByteArray leaves out, as for ::1 or 0.0.0.1
			if (bytes.length < getAddressLength()) {
				byte[] address = new byte[getAddressLength()];
				System.arraycopy(bytes, 0, address, address.length - bytes.length, bytes.length);
				bytes = address;
			}
			return InetAddress.getByAddress(bytes).getHostAddress();
		} catch (UnknownHostException e) {
		}
		return "Unknown";
	}

}
