/*
 * Value type for a host and port that compares and hashes on both fields, so equal destinations
 * can serve as one map key or set member.
 */
package com.dorlarix.utils.server;

/**
 * A host and port that {@link UDPBouncer} sends to.
 */
public class Destination
{
	private final String host;
	
	private final int port;
	
	public Destination(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Destination))
		{
			return false;
		}
		Destination other = (Destination) obj;
		return port == other.port && (host == null ? other.host == null : host.equals(other.host));
	}

	@Override
	public int hashCode()
	{
		// A null host counts as 0; for example, host "a" (hash 97) with port 5 gives 97 * 31 + 5 =
		// 3012.
		return (host == null ? 0 : host.hashCode()) * 31 + port;
	}
}
