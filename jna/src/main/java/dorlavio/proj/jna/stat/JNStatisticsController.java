package dorlavio.proj.jna.stat;

import java.util.Vector;

import jpcap.packet.Packet;

/**
 * One statistic over captured packets; getValues(i) for i below getStatTypes().length returns one
 * value per label.
 */
public abstract class JNStatisticsController{
	
	public abstract String getName();  
	/**
	* Analyze packets and calculate statistics values
	*/
	public abstract void analyze(Vector packets);
	public abstract void addPacket(Packet p);//add an analyzed packet
	public abstract String[] getLabels();
	public abstract String[] getStatTypes();
	public abstract long[] getValues(int index);// return values corresponding to index
	public abstract void clear();//clear statistics
	public JNStatisticsController newInstance(){
	  try{
	    // Needs a public no-arg constructor; any reflection failure returns null, so callers must
	    // check.
	    return this.getClass().newInstance();
	  }catch(Exception ex){
	    return null;
	  }
	}
}
