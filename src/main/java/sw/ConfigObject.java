package sw;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.GregorianCalendar;

/** This object is Used for saving Settings.
**/

public final class ConfigObject implements Serializable {
   /**
    * Settings held by SiteWatchManager.configObject and written to config.data by saveObject.
    */
   private String email, servarAddress ;
   private  int numDays ;
   private String target;
   private GregorianCalendar lastCalendar;
   private GregorianCalendar nextCalendar;
   private boolean firstSearch ;
   DateFormat df ;
   private GregorianCalendar toDayCalendar;
   private boolean mail;
   public int maxThreadNum ;
   protected boolean configured ;
/**  Simple Constructor
*
*/
   public ConfigObject() {
      email = null;
      servarAddress = null ;
      numDays = 10 ;
      target = "http://" ;
      lastCalendar = null;
      nextCalendar = null;
      firstSearch = true;
      mail = false ;
      maxThreadNum = 2 ;
      configured = false ;
   }
/**  Constructor that set days
*
*/
   public ConfigObject(int days) {
      email = null;
      servarAddress = null ;
      numDays = 10 ;
      target = "http://" ;
      lastCalendar = null;
      nextCalendar = null;
      firstSearch = true;
      mail = false ;
      maxThreadNum = 2 ;
      configured = false ;
      // df must be set before setSearchDate, which formats with it.
      df = DateFormat.getInstance();
      numDays = days ;

      setSearchDate();
  }
/** Get Days
*
*/
   public int getDays() {
      return numDays ;
   }
/** Get Email
*
*/
   public String getEmail() {
      return email;
   }
/** Get Last Search
*
*/
   public String getLastSearch() {
      // Needs lastCalendar and df, which only the int constructor sets, through setSearchDate.
      return df.format(lastCalendar.getTime());
   }
/** Get Mail
*
*/
   public final boolean getMail() {
      return mail ;
   }
/** Get Max. Thread Number
*
*/
   public int getMaxThreadNum() {
      return maxThreadNum ;
   }
/** Get Next Search
*
*/
   public String getNextSearch() {
      // Returns null until setConfigured(true) has been called.
      if(configured) {
        return df.format(nextCalendar.getTime());
      } else {
        return null ;
      }
   }
/** Get Sevar Address
*
*/
   public String getServarAddress() {
      return servarAddress ;
   }
/** Get Target
*
*/
   public String getTarget() {
      return target ;
   }
/**  Always allowed.
*/
   public boolean isAllowed() {
      return true ;
   }
/** Is Configured
*
*/
   public boolean isConfigured() {
      return configured ;
   }
/** If application was never used it is time to make a New Search
*   At the first use, this method will return True and all other time
*   returns False.
*/
   public boolean isFirstSearch() {
      // The flag is cleared on the first call, so only the first call on an object returns true.
      if(firstSearch) {
         firstSearch = false ;
         return true ;
      } else {
         return false;
      }
   }
/** This Method is Used to check " number of Days between each check ".
*   If equal to the days is passed returns True and it time to make new search.
*   else return False and time is not come for new search.
*/
   public boolean isSearchDate() {
      // True only once the current time is strictly past nextCalendar. With numDays 7 set on day 1
      // at noon, this turns true after noon on day 8. Calendar.after returns false for a null
      // argument, so it stays false until setSearchDate has run.
      toDayCalendar = new GregorianCalendar();
      if (toDayCalendar.after(nextCalendar)) {
         return true ;
      }
      return false ;
   }
/** Save Configuration Object
*
*/
   public static final synchronized void saveObject(ConfigObject obj) {
      try{
         FileOutputStream fileOut = new FileOutputStream("config.data");
         ObjectOutputStream  objectOut = new ObjectOutputStream(fileOut);
         objectOut.writeObject(obj);
         objectOut.close();
      }
         catch(IOException  exception){
         exception.printStackTrace();
      }
   }
/** Set Configured
*
*/
   public void setConfigured( boolean truth ) {
      configured = truth ;
   }
/** Set Days
*
*/
   public void setDays( int days) {
      numDays = days ;
   }
/** Set Email
*
*/
   public void setEmail( String email) {
      // The argument must not be null, because new String(null) throws NullPointerException. The
      // same applies to setServarAddress and setTarget.
      this.email  =  new String(email) ;
   }
/** Set Mail
*
*/
   public void setMail( boolean mail ) {
      this.mail = mail ;
   }
/** Set Max. Thread Number
*
*/
   public void setMaxThreadNum(int max) {
      maxThreadNum = max;
   }
/** Set Search Date
*
*/
   public void setSearchDate() {
      lastCalendar = new GregorianCalendar();
      df.format(lastCalendar.getTime());
      nextCalendar = new GregorianCalendar();
      // Adding to DAY_OF_YEAR carries into the year, so Dec 30 plus 10 days gives Jan 9 of the
      // next year. With 0 days the next search is due at once.
      nextCalendar.add(GregorianCalendar.DAY_OF_YEAR, numDays );
      df.format(nextCalendar.getTime());
   }
/** Set Server Address
*
*/
   public void setServarAddress( String add ) {
      servarAddress = new String(add) ;
   }
/** Set Target
*
*/
   public void setTarget( String target ) {
      this.target  =  new String(target) ;
   }

}
