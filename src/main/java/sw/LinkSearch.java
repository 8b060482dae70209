/*
 * Holds one crawl's configuration, target URL and result lists, and hands the crawl itself to a
 * DataManager thread that reads this object's uRL and configuration; run only starts that thread.
 * Progress messages collect in progListVector. Broken links gathered through addReportlist are
 * mailed as one report when it receives null, and searchDone passes completion on to the
 * SiteWatchSearch given to the second constructor.
 */
package sw;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

public final class LinkSearch extends Thread
{
    String                  foundPage   = null;
    String                  topPage     = null;
    /**
     * Target URL from the configuration; DataManager reads this field directly when its search
     * starts.
     */
    String                  uRL         = null;
    String                  hostName    = null;
    String                  context     = null;
    String                  spec        = null;
    protected URLObject     uRLObject   = null;
    protected Vector        uRLObjectVector = null;
    protected Vector        foundURLVector = null;
    protected DataManager   DataManager_ = null;
    public Vector progListVector;
    public Vector brokenListVector;
    private ConfigObject configObject = null;
    protected PObject pObject;
    /**
     * Set false at construction and true after each mail attempt, whether the attempt succeeded or
     * threw.
     */
    public boolean mailSent;
    SiteWatchSearch aSiteWatchSearch=null;

    public LinkSearch(ConfigObject configObject)
    {
        setMailSent(false);
        iniBrokenListVector();
        progListVector = new Vector();
        this.configObject = configObject;
        uRL = this.configObject.getTarget();
        findHostName(uRL);
        setParam(uRL);
        uRLObjectVector = new Vector();
        foundURLVector = new Vector();
        // Built last, since its constructor reads the thread limit through getConfigObject, which
        // needs configObject already set.
        DataManager_ = new DataManager(this);
    }
    public LinkSearch(ConfigObject configObject, SiteWatchSearch aSiteWatchSearch)
    {
        setMailSent(false);
        iniBrokenListVector();
        progListVector = new Vector();
        this.configObject = configObject;
        this.aSiteWatchSearch=aSiteWatchSearch;
        uRL = this.configObject.getTarget();
        findHostName(uRL);
        setParam(uRL);
        uRLObjectVector = new Vector();
        foundURLVector = new Vector();
        DataManager_ = new DataManager(this);
    }
    public void addProglist(String word)
    {
        progListVector.addElement(word);
    }

      public void addReportlist(String word)
    {
          // A null word is the end signal: the list, header included, is joined one entry per
          // line, closed with an end marker, mailed, and then reset to the header alone.
          if (word == null)
           {
               StringBuffer buff = new StringBuffer();
               Enumeration elements = brokenListVector.elements();
               while (elements.hasMoreElements())
               {
                   buff.append(elements.nextElement());
                   buff.append("\n");
               }
               buff.append("   ----> END OF THE FILE <----");
               sendMail(buff.toString());
               iniBrokenListVector();
               return;
           }
        // Any other word is one broken link appended to the pending report.
        brokenListVector.addElement(word);
    }

    protected boolean findHostName(String name)
    {
        hostName = name;
        int index = hostName.indexOf("//",0);
        if (index < 1)  return false;
        hostName = hostName.substring(index + 2);
        index = hostName.indexOf('/',0);
        if (index < 1)  return true;
        hostName = hostName.substring(0,index);
        return true;
    }

    public ConfigObject getConfigObject()
    {
        return (configObject);
    }

    public boolean getMailSent()
    {
        return mailSent;
    }

    private void iniBrokenListVector()
    {
        // The list always starts with this header, so a mailed report has text even when no broken
        // link was added.
        String text = " The following URLs are the broken links. "+"\n";
        text = text + (" If the list is empty no broken links found ");
        text = text +("\n");
        brokenListVector = new Vector();
        brokenListVector.addElement(text);
    }

    public void run()
    {
        DataManager_.start();
    }

    protected synchronized void searchDone()
    {
        aSiteWatchSearch.searchDone();
    }

    private void sendMail(String str)
    {
        try
        {
            // Sender and recipient are both the configured address, and the mail server comes from
            // getServarAddress.
            PObject pObject = new PObject(configObject.getServarAddress());
            pObject.sendmsg(configObject.getEmail(), configObject.getEmail(), "SiteWatch Search Result", str);
        }
        catch (UnknownHostException ex)
        {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
        }
        catch (ProtocolException ex1)
        {
            ex1.printStackTrace();
            System.out.println(ex1.getMessage());
        }
        catch (IOException ex2)
        {
            ex2.printStackTrace();
            System.out.println(ex2.getMessage());
        }
        finally
        {
            setMailSent(true);
        }
    }

    private void setMailSent(boolean flag)
    {
        mailSent = flag;
    }

    protected boolean setParam(String name)
    {
        uRL = name;
        int index = uRL.lastIndexOf('/');
        if (index == -1)  return false;
        context = uRL.substring(0,index + 1);
        spec = uRL.substring(index + 1);
        return true;
    }
}
