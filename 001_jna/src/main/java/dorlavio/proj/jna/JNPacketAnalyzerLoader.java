// SKELETON: to be written by its owner
package dorlavio.proj.jna;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
public class JNPacketAnalyzerLoader {
    public static void loadDefaultAnalyzer() {}
    public static JNPacketAnalyzer[] getAnalyzers() { return new JNPacketAnalyzer[0]; }
    public static JNPacketAnalyzer[] getAnalyzersOf(int layer) { return new JNPacketAnalyzer[0]; }
}
