package sw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

/**
 * The jobs through the program's own classes, joined as SiteWatch joins them, with a site on a
 * loopback port and GreenMail as the user's mail server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SiteWatchTest
{
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    /**
     * index.html links to one good page, one missing page (404), a mailto link, a cgi-bin path, a
     * query URL and sub/p.html; p.html links relatively to q.html and root-relatively to good.html
     * and gone.html (404). The only broken pages reachable are therefore missing.html and
     * gone.html.
     */
    static final Map<String, String> PAGES = Map.of(
        "/index.html", "<html><head><title>Home</title></head><body><a href=\"good.html\">good</a>"
            + " <a href=\"missing.html\">missing</a> <a href=\"mailto:web@sitewatch.example\">mail</a>"
            + " <a href=\"cgi-bin/form.html\">form</a> <a href=\"list.html?page=2\">next</a>"
            + " <a href=\"sub/p.html\">sub</a></body></html>",
        "/good.html", "<html><body><a href=\"index.html\">home</a></body></html>",
        "/sub/p.html", "<html><body><a href=\"q.html\">q</a> <a href=\"/good.html\">root</a> <a href=\"/gone.html\">gone</a></body></html>",
        "/sub/q.html", "<html><body>q</body></html>");

    HttpServer site;
    /**
     * Vector's methods are synchronized, which matters because the server's handler thread appends
     * while the test thread reads.
     */
    Vector requested = new Vector();
    String base;

    @BeforeEach
    void startSite() throws Exception
    {
        new File("config.data").delete();
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            requested.addElement(exchange.getRequestURI().toString());
            // The bare path "/" is mapped to index.html so that a target without a trailing slash
            // still reaches the home page. getPath drops the query, whereas the recorded URI keeps
            // it for the check in searchMailsTheBrokenLinks.
            String page = PAGES.get(exchange.getRequestURI().getPath().replaceAll("^/$", "/index.html"));
            // Any path not in PAGES gets a short HTML body with status 404, which is what makes a
            // link broken.
            byte[] body = (page == null ? "<html><body>not here</body></html>" : page).getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        base = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
    }

    @AfterEach
    void stopSite()
    {
        site.stop(0);
        new File("config.data").delete();
    }

    /**
     * days 0 makes the configuration due at once, and 10 puts the next search ten days ahead;
     * configured decides whether Start is enabled.
     */
    ConfigObject config(int days, boolean configured)
    {
        ConfigObject configObject = new ConfigObject(days);
        configObject.setTarget(base + "index.html");
        configObject.setEmail("user@sitewatch.example");
        configObject.setServarAddress("127.0.0.1");
        configObject.setMaxThreadNum(2);
        configObject.setConfigured(configured);
        return configObject;
    }

    /** Saves the settings and starts a manager as SiteWatch does; its frame reads them back. */
    static SiteWatchJFrame start(ConfigObject configObject)
    {
        ConfigObject.saveObject(configObject);
        SiteWatchManager manager = new SiteWatchManager();
        // run is called on the test thread, and the frame it created is returned afterwards.
        manager.run();
        return manager.aSiteWatchJFrame;
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
    {
        // Polls every 100 ms and fails with "timed out" once the deadline passes, so a condition
        // that never holds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }

    static Window showing(Predicate<Window> wanted) throws InterruptedException
    {
        // A one-element array lets the lambda store its result, since a captured local must be
        // effectively final.
        Window[] found = new Window[1];
        waitFor(() -> {
            // Every showing window is tested on each poll, and the last match wins.
            for (Window window : Window.getWindows())
            {
                if (window.isShowing() && wanted.test(window))
                {
                    found[0] = window;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    static Object field(Object owner, String name)
    {
        try
        {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass is not found and ends in IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Releases the mouse on the component, on the event thread, without waiting for its handler. */
    static void release(Object component)
    {
        Component c = (Component) component;
        // A single left-button release at (1,1). Handlers here can open an error dialog that the
        // test closes itself, so waiting with invokeAndWait could block the test thread.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(
            new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
    }

    static void dismissError() throws Exception
    {
        // The title "Inane error" is how an error dialog is told apart from the other dialogs.
        JDialog error = (JDialog) showing(w -> w instanceof JDialog && "Inane error".equals(((JDialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> error.dispose());
    }

    /** Opens the dialog by the menu's handler, fills its fields and releases the mouse on Configure. */
    ConfigurationJDialog configure(SiteWatchJFrame frame, String threads) throws Exception
    {
        // Posted with invokeLater for the same reason as release; showing then waits for the
        // dialog to appear.
        SwingUtilities.invokeLater(() -> frame.jMenuItemConfigureMouseReleased(null));
        ConfigurationJDialog dialog = (ConfigurationJDialog) showing(w -> w instanceof ConfigurationJDialog);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(dialog, "jTextFieldURL")).setText(base + "index.html");
            ((JTextField) field(dialog, "jTextFieldMailServer")).setText("127.0.0.1");
            ((JTextField) field(dialog, "jTextFieldEMailAddress")).setText("user@sitewatch.example");
            ((JTextField) field(dialog, "jTextFieldDays")).setText("10");
            ((JTextField) field(dialog, "jTextFieldThreadNum")).setText(threads);
        });
        release(field(dialog, "jButtonConfigure"));
        return dialog;
    }

    /**
     * Runs first: the timer it leaves behind starts a search only on a due configuration, and
     * every later test sets one 10 days ahead.
     */
    @Test
    @Order(1)
    void scheduledSearchStartsByItself() throws Exception
    {
        // config(0, true) is due immediately. Two mails must arrive, so at least one search beyond
        // the one started by the button has to run.
        SiteWatchJFrame frame = start(config(0, true));
        SwingUtilities.invokeAndWait(() -> frame.jButtonStartMouseReleased(null));
        assertTrue(greenMail.waitForIncomingEmail(150000, 2));
        // After a search the label shows the next date and Start is enabled again.
        waitFor(() -> frame.jLabelmessage.getText().startsWith("Next Search is On") && frame.jButtonStart.isEnabled(), 30000);
    }

    @Test
    void searchMailsTheBrokenLinks() throws Exception
    {
        ConfigObject bareHost = config(10, true);
        // With the trailing slash cut off, the target is just scheme, host and port, and the
        // server sees "/".
        bareHost.setTarget(base.substring(0, base.length() - 1));
        SiteWatchJFrame frame = start(bareHost);
        SwingUtilities.invokeAndWait(() -> frame.jButtonStartMouseReleased(null));
        assertTrue(greenMail.waitForIncomingEmail(60000, 1));
        MimeMessage report = greenMail.getReceivedMessages()[0];
        assertEquals("user@sitewatch.example", report.getRecipients(Message.RecipientType.TO)[0].toString());
        String body = GreenMailUtil.getBody(report);
        // Two spaces follow "CHECK:" in the report. gone.html is reported against the site root,
        // because its link starts with a slash.
        assertTrue(body.contains("CHECK:  " + base + "missing.html") && body.contains("CHECK:  " + base + "gone.html"), body);
        // q.html must be resolved against sub/; resolving it against the root would give a 404 and
        // a report line with base + "q.html".
        assertFalse(body.contains("good.html") || body.contains(base + "q.html"), body);
        assertTrue(requested.contains("/sub/q.html"), requested.toString());
        for (Object path : requested)
        {
            // No mailto, cgi or query URL may have been fetched.
            assertFalse(path.toString().matches(".*(mailto|cgi|\\?).*"), requested.toString());
        }
        waitFor(() -> frame.jLabelmessage.getText().startsWith("Next Search is On") && frame.jButtonStart.isEnabled(), 10000);
    }

    @Test
    void disabledStartStartsNoSearch() throws Exception
    {
        // An unconfigured setup leaves Start disabled, yet the handler is called directly; the
        // two-second sleep gives any search a chance to send requests before the check.
        SiteWatchJFrame frame = start(config(10, false));
        assertFalse(frame.jButtonStart.isEnabled());
        SwingUtilities.invokeAndWait(() -> frame.jButtonStartMouseReleased(null));
        Thread.sleep(2000);
        assertTrue(requested.isEmpty(), requested.toString());
        assertEquals("Please Configure SiteWatch", frame.jLabelmessage.getText());
    }

    @Test
    void configureChecksThreadsAndSendsTheTestMail() throws Exception
    {
        // Three inputs are rejected in turn: one thread, a non-numeric thread count and empty
        // days. Each must show an error, keep the dialog open, send no mail and leave the shared
        // config object unchanged.
        SiteWatchJFrame frame = start(new ConfigObject());
        ConfigObject before = SiteWatchManager.configObject;
        ConfigurationJDialog dialog = configure(frame, "1");
        dismissError();
        SwingUtilities.invokeAndWait(() -> ((JTextField) field(dialog, "jTextFieldThreadNum")).setText("two"));
        release(field(dialog, "jButtonConfigure"));
        dismissError();
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(dialog, "jTextFieldThreadNum")).setText("2");
            ((JTextField) field(dialog, "jTextFieldDays")).setText("");
        });
        release(field(dialog, "jButtonConfigure"));
        dismissError();
        assertSame(before, SiteWatchManager.configObject);
        assertEquals(0, greenMail.getReceivedMessages().length);
        assertTrue(dialog.isShowing());

        // With valid input a test mail goes to a fixed feedback address, carrying the site URL and
        // the user's address, and the dialog closes.
        SwingUtilities.invokeAndWait(() -> ((JTextField) field(dialog, "jTextFieldDays")).setText("10"));
        release(field(dialog, "jButtonConfigure"));
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("feedback@sitewatch.example", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body.contains(base + "index.html") && body.contains("user@sitewatch.example"), body);
        waitFor(() -> frame.jLabelmessage.getText().startsWith("Ready to start") && !dialog.isShowing(), 10000);
    }

    @Test
    void restartKeepsTheSettings() throws Exception
    {
        SiteWatchJFrame frame = start(new ConfigObject());
        configure(frame, "2");
        waitFor(() -> frame.jLabelmessage.getText().startsWith("Ready to start"), 10000);
        // A program started again holds only the default settings until it reads config.data.
        SiteWatchManager.configObject = new ConfigObject();
        // The new frame must take the saved settings from config.data, enabling Start and showing
        // the next search date.
        SiteWatchJFrame restarted = new SiteWatchJFrame();
        assertTrue(restarted.jButtonStart.isEnabled());
        assertTrue(restarted.jLabelmessage.getText().startsWith("Next Search is On"), restarted.jLabelmessage.getText());
    }

    @Test
    void aboutShowsThePicture() throws Exception
    {
        SiteWatchJFrame frame = start(new ConfigObject());
        SwingUtilities.invokeLater(() -> frame.jMenuItemAboutMouseReleased(null));
        AboutJDialog about = (AboutJDialog) showing(w -> w instanceof AboutJDialog);
        ImageIcon picture = (ImageIcon) ((JLabel) field(about, "jLabel1")).getIcon();
        // COMPLETE means the picture was found and fully loaded.
        assertEquals(MediaTracker.COMPLETE, picture.getImageLoadStatus());
        release(field(about, "jButtonOk"));
        waitFor(() -> !about.isShowing(), 10000);
    }

    @Test
    void configObjectRules() throws Exception
    {
        // An unconfigured object has no next search date and is not due; setConfigured(true) gives
        // it a date.
        ConfigObject configObject = new ConfigObject(10);
        assertNull(configObject.getNextSearch());
        assertFalse(configObject.isSearchDate());
        configObject.setConfigured(true);
        assertNotNull(configObject.getNextSearch());
        ConfigObject due = new ConfigObject(0);
        // The sleep makes the check run after the construction time, when a zero-day configuration
        // is due.
        Thread.sleep(20);
        assertTrue(due.isSearchDate());
    }
}
