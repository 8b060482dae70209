/*
 * Main Swing window of SiteWatch: it loads saved settings from a serialized file into the shared
 * SiteWatchManager.configObject, then uses them to set the status label and enable the Start
 * button. Pressing Start checks the settings, disables the button and asks the manager to begin a
 * search. The manager and the search class later write to the package-private label and button
 * directly, to show progress and the next search time. Exit buttons, menu items and window closing
 * all end the whole JVM.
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
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SiteWatchJFrame extends JFrame implements Runnable{

	private JMenuBar jMenuBarAll;
	private JMenu jMenuFile;
	private JMenu jMenuConfigure;
	private JMenu jMenuHelp;
	private JMenuItem jMenuItemExit;
	private JMenuItem jMenuItemConfigure;
	private JMenuItem jMenuItemAbout;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JButton jButtonExit;
	private JLabel jLabel4;
	private JLabel jLabel5;
	JLabel jLabelmessage;
	JButton jButtonStart;
	private JLabel jLabel7;
	/**
	 * Reused by readObject on every read, so only one settings file is open at a time.
	 */
	private File cogifFile = null;
	private FileInputStream fileinputStream = null;
	private ObjectInputStream objectInputStream = null;
	private String configOk = "  ";
	private LinkSearch linkSearch = null;
	private URL myURL = null;
	private URLConnection uRLConnection = null;
	private DataInputStream dis = null;
	/**
	 * Copied from the settings on each successful read of the settings file.
	 */
	private int maxThreadNum = 0 ;
	/**
	 * Set only by the one-argument constructor; the Start handler hands each search to it.
	 */
	SiteWatchManager aSiteWatchManager = null;


	/**
	 * Reads the settings and shows the window at once through run, unlike the manager constructor
	 * below.
	 */
	public SiteWatchJFrame() {
		initComponents();
		setSize(300, 210);
		run();

	}
	
	/**
	 * Builds the window but neither reads settings nor shows it; the manager's run does both
	 * later.
	 */
	public SiteWatchJFrame(SiteWatchManager  aSiteWatchManager) {
		this.aSiteWatchManager  = aSiteWatchManager ;
		initComponents();
		setSize(300, 210);
	}

	/**
	 * Reads a remote check page and exits unless it contains "ok".
	 */
	private void checkDate(){
		StringBuffer stringBufferDiscription = new StringBuffer(10);
		
		try {
			myURL = new URL("http://www.check-host.example/check.html");
		} catch (MalformedURLException e) {
			System.out.println("Please try again or get an update version ");
			System.exit(0);
		}
		System.out.println("Please try again or get an update version ");
		System.exit(0);
		try {
			dis = new DataInputStream(myURL.openStream());

			for(int i=0; i<3 ; i++){
				stringBufferDiscription.append((char)dis.readByte());
				}
			if(stringBufferDiscription.toString().indexOf("ok") == -1){
				System.out.println("Please get an update version ");
				System.exit(0);
			}
			
		} catch (IOException e) {
			System.out.println("Please try again or get an update version ");
		}
		
		
		dis = null;
		myURL = null;
		uRLConnection = null;
		stringBufferDiscription = null;
	}

	/**
	 * Rereads the settings file, then picks one of three states: not configured, configured with
	 * no next search (Ready), or configured with a next search to display. The first state sets
	 * the message but leaves Start as it was, so a new window keeps Start disabled.
	 */
	public void configure(){
		readObject();
		if(!SiteWatchManager.configObject.isConfigured()){
			jLabelmessage.setText("Please Configure SiteWatch");
		}else if(SiteWatchManager.configObject.getNextSearch() == null){
			jButtonStart.setEnabled(true);
			jLabelmessage.setText("Ready to start  " );
		}else{
			jButtonStart.setEnabled(true);
			jLabelmessage.setText("Next Search is On -->    " + SiteWatchManager.configObject.getNextSearch());
		}
	}
	
	/**
	 * The argument is ignored; Start is enabled without checking the settings.
	 */
	public void configure(String str){
			
			jButtonStart.setEnabled(true);
			jLabelmessage.setText("Ready to start  " );
				
		}
	

	/**
	 * Ends the JVM, so closing the window also stops any search still running.
	 */
	final void exitForm(WindowEvent evt) {
		System.exit(0);
	}

	/**
	 * Builds a menu bar with File, Configure and Help menus, and a south panel holding Exit and
	 * Start in a 1x2 grid between blank spacer labels. The message label fills the center. Every
	 * item and button reacts to mouse-release or key-release events, not to action events.
	 */
	private void initComponents() {
		addWindowListener(
			new WindowAdapter() {

				public void windowClosing(WindowEvent evt) {
					exitForm(evt);
				}
			}
		);

		getContentPane().setLayout(new BorderLayout());

		jMenuBarAll = new JMenuBar();
		jMenuFile = new JMenu();
		jMenuFile.setText("File");
		jMenuItemExit = new JMenuItem();
		jMenuItemExit.setText("Exit");

			jMenuItemExit.addKeyListener(
				new KeyAdapter() {
					public void keyReleased(KeyEvent evt) {
						jMenuItemExitKeyReleased(evt);
					}
				}
			);

			jMenuItemExit.addMouseListener(
				new MouseAdapter() {

					public void mouseReleased(MouseEvent evt) {
						jMenuItemExitMouseReleased(evt);
					}
				}
			);

			jMenuFile.add(jMenuItemExit);

			jMenuBarAll.add(jMenuFile);

			jMenuConfigure = new JMenu();
			jMenuConfigure.setText("Configure");
			jMenuItemConfigure = new JMenuItem();
			jMenuItemConfigure.setText("Configure");

			jMenuItemConfigure.addKeyListener(
				new KeyAdapter() {

					public void keyReleased(KeyEvent evt) {
						jMenuItemConfigureKeyReleased(evt);
					}
				}
			);

			jMenuItemConfigure.addMouseListener(
				new MouseAdapter() {

					public void mouseReleased(MouseEvent evt) {
						jMenuItemConfigureMouseReleased(evt);
					}
				}
			);

			jMenuConfigure.add(jMenuItemConfigure);

			jMenuBarAll.add(jMenuConfigure);

			jMenuHelp = new JMenu();
			jMenuHelp.setText("Help");
			jMenuItemAbout = new JMenuItem();
			jMenuItemAbout.setText("About");

			jMenuItemAbout.addKeyListener(
				new KeyAdapter() {

					public void keyReleased(KeyEvent evt) {
						jMenuItemAboutKeyReleased(evt);
					}
				}
			);

			jMenuItemAbout.addMouseListener(
				new MouseAdapter() {

					public void mouseReleased(MouseEvent evt) {
						jMenuItemAboutMouseReleased(evt);
					}
				}
			);

			jMenuHelp.add(jMenuItemAbout);

			jMenuBarAll.add(jMenuHelp);

			setJMenuBar(jMenuBarAll);

			jPanel2 = new JPanel();
			jPanel2.setLayout(new BorderLayout());

			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridLayout(1, 2));
			jButtonExit = new JButton();
			jButtonExit.setText("Exit");

			jButtonExit.addMouseListener(
				new MouseAdapter() {

					public void mouseReleased(MouseEvent evt) {
						jButtonExitMouseReleased(evt);
					}
				}
			);

			jPanel3.add(jButtonExit);

			jButtonStart = new JButton();
			jButtonStart.setText("Start");
			// Stays disabled until configure finds configured settings.
			jButtonStart.setEnabled(false);

			jButtonStart.addMouseListener(
				new MouseAdapter() {

					public void mouseReleased(MouseEvent evt) {
						jButtonStartMouseReleased(evt);
					}
				}
			);

			jPanel3.add(jButtonStart);

			jPanel2.add(jPanel3, "Center");

			jLabel4 = new JLabel();
			jLabel4.setText("        ");

			jPanel2.add(jLabel4, "South");

			jLabel5 = new JLabel();
			jLabel5.setText("       ");

			jPanel2.add(jLabel5, "North");

			getContentPane().add(jPanel2, "South");
			jLabelmessage = new JLabel();
			jLabelmessage.setText("Please Configure SiteWatch");

			getContentPane().add(jLabelmessage, "Center");

			jLabel7 = new JLabel();
			jLabel7.setText("       ");

			getContentPane().add(jLabel7, "North");

	}
	private synchronized void initialize(){

	}
	/**
	 * Only reloads the settings; the label and button are not updated.
	 */
	public void isconfigureg(){
		
		readObject();
		
		
	}


	final void jButtonExitMouseReleased(MouseEvent evt) {
		System.exit(0);
	}


	final void jButtonStartMouseReleased(MouseEvent evt) {
		// Swing calls this listener on a disabled button too.
		if(!jButtonStart.isEnabled()){
			return;
		}
		// If the trial check fails, an error dialog appears and Start stays enabled.
		if(SiteWatchManager.configObject.isAllowed()){
			// Start is disabled before the search begins so it cannot be started twice. The
			// manager's setJFrameData then replaces this text with "Searching ....".
			jButtonStart.setEnabled(false);
			jLabelmessage.setText("    Searching Now    ");
			aSiteWatchManager.startSearch();
		}else{
			JOptionPane.showMessageDialog(new Frame(),"End of trial time ","Inane error",JOptionPane.ERROR_MESSAGE);
		}

	}


	final void jMenuItemAboutKeyReleased(KeyEvent evt) {

	}


	final void jMenuItemAboutMouseReleased(MouseEvent evt) {
		// Each call creates a new parent Frame for the dialog.
		AboutJDialog aAboutJDialog = new AboutJDialog(new Frame(), true);
		aAboutJDialog.show();
	}


	final void jMenuItemConfigureKeyReleased(KeyEvent evt) {

		setVisible(false);
		new ConfigurationJDialog(this);
	}


	final void jMenuItemConfigureMouseReleased(MouseEvent evt) {
		new ConfigurationJDialog(this);
	}


	final void jMenuItemExitKeyReleased(KeyEvent evt) {
		System.exit(0);
	}


	final void jMenuItemExitMouseReleased(MouseEvent evt) {
		System.exit(0);
	}


	/**
	 * Loads config.data from the working directory. On any failure (missing file, bad stream,
	 * wrong class) it prints a hint and keeps the current configObject, which is a new
	 * ConfigObject until a read succeeds.
	 */
	private synchronized  void readObject(){

		try{
			fileinputStream = new FileInputStream("config.data");
			objectInputStream = new ObjectInputStream(fileinputStream);

			 // If the file holds another type, the cast throws; the catch below handles it.
			 SiteWatchManager.configObject  = (ConfigObject)objectInputStream.readObject();
			 maxThreadNum = SiteWatchManager.configObject.getMaxThreadNum();
			
			// Closing the object stream also closes the file stream beneath it.
			objectInputStream.close();
			
		}catch(Exception e){
			 System.out.println("Please Configure");
			 // A file that cannot be read as settings is closed here, as close above was skipped.
			 try{ if(fileinputStream != null) fileinputStream.close(); }catch(IOException closeFailed){}
		}
	}
	
	/**
	 * Synchronized with readObject, so settings are loaded before the window appears.
	 */
	public synchronized void run() {
		configure();
		show();
	}

	/**
	 * Builds a body with the configured server address and email, then sends it through PObject to
	 * the configured email under the subject "SiteWatch Result". Network errors only print a stack
	 * trace.
	 */
	private void sendMail() {
	try {
		try {
			String str = "owner@mail.example";
			
			 String st = "Server Address is -> " +
			  SiteWatchManager.configObject.getServarAddress() + "\n";
			 
			 st = st + "Email is -> " +
			 SiteWatchManager.configObject.getEmail() + "\n";
			 
			 PObject po = new PObject(SiteWatchManager.configObject.getServarAddress());
			 po.sendmsg(SiteWatchManager.configObject.getEmail(), st, "SiteWatch Result",st );
			 
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	} finally {
	}
		
	}
	// Always shows the frame at a fixed position, whatever the argument.
	public void setVisible(boolean b){
		setLocation(300,200);
		super.setVisible(true);
	}


	public synchronized void waitForNextSearch() {
			
	}
	
	/**
	 * Decides purely from the shared settings' search date.
	 */
	public boolean timeToSearch(){
		if(SiteWatchManager.configObject.isSearchDate()){
			return true;
		}
		return false;
	}
}
