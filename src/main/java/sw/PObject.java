package sw;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ProtocolException;
import java.net.Socket;

/**
 * Sends one plain text mail through the SMTP server on port 25 of the given address. A name that
 * does not resolve gives UnknownHostException, a reply with another code than the one expected
 * gives ProtocolException with the server's line, and any other failure stays an IOException.
 */
public class PObject
{
    private String serverAddress = null;
    private BufferedReader in = null;
    private Writer out = null;

    public PObject(String serverAddress)
    {
        this.serverAddress = serverAddress;
    }

    public void sendmsg(String from, String to, String subject, String body) throws IOException
    {
        // The address is resolved here, before the try, so an unknown name throws
        // UnknownHostException with no socket left to close.
        Socket socket = new Socket(serverAddress, 25);
        try
        {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            // The server speaks first, so nothing is sent and only its 220 greeting is read.
            command(null, "220");
            command("HELO " + socket.getLocalAddress().getHostName(), "250");
            command("MAIL FROM:<" + from + ">", "250");
            command("RCPT TO:<" + to + ">", "250");
            command("DATA", "354");
            StringBuffer data = new StringBuffer();
            data.append("From: ").append(from).append("\r\n");
            data.append("To: ").append(to).append("\r\n");
            data.append("Subject: ").append(subject).append("\r\n\r\n");
            // CRLF is first folded to LF so each line ends in exactly one CRLF; limit -1 keeps
            // trailing empty lines, e.g. "a\n" gives "a\r\n\r\n".
            String[] lines = body.replace("\r\n", "\n").split("\n", -1);
            for (int i = 0; i < lines.length; i++)
            {
                // A line that starts with '.' gets a second one, so the server does not take it
                // for the end of the mail.
                if (lines[i].startsWith("."))
                {
                    data.append('.');
                }
                data.append(lines[i]).append("\r\n");
            }
            // command adds CRLF, so the data ends in CRLF "." CRLF.
            data.append('.');
            command(data.toString(), "250");
            // The reply to QUIT is never read.
            out.write("QUIT\r\n");
            out.flush();
        }
        finally
        {
            socket.close();
        }
    }

    /**
     * Sends the line, when there is one, and reads the reply up to its last line, which must
     * start with the expected code.
     */
    private void command(String line, String code) throws IOException
    {
        if (line != null)
        {
            out.write(line + "\r\n");
            out.flush();
        }
        String reply = in.readLine();
        // A '-' as fourth character marks a continued line, as in "250-SIZE"; a bare "250" also
        // ends the loop.
        while (reply != null && reply.length() > 3 && reply.charAt(3) == '-')
        {
            reply = in.readLine();
        }
        // null means the server closed the connection; the exception then carries no message.
        if (reply == null || !reply.startsWith(code))
        {
            throw new ProtocolException(reply);
        }
    }
}
