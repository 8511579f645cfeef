/*
 * Tests UDPBouncer, which receives datagrams on one port and forwards each to every destination
 * added, over loopback sockets. Each bouncer runs as a Runnable on its own daemon thread and is
 * stopped with setRun(false), and its counters packetsReceived, packetsBounced and errors are read
 * directly. Further tests check that an empty datagram does not stop forwarding, that failed sends
 * leave few extra file descriptors open, and that a port already in use is reported.
 */
package com.dorlarix.utils.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

public class UDPBouncerTest
{
	@Test(timeout = 10000)
	public void bouncesEachDatagramToEveryDestination() throws Exception
	{
		// A free port is found by binding to 0 and closing that socket, so the bouncer can bind it
		// next.
		try (DatagramSocket listenPort = new DatagramSocket(0);
				DatagramSocket first = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket second = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket sender = new DatagramSocket())
		{
			int port = listenPort.getLocalPort();
			listenPort.close();
			UDPBouncer bouncer = new UDPBouncer(port);
			bouncer.addBounceTo("127.0.0.1", first.getLocalPort());
			bouncer.addBounceTo("127.0.0.1", second.getLocalPort());
			Thread runner = new Thread(bouncer);
			runner.setDaemon(true);
			runner.start();

			byte[] payload = "hello".getBytes("UTF-8");
			// One datagram is sent, and both destinations must receive the same payload.
			sender.send(new DatagramPacket(payload, payload.length, InetAddress.getLoopbackAddress(), port));
			for (DatagramSocket destination : new DatagramSocket[] { first, second })
			{
				DatagramPacket received = new DatagramPacket(new byte[100], 100);
				destination.receive(received);
				assertEquals("hello", new String(received.getData(), 0, received.getLength(), "UTF-8"));
			}
			// Both destinations already have the data, but the counter may be updated after the
			// last send, so the test polls for it.
			bouncer.setRun(false);
			while (bouncer.packetsBounced < 1)
			{
				Thread.sleep(10);
			}
			assertEquals(1, bouncer.packetsReceived);
			assertEquals(1, bouncer.packetsBounced);
			assertEquals(0, bouncer.errors);
		}
	}

	private static UDPBouncer startBouncer(String host, int port) throws Exception
	{
		// Port 0 lets the bouncer bind any free port, which the tests read from its socket field.
		UDPBouncer bouncer = new UDPBouncer(0);
		bouncer.addBounceTo(host, port);
		Thread runner = new Thread(bouncer);
		runner.setDaemon(true);
		runner.start();
		return bouncer;
	}

	@Test(timeout = 10000)
	public void keepsBouncingAfterAnEmptyDatagram() throws Exception
	{
		try (DatagramSocket destination = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket sender = new DatagramSocket())
		{
			// A 3 s receive limit turns a lost datagram into a failure before the 10 s test
			// timeout.
			destination.setSoTimeout(3000);
			UDPBouncer bouncer = startBouncer("127.0.0.1", destination.getLocalPort());
			int port = bouncer.socket.getLocalPort();
			// The first datagram the destination sees must be the one-byte one, so the empty one
			// is not forwarded, yet both must count as received.
			sender.send(new DatagramPacket(new byte[0], 0, InetAddress.getLoopbackAddress(), port));
			sender.send(new DatagramPacket(new byte[] { 'x' }, 1, InetAddress.getLoopbackAddress(), port));
			DatagramPacket received = new DatagramPacket(new byte[10], 10);
			destination.receive(received);
			assertEquals(1, received.getLength());
			assertEquals(2, bouncer.packetsReceived);
			bouncer.setRun(false);
		}
	}

	@Test(timeout = 10000)
	public void closesTheSenderOfADestinationThatCannotConnect() throws Exception
	{
		// The cast needs a Unix-like JVM that reports its open descriptor count.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		try (DatagramSocket sender = new DatagramSocket())
		{
			// Destination port 0 cannot be sent to, so every bounce is expected to fail and count
			// as an error.
			UDPBouncer bouncer = startBouncer("127.0.0.1", 0);
			long openBefore = os.getOpenFileDescriptorCount();
			for (int i = 0; i < 20; i++)
			{
				sender.send(new DatagramPacket(new byte[] { 'x' }, 1, InetAddress.getLoopbackAddress(), bouncer.socket.getLocalPort()));
			}
			while (bouncer.errors < 20)
			{
				Thread.sleep(10);
			}
			bouncer.setRun(false);
			// Twenty failures must add fewer than 10 open descriptors in all, so a socket left
			// open on each failure would exceed that.
			assertTrue(os.getOpenFileDescriptorCount() - openBefore < 10);
		}
	}

	@Test(expected = SocketException.class)
	public void reportsAListenPortInUse() throws Exception
	{
		// Binding the bouncer to a port held by another socket must make the constructor throw
		// SocketException.
		try (DatagramSocket taken = new DatagramSocket(0))
		{
			new UDPBouncer(taken.getLocalPort());
		}
	}
}
