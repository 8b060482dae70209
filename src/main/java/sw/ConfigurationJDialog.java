/*
 * Collects the watched URL, mail server, user e-mail, days between checks and thread limit, and
 * turns them into a new shared ConfigObject held in SiteWatchManager. Opening the dialog copies
 * any existing shared settings into the fields. Pressing Configure checks the thread count and
 * days, fills the new object, and sends a test mail through the given server. It then saves the
 * object to disk whatever the mail result. Only a successful mail marks the object configured,
 * which lets the dialog report to the owning frame and close; otherwise the dialog stays open for
 * correction.
 */
package sw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.net.ProtocolException;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** This Class is Used to Setting Up this Application.
*/

public class ConfigurationJDialog extends JDialog {
   private JPanel jPanel4;
   private JPanel jPanelBbutton;
   private JLabel jLabel14;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JPanel jPanel5;
   private JPanel jPanel6;
   private JLabel jLabel13;
   private JLabel jLabel7;
   private JTextField jTextFieldURL;
   private JLabel jLabel8;
   private JTextField jTextFieldMailServer;
   private JLabel jLabel15;
   private JTextField jTextFieldEMailAddress;
   private JPanel jPanel7;
   private JPanel jPanel8;
   private JLabel jLabel11;
   private JLabel jLabel12;
   private JTextField jTextFieldDays;
   private JTextField jTextFieldThreadNum;
   private JPanel jPanel9;
   private JLabel jLabel10;
   private JButton jButtonCancel;
   private JButton jButtonConfigure;
   private FileOutputStream fileOutputStream = null;
   private ObjectOutput objectOutput= null;
   /**
    * Owning frame that is told " Ready To Start" after a successful configuration. It stays null
    * with the no-argument constructor until passSiteWatch sets it, and the Configure handlers call
    * it once configuration succeeds.
    */
   private SiteWatchJFrame aSiteWatchJFrame = null;
   private FileInputStream fileinputStream =null;
   private ObjectInputStream objectInputStream = null;
   /**
    * Set to true only by sendMail when the test mail goes out; nothing in this class sets it back
    * to false.
    */
   private boolean mailOk = false;
   /**
    * Last thread count read from the text field, starting at 0. It is 0 when the text was not an
    * int, which the range check then rejects.
    */
   int maxThreadNum = 0 ;
   /** Simple Constructor
    */

   public ConfigurationJDialog() {
      // This constructor neither makes the dialog modal nor shows it, and it leaves the owning
      // frame null, so the caller must call passSiteWatch and show the dialog. The fields are
      // built first so that the saved settings below can overwrite their defaults.
      initComponents();
      pack();
      if(SiteWatchManager.configObject != null) {
            jTextFieldURL.setText(SiteWatchManager.configObject.getTarget());
         jTextFieldEMailAddress.setText(SiteWatchManager.configObject.getEmail());
           jTextFieldMailServer.setText(SiteWatchManager.configObject.getServarAddress());
           jTextFieldDays.setText(Integer.toString(SiteWatchManager.configObject.getDays()));
           jTextFieldThreadNum.setText(Integer.toString(SiteWatchManager.configObject.getMaxThreadNum()));
        }
     }
   /** Constructor that Pass resource
    */
   public ConfigurationJDialog(SiteWatchJFrame passedRes) {
        // Stored before the form is built and shown, because show blocks until the dialog is
        // disposed and the Configure handlers need the frame.
        aSiteWatchJFrame = passedRes;
      initComponents();
      pack();
       if(SiteWatchManager.configObject != null) {
           jTextFieldURL.setText(SiteWatchManager.configObject.getTarget());
           jTextFieldEMailAddress.setText(SiteWatchManager.configObject.getEmail());
           jTextFieldMailServer.setText(SiteWatchManager.configObject.getServarAddress());
           jTextFieldDays.setText(Integer.toString(SiteWatchManager.configObject.getDays()));
           jTextFieldThreadNum.setText(Integer.toString(SiteWatchManager.configObject.getMaxThreadNum()));
        }
       // setModal must come before show, so that show blocks this constructor's caller until
       // Cancel, a window close or a successful Configure disposes the dialog.
       setModal(true);
        show();
     }
    /** Closes the dialog
    */
    final void closeDialog(WindowEvent event) {
            setVisible(false);
       dispose();
   }

/** Delete Bookmark Object
    */
    private  synchronized void deleteObject() {
      // The path is relative to the working directory. File.delete returns false rather than
      // throwing when the file is missing, and that result is ignored here.
      File output = new File( "LinkManager.class");
      output.delete();
   }
    /** Get Mail Ok
    */
     public boolean getMailOk() {
      return mailOk;
   }
    /** Get Max. Thread Number
    */
     public int getMaxThreadNum() {
         // Returns the value parsed on the last Configure press; this is 0 initially or after text
         // that was not an int.
         return maxThreadNum ;
   }

    /** This method is called to initialize the form
    */
   private void initComponents() {
      setTitle("Configuration ");
      setResizable(false);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent event) {
              closeDialog(event);
            }
       });
       getContentPane().setLayout(new BorderLayout());
       jPanel4 = new JPanel();
       jPanel4.setLayout(new BorderLayout());

       jPanel5 = new JPanel();
       // Six rows hold the label and field for the URL, mail server and e-mail in that order, so
       // adding them in another order would pair labels with the wrong fields.
       jPanel5.setLayout(new GridLayout(6, 1));

       jLabel7 = new JLabel();
       jLabel7.setText("Full URL of the main page");
       jPanel5.add(jLabel7);

       jTextFieldURL = new JTextField();
       jTextFieldURL.setText("http://");
       jPanel5.add(jTextFieldURL);

       jLabel8 = new JLabel();
       jLabel8.setText("Mail Server Address");
       jPanel5.add(jLabel8);

       jTextFieldMailServer = new JTextField();
       jPanel5.add(jTextFieldMailServer);

       jLabel15 = new JLabel();
       jLabel15.setText("Your Email Address");
       jPanel5.add(jLabel15);

       jTextFieldEMailAddress = new JTextField();
       jPanel5.add(jTextFieldEMailAddress);

       jPanel4.add(jPanel5, BorderLayout.CENTER);

       jPanel6 = new JPanel();
       // Two columns: the labels panel on the left and the matching text fields on the right, row
       // for row.
       jPanel6.setLayout(new GridLayout(1, 2));

       jPanel7 = new JPanel();
       jPanel7.setLayout(new GridLayout(2, 1));

       jLabel11 = new JLabel();
       jLabel11.setText("Days Between Each Check  ");
       jPanel7.add(jLabel11);

       jLabel12 = new JLabel();
       jLabel12.setText("Max.Threads Number");
       jPanel7.add(jLabel12);

       jPanel6.add(jPanel7);

       jPanel8 = new JPanel();
       jPanel8.setLayout(new GridLayout(2, 1));

      jTextFieldDays = new JTextField();
       // These defaults of 7 days and 10 threads remain only when the constructor finds no shared
       // settings to copy in.
       jTextFieldDays.setText("7");
       jPanel8.add(jTextFieldDays);

      jTextFieldThreadNum = new JTextField("10");
       jPanel8.add(jTextFieldThreadNum);

       jPanel6.add(jPanel8);

       jPanel4.add(jPanel6, BorderLayout.SOUTH);

       jLabel13 = new JLabel();
       jLabel13.setText("          ");
       jPanel4.add(jLabel13, BorderLayout.NORTH);

       getContentPane().add(jPanel4, BorderLayout.CENTER);

       jPanelBbutton = new JPanel();
       jPanelBbutton.setLayout(new BorderLayout());

       jPanel9 = new JPanel();
       jPanel9.setLayout(new GridLayout(1, 2));

       jButtonCancel = new JButton();
       jButtonCancel.setText("Cancel");
       jButtonCancel.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
               jButtonCancelKeyReleased(event);
          }
       });

       jButtonCancel.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
               jButtonCancelMouseReleased(e);
         }
       });

       jPanel9.add(jButtonCancel);

      jButtonConfigure = new JButton();
       jButtonConfigure.setText("Configure");
       // Releasing any key while Configure has focus runs the full configure path, the same as a
       // mouse release.
       jButtonConfigure.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent event) {
               jButtonConfigureKeyReleased(event);
          }
       });

        jButtonConfigure.addMouseListener(new MouseAdapter() {
             public void mouseReleased(MouseEvent e) {
               jButtonConfigureMouseReleased(e);
            }
       });

       jPanel9.add(jButtonConfigure);

       jPanelBbutton.add(jPanel9, BorderLayout.CENTER);

       jLabel10 = new JLabel();
       jLabel10.setText("          ");
       jPanelBbutton.add(jLabel10, BorderLayout.SOUTH);

       getContentPane().add(jPanelBbutton, BorderLayout.SOUTH);

      jLabel14 = new JLabel();
       jLabel14.setText("Please provide application the following information");
       getContentPane().add(jLabel14, BorderLayout.NORTH);

      jLabel1 = new JLabel();
       jLabel1.setText("          ");
       getContentPane().add(jLabel1, BorderLayout.WEST);

       jLabel2 = new JLabel();
       jLabel2.setText("          ");
       getContentPane().add(jLabel2, BorderLayout.EAST);
   }
/** Closes the Dialog
*
*/
   final void jButtonCancelKeyReleased(KeyEvent event) {
      // Cancel discards the field edits; the shared object and config.data stay as they were.
      setVisible(false);
      dispose();
   }
 /** Closes the Dialog
 *
 */
   final void jButtonCancelMouseReleased(MouseEvent event) {
      setVisible(false);
      dispose();
   }
 /** Configure the Dialog
 *
 */
   final void jButtonConfigureKeyReleased(KeyEvent event) {
    // The accepted range is 2 to 2,000,000,000 inclusive. "1" fails the lower bound, and
    // "3000000000" is too large for an int, so it throws NumberFormatException, becomes 0 and
    // fails too.
    int maxLimit = 2000000000 ;
   //
  //   Make Sure That User Doesnt Enter Silly Vlues for Max. Notre Of threads
  //
       // A number that cannot be read counts as 0, so it gets the error box below.
       try { maxThreadNum =  Integer.parseInt(jTextFieldThreadNum.getText()) ; } catch(NumberFormatException notNumber) { maxThreadNum = 0 ; }
      if( (maxLimit >= maxThreadNum) && (maxThreadNum >= 2) ) {
         try {
            // parseInt runs before the constructor, so bad days text leaves the existing shared
            // object untouched. Good text replaces it with an unconfigured object whose next
            // search is that many days from now.
            SiteWatchManager.configObject = new ConfigObject(Integer.parseInt(jTextFieldDays.getText()));
         } catch(NumberFormatException notNumber) {
            JOptionPane .showMessageDialog(new Frame(),
                          "Days Between Each Check Must Be A Number","Inane error",JOptionPane.ERROR_MESSAGE);
            return ;
         }
          // The setters must run before sendMail, which reads the server, e-mail and target back
          // from the shared object.
          SiteWatchManager.configObject.setTarget(jTextFieldURL.getText());
          SiteWatchManager.configObject.setEmail(jTextFieldEMailAddress.getText());
          SiteWatchManager.configObject.setServarAddress(jTextFieldMailServer.getText());
          SiteWatchManager.configObject.setMaxThreadNum( maxThreadNum  ) ;
         sendMail();
          // The object is saved whether or not the mail worked, so an unconfigured object can
          // still be written to config.data.
          ConfigObject.saveObject(SiteWatchManager.configObject);
         // configured is true only if sendMail succeeded, because the new object starts as false.
         // On failure the dialog stays open with the user's input for another try.
         if(SiteWatchManager.configObject.isConfigured()) {
             aSiteWatchJFrame.configure(" Ready To Start") ;
             dispose();
          }
       } else {
           JOptionPane .showMessageDialog(new Frame(),
                          "Thread Max, Number"+" Must Be Between 2 and 2,000,000,000","Inane error",JOptionPane.ERROR_MESSAGE);
       }
   }
 /** Configure the Dialog
   *
   */
    final void jButtonConfigureMouseReleased(MouseEvent event) {
    // Same steps as the key-released handler, so a change to one must be mirrored in the other.
    int maxLimit = 2000000000 ;
   //
   //  Make Sure That User Doesnt Enter Silly Vlues for Max. Notre Of threads
   //
       try { maxThreadNum =  Integer.parseInt(jTextFieldThreadNum.getText()); } catch(NumberFormatException notNumber) { maxThreadNum = 0 ; }
       if( (maxLimit >= maxThreadNum) && (maxThreadNum >= 2) ) {
         try {
             SiteWatchManager.configObject = new ConfigObject(Integer.parseInt(jTextFieldDays.getText()));
         } catch(NumberFormatException notNumber) {
            JOptionPane .showMessageDialog(new Frame(),
                           "Days Between Each Check Must Be A Number","Inane error",JOptionPane.ERROR_MESSAGE);
            return ;
         }
           SiteWatchManager.configObject.setTarget(jTextFieldURL.getText());
          SiteWatchManager.configObject.setEmail(jTextFieldEMailAddress.getText());
            SiteWatchManager.configObject.setServarAddress(jTextFieldMailServer.getText());
            SiteWatchManager.configObject.setMaxThreadNum( maxThreadNum  ) ;
         sendMail();
            ConfigObject.saveObject(SiteWatchManager.configObject);
          if(SiteWatchManager.configObject.isConfigured()) {
             aSiteWatchJFrame.configure(" Ready To Start") ;
              dispose();
            }
      }  else {
           JOptionPane .showMessageDialog(new Frame(),
                           "Thread Max, Number"+" Must Be Between 2 and 2,000,000,000","Inane error",JOptionPane.ERROR_MESSAGE);
      }
    }
    /** Pass Resource
    */
   public void passSiteWatch(SiteWatchJFrame passedSiteWatch) {
        aSiteWatchJFrame = passedSiteWatch;
   }
   /** Sends the configuration by mail to check the mail server
    */
   private void sendMail(){

   String title = "From SiteWatch";
   String toAddress = "feedback@sitewatch.example";
   String serverAddress = "  "+SiteWatchManager.configObject.getServarAddress()+"\n" ;
   // The message puts the server, e-mail and target on three indented lines. For server S, e-mail
   // E and target T it reads two spaces, S, newline, four spaces, E, newline, two spaces, T,
   // newline.
   String body = ( new StringBuffer().append(serverAddress)
                            .append("    ")
                            .append(SiteWatchManager.configObject.getEmail())
                            .append("\n").toString()
                            ) ;
   String mssg = ( new StringBuffer().append(body)
                            .append("  ")
                            .append(SiteWatchManager.configObject.getTarget())
                            .append("\n").toString()
                      ) ;
 String serveradd = SiteWatchManager.configObject.getServarAddress();
  // UnknownHostException and ProtocolException are subclasses of IOException, so they must be
  // caught before it. All three show the same message and leave the object unconfigured.
  try{
     // The mail object is built on the user's server address and sends from the user's e-mail to a
     // fixed address, so a send that does not throw doubles as the check of the server details.
     PObject mailobject = new PObject(serveradd);
     String fromAdd = SiteWatchManager.configObject.getEmail();
      mailobject.sendmsg(fromAdd,toAddress,title,mssg);
     // These three flags are set only after sendmsg returns without an exception.
     setMailOk(true) ;
     SiteWatchManager.configObject.setMail( true );
      SiteWatchManager.configObject.setConfigured( true );
 } catch(UnknownHostException unknown) {
            JOptionPane .showMessageDialog(new Frame(),
                            "SiteWatch was not able to connect to your mail server"+"\n"+
                           "Please check spelling", "Inane error",JOptionPane.ERROR_MESSAGE);
           SiteWatchManager.configObject.setConfigured( false );
    } catch(ProtocolException protocol) {
           JOptionPane .showMessageDialog(new Frame(),
                           "SiteWatch was not able to connect to your mail server"+"\n"+
                           "Please check spelling", "Inane error",JOptionPane.ERROR_MESSAGE);
           SiteWatchManager.configObject.setConfigured( false );
    } catch(IOException io) {
            JOptionPane .showMessageDialog(new Frame(),
                           "SiteWatch was not able to connect to your mail server"+"\n"+
                           "Please check spelling", "Inane error",JOptionPane.ERROR_MESSAGE);
           SiteWatchManager.configObject.setConfigured( false );
      }
   }
/** Set Mail Ok
*
*/
   public void setMailOk(boolean okis) {
        mailOk = okis;
   }
/** Set Max. Number of Threads
*
*/
   public void setMaxThreadNum(int nomax) {
        // The value is overwritten by the next Configure press, which reads the thread field
        // again.
        maxThreadNum = nomax;
   }
}
