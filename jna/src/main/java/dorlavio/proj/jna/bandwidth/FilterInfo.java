/*
 * Holds one traffic-blocking rule and turns it into an ipseccmd command line. Constructors set the
 * fields; afterwards only isActive can change. Block builds the arguments through command() and
 * appendEnd and starts the tool, whose streams are tied to this process's console.
 */
package dorlavio.proj.jna.bandwidth;

import java.io.IOException;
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
	/**
	 * Equals the creation time in milliseconds; command() passes it after both -p and -r, so rules
	 * made in the same millisecond get the same value.
	 */
	long id;
	
	/**
	 * Stamps the rule with the current time; the other constructor takes a given timestamp
	 * instead.
	 */
	public FilterInfo(String sourceAdd, String destAdd, String sourceSubnet, String destSubnet, String protocolName, int sourcePort, int destPort, String description,
			boolean isActive) {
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
		id = time.getTime();
	}
	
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

	/**
	 * Applies the rule: runs Windows' IPsec tool, ipseccmd (found on the PATH), with its command.
	 */
	public void Block() {
		try {
			// Splitting on spaces turns the command into separate arguments, so a value containing
			// a space would be split too; start() returns without waiting for the tool to finish.
			new ProcessBuilder(("ipseccmd" + command()).split(" ")).inheritIO().start();
		} catch (IOException ex) {
			// A failure to start, such as ipseccmd not being found, is only printed; the caller is
			// not told.
			System.out.println(ex);
		}
	}

	/**
	 * Builds the ipseccmd arguments: -f source[/mask][:port]=destination[/mask][:port][:protocol],
	 * then the block action. Port 0 (any port) and the protocol "any" are left out.
	 */
	String command() {
		StringBuilder cmd = new StringBuilder();
		cmd.append(" -w REG -p ");
		cmd.append(String.valueOf(id));
		cmd.append(" -r ");
		cmd.append(String.valueOf(id));
		cmd.append(" -f ");
		appendEnd(cmd, sourceAdd, sourceSubnet, sourcePort);
		cmd.append("=");
		appendEnd(cmd, destAdd, destSubnet, destPort);
		if (!protocolName.equals("any")) {
			cmd.append(":");
			cmd.append(protocolName);
		}
		cmd.append(" -n BLOCK");
		return cmd.toString();
	}

	/**
	 * One end of the -f filter: "0" (my address) and "*" (any address) take no mask.
	 */
	static void appendEnd(StringBuilder cmd, String add, String subnet, int port) {
		if (add.equals("0") || add.equals("*")) {
			cmd.append(add);
		} else {
			cmd.append(add);
			cmd.append("/");
			cmd.append(subnet);
		}
		if (port != 0) {
			cmd.append(":");
			cmd.append(port);
		}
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
	 * Returns the same field as getIsActive.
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
