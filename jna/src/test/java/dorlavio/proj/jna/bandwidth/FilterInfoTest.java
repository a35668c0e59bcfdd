/*
 * Checks the command text that FilterInfo builds for a block rule, through a helper that fixes
 * both masks, an empty name, the enabled flag and a timestamp of 7 ms.
 */
package dorlavio.proj.jna.bandwidth;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

public class FilterInfoTest {

    static String command(String source, String dest, int sourcePort, int destPort, String protocol) {
        return new FilterInfo(source, dest, "255.255.255.0", "255.255.255.255", protocol, sourcePort, destPort, "", true, new Timestamp(7)).command();
    }

    @Test
    public void blockCommandForMyAnyAndSpecificAddresses() {
        assertEquals(" -w REG -p 7 -r 7 -f 0=* -n BLOCK", command("0", "*", 0, 0, "any"));
        assertEquals(" -w REG -p 7 -r 7 -f *:53=0:UDP -n BLOCK", command("*", "0", 53, 0, "UDP"));
        assertEquals(" -w REG -p 7 -r 7 -f 10.0.0.1/255.255.255.0:1024=10.0.0.2/255.255.255.255:80:TCP -n BLOCK",
                command("10.0.0.1", "10.0.0.2", 1024, 80, "TCP"));
    }
}
