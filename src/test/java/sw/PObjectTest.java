package sw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

class PObjectTest
{
    /**
     * Port 25 is the one PObject always connects to, so GreenMail has to listen there.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    @Test
    void sendsFromToSubjectAndBody() throws Exception
    {
        // ".dot line" goes out as "..dot line" and the server strips the added dot, so the body
        // read back holds the single dot again.
        new PObject("127.0.0.1").sendmsg("me@sitewatch.example", "you@sitewatch.example", "Result", "first\n.dot line\nlast");
        MimeMessage[] messages = greenMail.getReceivedMessages();
        assertEquals(1, messages.length);
        assertEquals("me@sitewatch.example", messages[0].getFrom()[0].toString());
        assertEquals("you@sitewatch.example", messages[0].getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("Result", messages[0].getSubject());
        // The body arrives with CRLF line ends, and trim drops the line break that follows "last".
        assertEquals("first\r\n.dot line\r\nlast", GreenMailUtil.getBody(messages[0]).trim());
    }

    @Test
    void unknownHostAndRefusedRecipient() throws Exception
    {
        // Names under the reserved ".invalid" domain never resolve, so the Socket constructor
        // fails before any SMTP traffic.
        assertThrows(UnknownHostException.class,
            () -> new PObject("no-such-host.invalid").sendmsg("me@sitewatch.example", "you@sitewatch.example", "s", "b"));
        // A server on another loopback address that takes HELO and MAIL and refuses RCPT.
        try (ServerSocket server = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.2")))
        {
            // The server greets with 220 and then reads one command line for each scripted reply:
            // HELO gets 250, MAIL FROM gets 250, RCPT TO gets 550. Errors after the client closes
            // are ignored, since only the client's exception matters here.
            new Thread(() -> {
                try (Socket socket = server.accept())
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    PrintWriter out = new PrintWriter(socket.getOutputStream());
                    out.print("220 ready\r\n");
                    out.flush();
                    String[] replies = { "250 hello", "250 ok", "550 no such user" };
                    for (int i = 0; i < replies.length; i++)
                    {
                        in.readLine();
                        out.print(replies[i] + "\r\n");
                        out.flush();
                    }
                }
                catch (Exception e)
                {
                }
            }).start();
            // command stops at RCPT, so DATA is never sent, and the exception message is the whole
            // reply line.
            ProtocolException refused = assertThrows(ProtocolException.class,
                () -> new PObject("127.0.0.2").sendmsg("me@sitewatch.example", "nobody@sitewatch.example", "s", "b"));
            assertEquals("550 no such user", refused.getMessage());
        }
    }
}
