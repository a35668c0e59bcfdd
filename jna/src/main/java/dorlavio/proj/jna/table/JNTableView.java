/*
 * Pairs a packet analyzer with the name of one value it extracts, describing one extra column of
 * the packet table.
 */
package dorlavio.proj.jna.table;

import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;

public class JNTableView {
	JNPacketAnalyzer analyzer;
	String valueName;

	public JNTableView(JNPacketAnalyzer analyzer, String valueName) {
		this.analyzer = analyzer;
		this.valueName = valueName;
	}

	public JNPacketAnalyzer getAnalyzer() {
		return analyzer;
	}

	public String getValueName() {
		return valueName;
	}
}
