package dorlavio.proj.jna.bandwidth;

import java.sql.Timestamp;
import java.util.Date;

public class FilterInfo {

	String sourceAdd;
	String destAdd;
	String sourceSubnet;
	String destSubnet;
	String protocolName;
	int sourcePort;
	int destPort;
	String description;
	boolean isActive;
	Timestamp time;
	long id;
	
	public FilterInfo(String sourceAdd, String destAdd, String sourceSubnet, String destSubnet, String protocolName, int sourcePort, int destPort, String description,
			boolean isActive) {
		// The creation time is taken once here and drives both time and id.
		Date currentTime = new Date();
		time = new Timestamp(currentTime.getTime());
		this.sourceAdd = sourceAdd;
		this.destAdd = destAdd;
		this.sourceSubnet = sourceSubnet;
		this.destSubnet = destSubnet;
		this.protocolName = protocolName;
		this.sourcePort = sourcePort;
		this.destPort = destPort;
		this.description = description;
		this.isActive = isActive;
		// The id is the timestamp in milliseconds, so filters created within the same millisecond
		// get equal ids.
		id = time.getTime();
	}
	
	/**
	 * Builds a filter from a timestamp the caller supplies. The id comes from that timestamp, so
	 * it must not be null.
	 */
	public FilterInfo(String sourceAdd, String destAdd, String sourceSubnet, String destSubnet, String protocolName, int sourcePort, int destPort, String description,
			boolean isActive, Timestamp timestamp) {
		this.sourceAdd = sourceAdd;
		this.destAdd = destAdd;
		this.sourceSubnet = sourceSubnet;
		this.destSubnet = destSubnet;
		this.protocolName = protocolName;
		this.sourcePort = sourcePort;
		this.destPort = destPort;
		this.description = description;
		this.isActive = isActive;
		time = timestamp;
		id = time.getTime();
	}

	public boolean getIsActive() {
		return isActive;
	}

	public String getDescription() {
		return description;
	}

	public String getDestAdd() {
		return destAdd;
	}

	public int getDestPort() {
		return destPort;
	}

	public String getDestSubnet() {
		return destSubnet;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public String getSourceAdd() {
		return sourceAdd;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public String getSourceSubnet() {
		return sourceSubnet;
	}

	/**
	 * This returns the same field as getIsActive.
	 */
	public boolean isIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public long getId() {
		return id;
	}

	public Timestamp getTime() {
		return time;
	}
}
