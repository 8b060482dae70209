/*
 * Checks one link on its own thread. The constructor registers with the DataManager through addOne
 * and takes the URL from it. run then opens the URL, and setAttrib uses the content type and the
 * URL text to decide whether it is a page and whether it belongs to the searched host. The content
 * is read into dataSB_, and then either scanned for href, img and applet targets (a page on the
 * host) or only checked for error text. Found links go back through setVector, and takeOne
 * follows. Problems are reported both to LinkSearch's report list and through
 * DataManager.setReport.
 */
package sw;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public final class URLObject extends Thread
{

  /**
   * Buffered reader over the URL's stream, created in openStream and read fully or partly by
   * readFile.
   */
  private BufferedReader myBufferedReader;
  protected URL myURL = null;
  protected URLConnection uRLConnection = null;
  protected String hostName = null;
  protected String uRL = null;
  protected DataManager dataManager_ = null;
  protected String reason = null;
  protected String inputString = null;
  /**
   * Downloaded text; getChar walks it with inputCount, which only grows, so foundFile and
   * searchLocalPage share one read position and each character is consumed once.
   */
  protected StringBuffer dataSB_ = new StringBuffer();
  protected int inputCount = 0;
  /**
   * Link targets pulled from tags by searchLocalPage; run swaps an empty vector for null before
   * handing it to DataManager.setVector.
   */
  protected Vector uRLFound = new Vector();
  /**
   * Pages on which this URL was seen, starting with the URL itself; setPage appends more.
   */
  protected Vector thisFromPage = new Vector();
  /**
   * local, reletiv and page are set by setAttrib before reading, and readFile and parsePage branch
   * on local together with page.
   */
  protected boolean local = false;
  protected boolean reletiv = false;
  protected boolean live = false;
  protected boolean searched = false;
  protected boolean page = false;
  protected LinkSearch linkSearch_ = null;

  /**
   * addOne is called here, and its matching takeOne call comes at the end of run.
   */
  public URLObject(LinkSearch l, DataManager dm)
  {
    dataManager_ = dm;

    dataManager_.addOne();
    linkSearch_ = l;

    uRL = dataManager_.uRL;
    thisFromPage.addElement(uRL);
    hostName = linkSearch_.hostName;
  }

  /**
   * Collects characters from the current read position up to the next '<'. searchLocalPage calls
   * this right after a TITLE tag, so the text inspected is the title. Running out of data makes
   * getChar throw, so the exception branch reports the URL and returns false, which stops the page
   * scan.
   */
  private boolean foundFile()
  {
    boolean ok = true;
    char test;
    StringBuffer tempSB = new StringBuffer();

    try
    {
      test = getChar();
      while (test != '<')
      {
        tempSB.append(test);
        test = getChar();
      }

      if (tempSB.toString().toUpperCase().indexOf("FILE NOT FOUND", 0) != -1
        && tempSB.toString().toUpperCase().indexOf("401", 0) != -1
        && tempSB.toString().toUpperCase().indexOf("401", 0) != -1
        && tempSB.toString().toUpperCase().indexOf("403", 0) != -1
        && tempSB.toString().toUpperCase().indexOf("404", 0) != -1
        )
      {
        ok = false;
        live = false;
        reason = new StringBuffer()
           .append("!!! BAD LINK ->")
           .append(uRL)
           .toString();
        linkSearch_.addReportlist(reason);
        String tempS = new StringBuffer()
          .append("CHECK:  ")
          .append(uRL).toString() ;
        tempS = new StringBuffer().append(tempS).append(reason).toString() ;
        dataManager_.setReport(tempS);

        tempSB = null;
      }
      else
      {
        ok = true;
        live = true;
        reason = new StringBuffer().append(uRL).append(" File Found Link Is ALIVE.......").toString();
      }
    }
    catch (IOException ioex)
    {

      linkSearch_.addReportlist(ioex.toString());
      linkSearch_.addReportlist(reason);

      ok = false;
      System.out.println(ioex);
      String tempS = new StringBuffer()
        .append("CHECK:  ")
        .append(uRL).toString() ;
      tempS = new StringBuffer().append(tempS).append(reason).toString() ;
      dataManager_.setReport(tempS);

      tempSB = null;
    }

    return (ok);
  }

  /**
   * Returns the next buffered character or throws at the end, which callers treat as the
   * end-of-data signal; with length 5 and inputCount 5 the call throws rather than returning.
   */
  private char getChar() throws IOException
  {
    if (inputCount < dataSB_.length())
    {
      char cin = dataSB_.charAt(inputCount);
      inputCount++;
      return (cin);
    }

    throw new IOException(new StringBuffer("End Of Reading ->").append(uRL).toString());

  }

  public String getMessage()
  {
    return reason;
  }

  public String getURL()
  {
    return uRL;
  }

  public boolean isLocal()
  {
    return local;
  }

  public boolean isPage()
  {
    return page;
  }

  public boolean isSearched()
  {
    return searched;
  }

  public boolean linkOK()
  {
    return live;
  }

  /**
   * Builds the URL, opens the connection and calls setAttrib before reading, because both the
   * buffer size here and the read strategy in readFile depend on local and page. A malformed URL
   * is reported and ends the call with false. A stream that cannot be opened is reported and
   * returns false. Otherwise the data is read and true is returned.
   */
  private final synchronized boolean openStream()
  {

    boolean ok = false;

    try
    {
      myURL = new URL(uRL);
      uRLConnection = myURL.openConnection();
      setAttrib();
    }
    catch (MalformedURLException exc)
    {
      String tempS = new StringBuffer().append("CHECK:  ->").append(uRL).toString();

      reason = exc.toString();

      tempS = new StringBuffer().append(tempS).append(reason).toString();
      tempS = new StringBuffer().append(tempS).append("NOT Connected ").toString();

      linkSearch_.addReportlist(new StringBuffer().append("NOT Connected to:  ").append(uRL).toString());
      linkSearch_.addReportlist(reason);
      linkSearch_.addReportlist(new StringBuffer().append("CHECK:  ").append(uRL).toString());
      dataManager_.setReport(tempS);

      return ok;


    }
    catch (IOException ex)
    {
    }
    try
    {
      // A page on the host is read whole, so it gets the default buffer; anything else only needs
      // its opening text, so a 300-character buffer is used.
      if ((local) && (page))
      {
        myBufferedReader = new BufferedReader(new InputStreamReader(myURL.openStream()));
      }
      else
      {
        myBufferedReader = new BufferedReader(new InputStreamReader(myURL.openStream()), 300);
      }
      ok = true;
    }
    catch (IOException exception)
    {
      String tempS = new StringBuffer()
                                .append(exception)
                                .append( "  CHECK:  ")
                                .append(uRL)
                                .toString();

      reason = exception.toString();

      tempS = new StringBuffer()
        .append(tempS)
        .append(reason)
        .toString();
      linkSearch_.addReportlist(reason);
      linkSearch_.addReportlist(new StringBuffer().append("CHECK:  ").append(uRL).toString());
      dataManager_.setReport(tempS);

      return false;
    }

    readFile();
    System.out.println(new StringBuffer().append("Got Data From ->").append(uRL).toString());
    myBufferedReader = null;
    myURL = null;
    return ok;

  }

  /**
   * Only local pages are searched for further links; remote URLs and non-page content are just
   * checked for error text, with the thread raised to maximum priority for that check.
   */
  private final void parsePage()
  {
    if (openStream())
    {
      if ((local) && (page))
      {
        searchLocalPage();
      }
      else
      {
        setPriority(Thread.MAX_PRIORITY);
        searchFileNotFound();
      }
    }
  }

  /**
   * Local pages are read in 30000-character chunks until read returns -1; every other URL gets a
   * single read into a 3000-character buffer, enough for the error-text check.
   */
  private final void readFile()
  {

    if ((local) && (page))
    {
      try
      {
        char[] charBuff = new char[30000];
        int count;
        while ((count = myBufferedReader.read(charBuff, 0, charBuff.length)) != -1)
        {
          dataSB_.append(charBuff, 0, count);
        }
        myBufferedReader.close();
        uRLConnection = null;
        myURL = null;
      }
      catch (IOException exceptionReadFile)
      {
        // A read that fails partway skips the close above, so the reader is closed here.
        try { myBufferedReader.close(); } catch (IOException closeFailed) { }
      }
    }
    else
    {
      try
      {
        char[] charBuff = new char[3000];
        myBufferedReader.read(charBuff, 0, charBuff.length);
        dataSB_.append(charBuff, 0, charBuff.length);
        myBufferedReader.close();
        uRLConnection = null;
        myURL = null;
      }
      catch (IOException e)
      {
        try { myBufferedReader.close(); } catch (IOException closeFailed) { }
      }
    }
  }

  /**
   * Starts at minimum priority; parsePage may raise it. After the results are handed over, every
   * reference is cleared, so the object is meant for a single run.
   */
  public void run()
  {
    Runtime runtime = Runtime.getRuntime();

    setPriority(Thread.MIN_PRIORITY);

    parsePage();
    if (uRLFound.isEmpty())
    {
      uRLFound = null;
    }

    // uRLFound is null here when no links were found, so DataManager receives null rather than an
    // empty vector.
    dataManager_.setVector(uRLFound, uRL);

    dataManager_.takeOne();

    uRLFound = null;
    linkSearch_ = null;
    myBufferedReader = null;
    myURL = null;
    uRLConnection = null;
    hostName = null;
    dataManager_ = null;
    reason = null;
    inputString = null;
    dataSB_ = null;
    thisFromPage = null;
    linkSearch_ = null;

    runtime.gc();
  }

  /**
   * Upper-cases the whole downloaded text and marks the link dead only when all four codes appear
   * in it; in every other case the link counts as alive.
   */
  private final boolean searchFileNotFound()
  {
    if (dataSB_.toString().toUpperCase().indexOf("400", 0) != -1
      && dataSB_.toString().toUpperCase().indexOf("401", 0) != -1
      && dataSB_.toString().toUpperCase().indexOf("403", 0) != -1
      && dataSB_.toString().toUpperCase().indexOf("404", 0) != -1)
    {
      live = false;
      reason = new StringBuffer()
        .append("!!! BAD LINK ->")
        .append(uRL)
        .toString();
      linkSearch_.addReportlist(reason);
      String tempS = new StringBuffer()
        .append("CHECK:  ")
        .append(uRL).toString() ;
      tempS = new StringBuffer().append(tempS).append(reason).toString() ;
      dataManager_.setReport(tempS);
      tempS = null;
    }
    else
    {
      live = true;
      reason = new StringBuffer().append(uRL).append(" File Found Link Is ALIVE.......").toString();
    }

    return (live);
  }

  /**
   * Loops over tags: skips to '<', ignores closing tags and tags not starting with a letter, and
   * gathers the tag body up to '>'. For the tag a href="a.html", tempS becomes a href="a.html",
   * and the text between the quotes, a.html, is added. The outer loop ends when getChar runs out
   * of data.
   */
  private final void searchLocalPage()
  {
    StringBuffer tempSB = new StringBuffer();

    while (true)
    {
      tempSB.setLength(0);
      char test = ' ';

      while (test != '<')
      {
        try
        {
          test = getChar();
        }
        catch (EOFException eofex)
        {
          break;
        }
        catch (IOException ioex)
        {
          break;
        }
      }

      try
      {
        test = getChar();
        if (test != '/')
        {
          tempSB.setLength(0);
          if (Character.isLetter(test))
          {
            while (test != '>')
            {
                tempSB.append(test);
              try
              {
                test = getChar();
              }
              catch (EOFException eofex)
              {
                // Data ended inside a tag; forcing '>' lets the partial tag be examined before the
                // next read breaks the loop.
                test = '>';
              }
              catch (IOException ioex)
              {
                test = '>';
              }
            }

            String tempS = tempSB.toString();


            // The title check consumes the title text through foundFile; if that reports a bad
            // page, the whole scan stops here.
            if (tempS.toUpperCase().indexOf("TITLE", 0) != -1 && !foundFile())
            {
              return;
            }

            int start;
            if ((start = tempS.toUpperCase().indexOf("HREF", 0)) != -1)
            {
              tempS = tempS.substring(start);
              // 34 is the double-quote character; an attribute without a quoted value makes
              // continue move on to the next tag.
              start = tempS.indexOf(34);
              if (start == -1)
              {
                continue;
              }
              tempS = tempS.substring(start + 1);
              start = tempS.indexOf(34);
              if (start == -1)
              {
                continue;
              }
              tempS = tempS.substring(0, start);

              uRLFound.addElement(tempS);
              uRLFound.trimToSize();
            }

            if (tempS.toUpperCase().indexOf("IMG", 0) != -1
              && (start = tempS.toUpperCase().indexOf("SRC", 0)) != -1)
            {
              tempS = tempS.substring(start);
              start = tempS.indexOf(34);
              if (start == -1)
              {
                continue;
              }
              tempS = tempS.substring(start + 1);
              start = tempS.indexOf(34);
              if (start == -1)
              {
                continue;
              }
              tempS = tempS.substring(0, start);

              uRLFound.addElement(tempS);
              uRLFound.trimToSize();
            }

            if ((start = tempS.toUpperCase().indexOf("APPLET", 0)) != -1)
            {
              tempS = tempS.substring(start);
              start = tempS.indexOf(34);
              if (start == -1)
              {
                continue;
              }
              tempS = tempS.substring(start + 1);
              start = tempS.indexOf(34);
              if (start == -1)
              {
                continue;
              }
              tempS = tempS.substring(0, start);
              uRLFound.addElement(tempS);

              uRLFound.trimToSize();
            }
          }
        }
      }
      catch (EOFException eofex)
      {
        break;
      }
      catch (IOException ioex)
      {
        break;
      }
    }
  }

  /**
   * A content type containing TEXT makes this a page; without a content type, a URL containing HTM
   * does. A URL without HTTP counts as local and relative; one containing hostName counts as local
   * but not relative; any other leaves both false.
   */
  public void setAttrib()
  {
    String contentType = uRLConnection.getContentType();

    if (contentType != null)
    {
      if (contentType.toUpperCase().indexOf("TEXT", 0) != -1)
      {
        page = true;
      }
    }
    else
    {

      if (getURL().toUpperCase().indexOf("HTM", 0) != -1)
      {
        page = true;
      }
    }


    contentType = null;

    if (uRL.toUpperCase().indexOf("HTTP", 0) == -1)
    {
      local = true;
      reletiv = true;
      return;
    }
    else if (uRL.indexOf(hostName, 0) != -1)
    {
      local = true;
      reletiv = false;
    }
  }

  /**
   * Replaces the status text with a copy of m.
   */
  public void setMessage(String m)
  {
    reason = new String(m);
  }

  /**
   * Adds a copy of s to the pages this link was found on.
   */
  public void setPage(String s)
  {
    s = new String(s);
    thisFromPage.addElement(s);
    s = null;
  }
}
