/*
 * Immutable theme installation event carrying a client id and a timestamp, mapped to and from JSON
 * by property name. It has the same fields as ThemeActivation and ThemeUsage, yet it never equals
 * them, because equals requires a ThemeInstallation.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ThemeInstallation
	implements Event
{
	private final ClientId clientId;
	private final long timestamp;

	@JsonCreator
	public ThemeInstallation(@JsonProperty("clientId") ClientId clientId, @JsonProperty("timestamp") long timestamp)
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
		return this == object
			|| object instanceof ThemeInstallation && timestamp == ((ThemeInstallation) object).timestamp && Objects
			.equals(clientId, ((ThemeInstallation) object).clientId);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields that equals compares, with the timestamp boxed to Long.
		return Objects.hash(clientId, timestamp);
	}

	@Override
	public String toString()
	{
		return "ThemeInstallation{" +
			"clientId=" + clientId +
			", timestamp=" + timestamp +
			'}';
	}
}
