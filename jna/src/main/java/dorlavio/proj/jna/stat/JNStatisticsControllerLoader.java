/*
 * Keeps a static list of the four built-in statistics controllers. getControllers rebuilds that
 * list with new instances on every call and returns it as an array. getControllerAt reads from the
 * current list, so it finds nothing until getControllers has run.
 */
package dorlavio.proj.jna.stat;

import java.util.Vector;

public class JNStatisticsControllerLoader {

		static Vector controllers=new Vector();

		static void loadDefaultController(){
			// Earlier instances are thrown away here, so a controller from a previous call no
			// longer matches what getControllerAt returns.
			controllers.removeAllElements();	//remove older loaded and load default
			controllers.addElement(new PacketStat());
			controllers.addElement(new NetworkProtocolStat());
			controllers.addElement(new TransportProtocolStat());
			controllers.addElement(new ApplicationProtocolStat());
		}
		public static JNStatisticsController[] getControllers(){
			loadDefaultController();
			JNStatisticsController[] array=new JNStatisticsController[controllers.size()];
			for(int i=0;i<array.length;i++)
				array[i]=(JNStatisticsController)controllers.elementAt(i);
			return array;
		}
		public static JNStatisticsController getControllerAt(int i){
			return(JNStatisticsController)controllers.elementAt(i);
		}
}
