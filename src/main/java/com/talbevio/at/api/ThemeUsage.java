/*
 * Immutable theme usage event with a client id and a timestamp. It is read from JSON through the
 * constructor and written through the getters under the same property names. Handlers receive it
 * through visit on the ThemeUsage overload.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ThemeUsage
	implements Event
{
	private final ClientId clientId;
	private final long timestamp;

	@JsonCreator
	public ThemeUsage(@JsonProperty("clientId") ClientId clientId, @JsonProperty("timestamp") long timestamp)
	{
		this.clientId = clientId;
		this.timestamp = timestamp;
	}

	@JsonProperty("clientId")
	public ClientId getClientId()
	{
		return clientId;
	}

	@JsonProperty("timestamp")
	public long getTimestamp()
	{
		return timestamp;
	}

	public void visit(EventVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object object)
	{
		// Two usages with the same client and timestamp are equal, so a HashSet keeps only one of
		// them.
		return this == object
			|| object instanceof ThemeUsage && timestamp == ((ThemeUsage) object).timestamp && Objects
			.equals(clientId, ((ThemeUsage) object).clientId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(clientId, timestamp);
	}

	@Override
	public String toString()
	{
		return "ThemeUsage{" +
			"clientId=" + clientId +
			", timestamp=" + timestamp +
			'}';
	}
}
