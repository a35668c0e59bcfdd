package dorlavio.proj.jna.bandwidth;

import java.sql.Timestamp;
import java.util.Date;

/**
 * One block rule. id is the creation time in milliseconds, so two filters made in the same
 * millisecond share an id.
 */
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

    /**
     * Stamps the current time and derives id from it.
     */
    public FilterInfo(String sourceAdd, String destAdd,
            String sourceSubnet, String destSubnet,
            String protocolName,
            int sourcePort, int destPort, String description, boolean isActive) {
        Date currentTime = new Date();
        this.time = new Timestamp(currentTime.getTime());
        this.sourceAdd = sourceAdd;
        this.destAdd = destAdd;
        this.sourceSubnet = sourceSubnet;
        this.destSubnet = destSubnet;
        this.protocolName = protocolName;
        this.sourcePort = sourcePort;
        this.destPort = destPort;
        this.description = description;
        this.isActive = isActive;
        this.id = time.getTime();
    }

    /**
     * Takes the time from the caller. A null timestamp throws NullPointerException when id is
     * derived.
     */
    public FilterInfo(String sourceAdd, String destAdd,
            String sourceSubnet, String destSubnet,
            String protocolName,
            int sourcePort, int destPort, String description, boolean isActive, Timestamp timestamp) {
        this.sourceAdd = sourceAdd;
        this.destAdd = destAdd;
        this.sourceSubnet = sourceSubnet;
        this.destSubnet = destSubnet;
        this.protocolName = protocolName;
        this.sourcePort = sourcePort;
        this.destPort = destPort;
        this.description = description;
        this.isActive = isActive;
        this.time = timestamp;
        this.id = time.getTime();
    }

    /**
     * Builds the command text from id and the source address.
     */
    public void Block() {
        StringBuilder cmd = new StringBuilder();
        // The -p and -r values are both the id.
        cmd.append(" -w REG -p ");
        cmd.append(String.valueOf(id));
        cmd.append(" -r ");
        cmd.append(String.valueOf(id));
        cmd.append(" -f ");
        if (sourceAdd.equals("0") || sourceAdd.equals("*")) {
            cmd.append(sourceAdd);
        } else {
            cmd.append(sourceAdd);
            cmd.append("/");
            cmd.append(sourceSubnet);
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
