// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap;

/**
 * A capture device.
 */
public class NetworkInterface {
    public String name;
    public String description;
    public byte[] mac_address;
}
