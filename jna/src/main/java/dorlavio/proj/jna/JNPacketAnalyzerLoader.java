package dorlavio.proj.jna;

import java.util.Vector;

import dorlavio.proj.jna.analyzer.DNSAnalyzer;
import dorlavio.proj.jna.analyzer.EthernetAnalyzer;
import dorlavio.proj.jna.analyzer.FTPAnalyzer;
import dorlavio.proj.jna.analyzer.IPv4Analyzer;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.analyzer.SMTPAnalyzer;
import dorlavio.proj.jna.analyzer.SSHAnalyzer;
import dorlavio.proj.jna.analyzer.TCPAnalyzer;
import dorlavio.proj.jna.analyzer.UDPAnalyzer;

public class JNPacketAnalyzerLoader {

		static Vector analyzers=new Vector();

		// Loaded at class load, so callers that come before loadDefaultAnalyzer (the table
		// model's field) already get the defaults.
		static{
			loadDefaultAnalyzer();
		}

		/**
		 * Rebuilds fresh instances, lowest layer first, so that a scan from the last one finds
		 * the highest protocol of a packet. The order never changes: menus keep indexes into it.
		 */
		public static void loadDefaultAnalyzer(){
			analyzers.removeAllElements();	//remove older loaded and load default
			analyzers.addElement(new EthernetAnalyzer());
			analyzers.addElement(new IPv4Analyzer());
			analyzers.addElement(new TCPAnalyzer());
			analyzers.addElement(new UDPAnalyzer());
			analyzers.addElement(new DNSAnalyzer());
			analyzers.addElement(new FTPAnalyzer());
			analyzers.addElement(new SMTPAnalyzer());
			analyzers.addElement(new SSHAnalyzer());
		}
		public static JNPacketAnalyzer[] getAnalyzers(){
			JNPacketAnalyzer[] array=new JNPacketAnalyzer[analyzers.size()];
			for(int i=0;i<array.length;i++)
				array[i]=(JNPacketAnalyzer)analyzers.elementAt(i);
			return array;
		}
		public static JNPacketAnalyzer[] getAnalyzersOf(int layer){
			// Keeps the load order within the layer.
			Vector v=new Vector();
			for(int i=0;i<analyzers.size();i++)
				if(((JNPacketAnalyzer)analyzers.elementAt(i)).layer==layer)
					v.addElement(analyzers.elementAt(i));
			JNPacketAnalyzer[] array=new JNPacketAnalyzer[v.size()];
			for(int i=0;i<array.length;i++)
				array[i]=(JNPacketAnalyzer)v.elementAt(i);
			return array;
		}
}
