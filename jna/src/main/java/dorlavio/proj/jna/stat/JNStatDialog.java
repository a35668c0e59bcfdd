package dorlavio.proj.jna.stat;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.Timer;

import jpcap.packet.Packet;

import dorlavio.proj.jna.JNCaptor;

/**
 * A statistics window: the captor hands it every packet, and a timer redraws it about once a
 * second on the event thread.
 */
public abstract class JNStatDialog extends JDialog{

		Timer timer=new Timer(1000,new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireUpdate();
			}
		});

		public JNStatDialog(Frame owner,String title,boolean modal){
			super(owner,title,modal);
			// The captor starts its dialogs only when a capture starts, so a dialog starts itself
			// when it opens; Stop still stops it.
			addWindowListener(new WindowAdapter(){
				public void windowOpened(WindowEvent e){
					startUpdating();
				}
			});
		}

		/**
		 * Shows the dialog, disposed on close, and it unregisters itself from the captor once it
		 * is disposed.
		 */
		void showUntilClosed(){
			final JNCaptor captor=JNCaptor.getInstance();
			setVisible(true);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			addWindowListener(new WindowAdapter(){
				public void windowClosed(WindowEvent e){
					captor.removeStatDialog(JNStatDialog.this);
				}
			});
		}

		public abstract void addPacket(Packet p);
		public abstract void clear();
		abstract void fireUpdate();

		public void startUpdating(){
			timer.setRepeats(true);
			timer.start();
		}

		/**
		 * Like the main frame, one last update follows, so packets that came after the previous
		 * tick are shown too.
		 */
		public void stopUpdating(){
			timer.stop();
			timer.setRepeats(false);
			timer.start();
		}

		public void dispose(){
			// A closed dialog stops redrawing.
			timer.stop();
			super.dispose();
		}
}
