package com.dorlarix.utils.server;

import com.dorlarix.utils.string.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * <i><pre>
 *  <p>
 * <b>Description:</b>
 * A simple class that bounces UDP packets received to the specified hosts and ports.
 * </p></pre></i>
 */
public class UDPBouncer implements Runnable
{
	private HashSet<Destination>					destinations;
	
	private int	listenPort;
	
	protected DatagramSocket				socket					= null;
	
	protected int							packetsReceived			= 0;
	protected int							packetsBounced			= 0;
	protected int							errors					= 0;
	
	private boolean	run = true;
	
	private Hashtable<Destination, DatagramSocket> socketTable =null;
	
	public UDPBouncer(int listenPort) throws SocketException
	{
		this.listenPort = listenPort;
		
		try
		{
			socket = new DatagramSocket(listenPort);
			
			//Setting the buffer to the maximum value in order to accertain the largest
			//possible packet payload, and make it as resistent to packet loss as possible.
			socket.setReceiveBufferSize(Integer.MAX_VALUE);
		}
		catch(SocketException e)
		{
			// A port that cannot be bound leaves no socket to receive on, so that failure is
			// thrown; one on the buffer size alone still leaves a working socket.
			if(socket == null)
			{
				throw e;
			}
			e.printStackTrace();
		}		
	}

	protected HashSet<Destination> getDestinations()
	{
		if(destinations == null)
		{
			destinations = new HashSet<Destination>();
		}
		
		return destinations;
	}
	
	protected  Hashtable<Destination, DatagramSocket>  getSocketTable()
	{
		if(socketTable == null)
		{
			socketTable = new Hashtable<Destination, DatagramSocket>();
		}
		
		return socketTable;
	}
	
	/**
	 * Each destination gets one connected sender socket, created on first use and kept in
	 * socketTable for reuse.
	 */
	protected DatagramSocket getSenderSocket(Destination dest) throws SocketException
	{
		DatagramSocket sender = getSocketTable().get(dest);
		
		if(sender == null)
		{
			InetSocketAddress addy = new InetSocketAddress(dest.getHost(), dest.getPort());
			
			sender = new DatagramSocket();
			try
			{
				sender.setReuseAddress(true);
				sender.connect(addy);
			}
			catch(SocketException e)
			{
				// A destination that cannot be connected keeps no socket, so this one is closed.
				sender.close();
				throw e;
			}
			
			getSocketTable().put(dest, sender);
		}
		
		return sender;
	}

	public int getListenPort()
	{
		return listenPort;
	}

	public synchronized void addBounceTo(String host, int port)
	{
		// Locking the set itself matches the copy in run, which takes the same lock.
		synchronized (getDestinations())
		{
			getDestinations().add(new Destination(host, port));	
		}
	}
	
	public boolean isRun()
	{
		return run;
	}

	public void setRun(boolean run)
	{
		this.run = run;
	}

	@Override
	public void run()
	{
		System.out.println("Starting Bouncer Thread...");
		
		while(isRun())
		{
			// The set is copied under its lock so addBounceTo can add destinations while this pass
			// sends, without holding the lock during network I/O.
			Vector<Destination> dests = new Vector<Destination>();
			
			synchronized (getDestinations())
			{
				dests.addAll(getDestinations());			
			}
			
			// Packets are read only while at least one destination is configured.
			if(dests.size() > 0)
			{
				try
				{
					// 65535 bytes is the largest UDP datagram size, so any payload fits.
					byte[] buffer = new byte[65535];
					
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					
					// receive blocks until a packet arrives, so setRun(false) takes effect only
					// after the next packet.
					socket.receive(packet);
									
					packetsReceived++;
					
					for (Destination dest : dests)
					{
						DatagramSocket sender = getSenderSocket(dest);
						
						// An empty datagram still needs a buffer size of at least 1.
						sender.setSendBufferSize(Math.max(packet.getLength(), 1));
						
						// Only the received bytes of the buffer are sent, addressed to the
						// socket's connected address; a connected DatagramSocket rejects packets
						// addressed elsewhere.
						DatagramPacket newPacket = new DatagramPacket(packet.getData(), packet.getOffset(), packet.getLength(), sender.getRemoteSocketAddress());
						
						sender.send(newPacket);
					}
					
					// This counts received packets that reached every destination. A failure on
					// one destination skips the remaining ones and counts as one error.
					packetsBounced++;
				}
				catch (IOException e)
				{
					errors++;
					
					System.err.println(e);				
				}
			}
		}
		
		System.out.println("Stopping Bouncer Thread...");
	}
	
	public static void main(String[] args) throws SocketException
	{
		UDPBouncer bouncer = null;
		
		if(args != null && args.length > 0)
		{
			// startIndex is 1 when the first argument is used as the listen port and 0 when it is
			// a destination.
			int port = 6000;
			int startIndex = 1;
			
			//Make sure the first argument hasn't asked for help
			String arg0 = args[0].trim();
			
			// Printing help does not stop startup; the bouncer still listens on 6000 and parses
			// from the second argument.
			if(arg0.contains("?") || arg0.toLowerCase().contains("help"))
			{
				System.out.println("listenport(defaults to 6000) [destinationHostName:]destinationPort ...\r\n");
				System.out.println("If the first argument is a port number, it is used as the listenport.  if the first argument is");
				System.out.println("destinationHostName:destinationPort the listen port defaults to 6000.");
			}
			//Test to see if the first argument is an int or not
			else if(arg0.matches("\\d*"))
			{
				port = Integer.parseInt(arg0);
			}
			else
			{
				startIndex = 0;				
			}
			
			bouncer = new UDPBouncer(port);
						
			for(int i=startIndex;i<args.length;i++)
			{
				String arg = args[i].trim();
				
				if(arg.matches("\\d*"))
				{					
					// A bare number is a port on localhost.
					bouncer.addBounceTo("localhost", Integer.parseInt(arg));					
				}
				else if(arg.indexOf(":") > 0)
				{
					//Split into host and port
					String[] argA = StringUtils.getTokens(arg, ":");
					
					String portStr = argA[1].trim();
					
					if(portStr.matches("\\d*"))
					{		
						bouncer.addBounceTo(argA[0].trim(), Integer.parseInt(portStr));
					}
					else
					{
						System.out.println(new StringBuilder("Invalid format bounce to destination ").append(arg).toString());
					}
				}
				else
				{
					System.out.println(new StringBuilder("Invalid argument : ").append(arg).toString());
				}
			}
		}
		else
		{
			bouncer = new UDPBouncer(6000);
			bouncer.addBounceTo("localhost", 6001);
		}
		
		final UDPBouncer finalBouncer = bouncer;
		
		JFrame frame = new JFrame("UDPBouncer");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		frame.setContentPane(panel);
	
		final JButton commandButton = new JButton("Start");
		
		commandButton.addActionListener(new ActionListener()
		{
			Thread runner = null;
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(runner == null || !finalBouncer.isRun())
				{
					finalBouncer.setRun(true);
					
					// A thread stopped while still blocked in receive carries on, so only one
					// thread ever reads the socket; a new one starts once it has ended.
					if(runner == null || !runner.isAlive())
					{
						runner = new Thread(finalBouncer);
						
						runner.start();
					}
					
					commandButton.setText("Stop");
				}
				else
				{
					// The thread exits after its current receive returns, unless Start is
					// clicked again before then.
					finalBouncer.setRun(false);
					
					commandButton.setText("Start");
				}
				
			}
		});
		
		final JLabel statsLabel = new JLabel("Received/Bounced/Errors : 0/0/0");
		
		// The Swing timer fires on the dispatch thread once a second and reads the counters that
		// the bouncer thread updates.
		Timer timer = new Timer(1000, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				statsLabel.setText(new StringBuilder("Received/Bounced/Errors : ").append(finalBouncer.packetsReceived).append("/").append(finalBouncer.packetsBounced).append("/").append(finalBouncer.errors).toString());
				
				Thread.yield();
			}
		});
		
		timer.start();
		
		panel.add(commandButton);
		panel.add(Box.createVerticalStrut(5));
		panel.add(statsLabel);
	
		frame.pack();
		
		frame.setVisible(true);
		
	}
}
