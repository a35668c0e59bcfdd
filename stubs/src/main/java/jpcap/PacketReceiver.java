// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap;

import jpcap.packet.Packet;

/**
 * Takes the packets that JpcapCaptor.processPacket hands on.
 */
public interface PacketReceiver {
    void receivePacket(Packet packet);
}
