/*
 * Exercises the syslog sender against real loopback listeners: a UDP socket, plain and TLS server
 * sockets, and a file in a JUnit temporary directory. Each test builds a Destination record and a
 * DriverContext, gets a factory from SyslogSender.getFactory, creates a sender, sends UTF-8
 * messages and calls cleanup, then compares what reached the listener or the file byte for byte.
 * Stream listeners read on a background task through readOneConnection. That task is started
 * before sending so the accept is already pending, and its result is awaited with a timeout so a
 * connection that never closes fails the test instead of hanging it. Delivery and failure counting
 * use one SyslogStatusRecorder shared across several sends within a single test.
 */
package internal.atlaslite.jcce.syslog.sender;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.delivery.OctetStringElement;
import internal.atlaslite.jcce.delivery.Sender;
import internal.atlaslite.jcce.delivery.SenderFactory;
import internal.atlaslite.jcce.exception.CoreCommunicationException;
import internal.atlaslite.jcce.exception.CoreInitializationException;
import internal.atlaslite.jcce.logging.CommonLogger;
import internal.atlaslite.jcce.logging.DriverContext;
import internal.atlaslite.jcce.logging.driver.shared.impl.StatusSnapshot;
import internal.atlaslite.jcce.syslog.HasSyslogDestination;
import internal.atlaslite.jcce.syslog.SyslogMessageFraming;
import internal.atlaslite.jcce.syslog.SyslogProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyslogSenderTest {

  private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

  /**
   * JUnit supplies a fresh temporary directory for each test; it serves as the default log
   * directory and holds the generated key stores.
   */
  @TempDir
  Path m_dir;

  /** The caller's destination, as a configuration would implement it. */
  private record Destination(SyslogProtocol protocol, String host, int port, SyslogMessageFraming framing, String file)
    implements HasSyslogDestination {
    public SyslogProtocol getSyslogProtocol() { return protocol; }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public SyslogMessageFraming getSyslogMessageFraming() { return framing; }
    /**
     * File destinations are named relative to the directory the caller passes in, so the tests
     * read them back from m_dir.
     */
    public File getDestinationFile(File defaultLogDir) { return new File(defaultLogDir, file); }
  }

  /**
   * The context's default log directory is the test's temporary directory and its SSL socket
   * factory is the one given; the plain-socket and file tests pass null.
   */
  private DriverContext context(SSLSocketFactory factory) {
    return new DriverContext() {
      public File getDefaultLogDir() { return m_dir.toFile(); }
      public SSLSocketFactory getSSLSocketFactory() { return factory; }
    };
  }

  private static Destination stream(SyslogProtocol protocol, int port, SyslogMessageFraming framing) {
    return new Destination(protocol, "127.0.0.1", port, framing, null);
  }

  /**
   * Creates one sender from a fresh factory, sends each message as its UTF-8 bytes in order, then
   * calls cleanup. The stream listeners return only once the connection closes, and the tests
   * expect that to happen after cleanup. A null recorder is passed wherever counting is not under
   * test.
   */
  private void sendAll(HasSyslogDestination destination, DriverContext context, SyslogStatusRecorder recorder,
    String... messages) throws Exception {
    Sender<OctetStringElement> sender = SyslogSender.getFactory(destination, context, recorder).newSender();
    for (String message : messages) {
      sender.send(new OctetStringElement(message.getBytes(StandardCharsets.UTF_8)));
    }
    sender.cleanup();
  }

  /** Accepts one connection and returns everything read from it until the peer closes. */
  private static CompletableFuture<String> readOneConnection(ServerSocket server) {
    // supplyAsync runs on the common pool, so accept waits there while the test thread connects
    // and sends. Any I/O error is rethrown wrapped and surfaces from get as an ExecutionException.
    return CompletableFuture.supplyAsync(() -> {
      // readAllBytes returns only at end of stream, so all frames sent over the connection arrive
      // concatenated in one string.
      try (InputStream in = server.accept().getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  void udpSendsOneDatagramPerMessage() throws Exception {
    // Port 0 lets the system pick a free port; the five-second timeout makes receive fail instead
    // of blocking if a datagram never arrives.
    try (DatagramSocket server = new DatagramSocket(0, LOOPBACK)) {
      server.setSoTimeout(5000);
      sendAll(stream(SyslogProtocol.UDP, server.getLocalPort(), null), context(null), null, "hello", "world!");
      // One datagram is expected per message, in send order, each holding the bare message bytes;
      // the framing argument is null for UDP.
      for (String expected : new String[] {"hello", "world!"}) {
        // A 100-byte buffer is enough for these messages; getLength, not the buffer size, bounds
        // the decoded text.
        DatagramPacket packet = new DatagramPacket(new byte[100], 100);
        server.receive(packet);
        assertEquals(expected, new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
      }
    }
  }

  @Test
  void tcpFramesEachMessage() throws Exception {
    // Each row pairs a framing with the exact stream that two messages must produce. Octet
    // counting prefixes each message with its decimal length and a space, so 'hello' (5 bytes)
    // becomes '5 hello'. The terminate modes append LF, CRLF or NUL after each message.
    for (Object[] framing : new Object[][] {{SyslogMessageFraming.OCTETCOUNTING, "5 hello5 world"},
        {SyslogMessageFraming.TERMINATE_LF, "hello\nworld\n"}, {SyslogMessageFraming.TERMINATE_CRLF, "hello\r\nworld\r\n"},
        {SyslogMessageFraming.TERMINATE_NULL, "hello\0world\0"}}) {
      // A new server for each framing keeps the streams separate; a backlog of 1 suffices for the
      // single connection.
      try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
        CompletableFuture<String> received = readOneConnection(server);
        sendAll(stream(SyslogProtocol.TCP, server.getLocalPort(), (SyslogMessageFraming) framing[0]), context(null), null,
          "hello", "world");
        assertEquals(framing[1], received.get(5, TimeUnit.SECONDS));
      }
    }
  }

  @Test
  void tlsSendsOnlyToTheHostTheCertificateNames() throws Exception {
    for (String san : new String[] {"ip:127.0.0.1", "dns:elsewhere.invalid"}) {
      // The colon is replaced so the SAN text can form a file name, for example ip-127.0.0.1.p12.
      File keyStoreFile = m_dir.resolve(san.replace(':', '-') + ".p12").toFile();
      // The running JDK's keytool creates a self-signed RSA key pair in a PKCS12 store, valid for
      // two days, with the SAN extension taken from the loop value.
      Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "syslog", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + san.substring(san.indexOf(':') + 1),
        "-ext", "SAN=" + san, "-validity", "2",
        "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", "secret1", "-keypass", "secret1")
        .redirectErrorStream(true).start();
      // Draining the merged output before waitFor keeps the process from blocking on a full pipe;
      // exit code 0 confirms the store was written.
      keytool.getInputStream().readAllBytes();
      assertEquals(0, keytool.waitFor());

      // The same store serves both sides: its key authenticates the server, and loaded as a trust
      // store it makes the self-signed certificate trusted by the client.
      KeyStore keyStore = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(keyStoreFile)) {
        keyStore.load(in, "secret1".toCharArray());
      }
      KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(keyStore, "secret1".toCharArray());
      TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trust.init(keyStore);
      SSLContext serverContext = SSLContext.getInstance("TLS");
      // The server has keys but default trust, and the client has only the trust managers, so the
      // client presents no certificate.
      serverContext.init(keys.getKeyManagers(), null, null);
      SSLContext clientContext = SSLContext.getInstance("TLS");
      clientContext.init(null, trust.getTrustManagers(), null);

      try (ServerSocket server = serverContext.getServerSocketFactory().createServerSocket(0, 1, LOOPBACK)) {
        CompletableFuture<String> received = readOneConnection(server);
        Destination destination = stream(SyslogProtocol.TLS, server.getLocalPort(), SyslogMessageFraming.OCTETCOUNTING);
        // Both certificates are trusted, so only the name check can separate the two cases: the
        // IP-named one must deliver, and the DNS-named one must fail the handshake.
        if (san.startsWith("ip:")) {
          sendAll(destination, context(clientContext.getSocketFactory()), null, "hello", "world");
          // TLS carries the same octet-counting bytes as plain TCP; the longer ten-second wait
          // leaves room for the handshake.
          assertEquals("5 hello5 world", received.get(10, TimeUnit.SECONDS));
        } else {
          // A trusted certificate for another host is refused before anything is sent.
          assertThrows(SSLHandshakeException.class,
            () -> sendAll(destination, context(clientContext.getSocketFactory()), null, "hello"));
        }
      }
    }
  }

  @Test
  void fileAppendsOneLinePerMessageAcrossSenders() throws Exception {
    // This file destination carries no host or port; the name syslog.log is resolved under m_dir
    // through the context.
    Destination destination = new Destination(SyslogProtocol.FILE, null, 0, null, "syslog.log");
    sendAll(destination, context(null), null, "first", "second");
    // A second sender writing to the same file must append rather than truncate, so all three
    // lines appear in send order.
    sendAll(destination, context(null), null, "third");
    // readAllLines strips the line terminators, so this checks one line per message without fixing
    // LF versus CRLF.
    assertEquals(Arrays.asList("first", "second", "third"), Files.readAllLines(m_dir.resolve("syslog.log")));
  }

  @Test
  void failedSendIsThrownLoggedAndCounted() throws Exception {
    // The handler captures records from the java.util.logging logger of the same name the
    // CommonLogger below is built with, so the connect failure's log entry can be checked.
    List<LogRecord> records = new ArrayList<>();
    Logger logger = Logger.getLogger("jcce.test.syslog");
    Handler handler = new Handler() {
      public void publish(LogRecord record) { records.add(record); }
      public void flush() {}
      public void close() {}
    };
    logger.addHandler(handler);
    // Removing the handler in finally keeps it from seeing records in other tests that use this
    // logger name.
    try {
      // One recorder is shared by all three sends below, so its counts add up across them.
      SyslogStatusRecorder recorder = new SyslogStatusRecorder(new CommonLogger("jcce.test.syslog"));
      int closedPort;
      // Binding a server socket and then closing it yields a port nothing listens on, so the
      // connect is refused.
      try (ServerSocket probe = new ServerSocket(0, 1, LOOPBACK)) {
        closedPort = probe.getLocalPort();
      }
      Destination closed = stream(SyslogProtocol.TCP, closedPort, SyslogMessageFraming.TERMINATE_LF);
      // Creating the sender succeeds; the failure appears only on send, as a
      // CoreCommunicationException whose cause is the ConnectException.
      Sender<OctetStringElement> failing = SyslogSender.getFactory(closed, context(null), recorder).newSender();
      CoreCommunicationException thrown = assertThrows(CoreCommunicationException.class,
        () -> failing.send(new OctetStringElement(new byte[] {'x'})));
      assertInstanceOf(ConnectException.class, thrown.getCause());
      assertTrue(records.stream().anyMatch(r -> r.getMessage().startsWith("Unable to connect")));

      // A successful send with the same recorder adds one delivery.
      try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
        CompletableFuture<String> received = readOneConnection(server);
        sendAll(stream(SyslogProtocol.TCP, server.getLocalPort(), SyslogMessageFraming.TERMINATE_LF), context(null), recorder,
          "ok");
        assertEquals("ok\n", received.get(5, TimeUnit.SECONDS));
      }

      // With SyslogProtocol.INVALID the sender is still created, but send throws an IOException
      // whose cause is a CoreInitializationException.
      Sender<OctetStringElement> invalid =
        SyslogSender.getFactory(stream(SyslogProtocol.INVALID, 514, null), context(null), recorder).newSender();
      IOException unsendable = assertThrows(IOException.class, () -> invalid.send(new OctetStringElement(new byte[] {'x'})));
      assertInstanceOf(CoreInitializationException.class, unsendable.getCause());

      // The refused connection and the invalid protocol give 2 failures and the 'ok' message gives
      // 1 delivery. The last failure is checked with == against the very cause object, not with
      // equals.
      StatusSnapshot snapshot = recorder.getSnapshot();
      assertEquals(2, snapshot.getFailures());
      assertEquals(1, snapshot.getDeliveries());
      assertTrue(snapshot.getLastFailure() == unsendable.getCause());
    } finally {
      logger.removeHandler(handler);
    }
  }

  @Test
  void sameDestinationComparesProtocolHostPortFramingAndFile() {
    DriverContext context = context(null);
    // These factories are built without a recorder. Host names compare without regard to case, so
    // LocalHost matches localhost, while a different framing, port or protocol makes the
    // destination differ.
    SenderFactory<OctetStringElement> tcp =
      SyslogSender.getFactory(new Destination(SyslogProtocol.TCP, "LocalHost", 514, SyslogMessageFraming.TERMINATE_LF, null), context);
    assertTrue(tcp.isSameDestination(SyslogSender.getFactory(
      new Destination(SyslogProtocol.TCP, "localhost", 514, SyslogMessageFraming.TERMINATE_LF, null), context)));
    assertFalse(tcp.isSameDestination(SyslogSender.getFactory(
      new Destination(SyslogProtocol.TCP, "localhost", 514, SyslogMessageFraming.OCTETCOUNTING, null), context)));
    assertFalse(tcp.isSameDestination(SyslogSender.getFactory(
      new Destination(SyslogProtocol.TCP, "localhost", 515, SyslogMessageFraming.TERMINATE_LF, null), context)));
    assertFalse(tcp.isSameDestination(SyslogSender.getFactory(
      new Destination(SyslogProtocol.UDP, "localhost", 514, null, null), context)));

    // For FILE destinations only the file name counts: a:1 and b:2 both writing one.log still
    // match.
    SenderFactory<OctetStringElement> file =
      SyslogSender.getFactory(new Destination(SyslogProtocol.FILE, "a", 1, null, "one.log"), context);
    assertTrue(file.isSameDestination(SyslogSender.getFactory(new Destination(SyslogProtocol.FILE, "b", 2, null, "one.log"), context)));
    assertFalse(file.isSameDestination(SyslogSender.getFactory(new Destination(SyslogProtocol.FILE, "a", 1, null, "two.log"), context)));
  }
}
