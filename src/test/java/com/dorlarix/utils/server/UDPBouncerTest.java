package com.dorlarix.utils.server;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class UDPBouncerTest
{
	@Test(timeout = 10000)
	public void bouncesEachDatagramToEveryDestination() throws Exception
	{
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
			sender.send(new DatagramPacket(payload, payload.length, InetAddress.getLoopbackAddress(), port));
			for (DatagramSocket destination : new DatagramSocket[] { first, second })
			{
				DatagramPacket received = new DatagramPacket(new byte[100], 100);
				destination.receive(received);
				assertEquals("hello", new String(received.getData(), 0, received.getLength(), "UTF-8"));
			}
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
}
