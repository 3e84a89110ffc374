/*
 * Immutable theme activation event holding only a client id and a timestamp. Jackson builds it
 * through the annotated constructor and serializes the two annotated getters, adding the @class
 * tag from Event.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ThemeActivation
	implements Event
{
	private final ClientId clientId;
	private final long timestamp;

	@JsonCreator
	public ThemeActivation(@JsonProperty("clientId") ClientId clientId, @JsonProperty("timestamp") long timestamp)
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
		// Dispatches to the ThemeActivation overload, chosen statically from the type of this.
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object object)
	{
		// The timestamp is compared before the possibly null clientId.
		return this == object
			|| object instanceof ThemeActivation && timestamp == ((ThemeActivation) object).timestamp && Objects
			.equals(clientId, ((ThemeActivation) object).clientId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(clientId, timestamp);
	}

	@Override
	public String toString()
	{
		return "ThemeActivation{" +
			"clientId=" + clientId +
			", timestamp=" + timestamp +
			'}';
	}
}
