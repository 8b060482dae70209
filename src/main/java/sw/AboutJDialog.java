/*
 * Shows a modal about box: a splash image in a lowered bevel border in the centre, an Ok button at
 * the bottom, and blank labels as padding on the other three sides. Releasing a key or the mouse
 * on the button, or closing the window, all end in the same hide-and-dispose step.
 */
package sw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public class AboutJDialog extends JDialog {
    private JLabel jLabel1;
    private JButton jButtonOk;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;

    public AboutJDialog(Frame parent, boolean modal) {
       // The dialog is always modal, because true is passed here and the modal argument is not
       // used.
       super(parent, true);
       initComponents();
       // pack sizes the window to the image and padding labels, so it must follow initComponents.
       pack();
    }

    /** This method is called from within the constructor to
      * initialize the form.
      */
    private void initComponents() {
       this.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
             closeDialog(e);
          }
       });
       getContentPane().setLayout(new BorderLayout());
       // The image is looked up by a relative file name, so it resolves against the process
       // working directory.
       jLabel1 = new JLabel(new ImageIcon("Splash.gif"));
       jLabel1.setBorder(new BevelBorder(BevelBorder.LOWERED));
       jLabel1.setText("");
       jLabel1.setDisabledIcon(null);
       getContentPane().add(jLabel1, BorderLayout.CENTER);
       jButtonOk = new JButton();
       jButtonOk.setText("Ok");
       // Fires when any key is released while the button has focus, not only Enter or Space.
       jButtonOk.addKeyListener(new KeyAdapter() {
             public void keyReleased(KeyEvent e) {
                jButtonOkKeyReleased(e);
             }
        });
       jButtonOk.addMouseListener(new MouseAdapter() {
             public void mouseReleased(MouseEvent e) {
                jButtonOkMouseReleased(e);
             }
        });
       this.getContentPane().add(jButtonOk, BorderLayout.SOUTH);
       jLabel2 = new JLabel();
       // Blank text gives the label a size, so the three border labels act as spacers around the
       // image.
       jLabel2.setText("     ");
       this.getContentPane().add(jLabel2, BorderLayout.NORTH);
       jLabel3 = new JLabel();
       jLabel3.setText("     ");
       this.getContentPane().add(jLabel3, BorderLayout.WEST);
       jLabel4 = new JLabel();
       jLabel4.setText("     ");
       this.getContentPane().add(jLabel4, BorderLayout.EAST);
    }

    /** Closes the dialog */
    final void jButtonOkKeyReleased(KeyEvent event) {
       setVisible(false);
       dispose();
    }

    /** Closes the dialog */
    final void jButtonOkMouseReleased(MouseEvent event) {
       setVisible(false);
       dispose();
    }
    /** Closes the dialog */
    final void closeDialog(WindowEvent event) {
       setVisible(false);
       dispose();
    }
 }
