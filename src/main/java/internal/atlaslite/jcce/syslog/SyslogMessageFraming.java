package internal.atlaslite.jcce.syslog;

/**
 * How messages are delimited on a syslog stream (TCP or TLS, RFC 6587).
 */
public enum SyslogMessageFraming {

  /** Each message is prefixed with its length in octets and a space */
  OCTETCOUNTING,
  /** Each message is followed by CR LF */
  TERMINATE_CRLF,
  /** Each message is followed by LF CR */
  TERMINATE_LFCR,
  /** Each message is followed by CR */
  TERMINATE_CR,
  /** Each message is followed by LF */
  TERMINATE_LF,
  /** Each message is followed by a NUL octet */
  TERMINATE_NULL

}
