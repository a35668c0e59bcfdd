// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap.packet;

/**
 * A link-layer header.
 */
public abstract class DatalinkPacket {
}
