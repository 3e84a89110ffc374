/*
 * Immutable application opening event, shaped like ApplicationInstallation: a client, a package
 * name, a click source and a timestamp. Jackson fills it through the annotated constructor by
 * property name and serializes it through the annotated getters, while the type tag comes from
 * Event. Handlers get it back through visit.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ApplicationOpening
	implements Event
{
	private final ClientId clientId;
	private final String packageName;
	private final ClickSource clickSource;
	private final long timestamp;

	@JsonCreator
	public ApplicationOpening(
		@JsonProperty("clientId") ClientId clientId,
		@JsonProperty("packageName") String packageName,
		@JsonProperty("clickSource") ClickSource clickSource,
		@JsonProperty("timestamp") long timestamp
	)
	{
		// There are no null checks, so under Jackson's defaults a JSON body lacking a field yields
		// null here, or 0 for timestamp.
		this.clientId = clientId;
		this.packageName = packageName;
		this.clickSource = clickSource;
		this.timestamp = timestamp;
	}

	@JsonProperty("clientId")
	public ClientId getClientId()
	{
		return clientId;
	}

	@JsonProperty("packageName")
	public String getPackageName()
	{
		return packageName;
	}

	@JsonProperty("clickSource")
	public ClickSource getClickSource()
	{
		return clickSource;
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
		// An ApplicationInstallation with identical fields is still unequal, because the
		// instanceof test is per class.
		return this == object
			|| object instanceof ApplicationOpening
				&& timestamp == ((ApplicationOpening) object).timestamp
				&& Objects.equals(clientId, ((ApplicationOpening) object).clientId)
				&& Objects.equals(packageName, ((ApplicationOpening) object).packageName)
				&& clickSource == ((ApplicationOpening) object).clickSource;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(clientId, packageName, clickSource, timestamp);
	}

	@Override
	public String toString()
	{
		return "ApplicationOpening{" +
			"clientId=" + clientId +
			", packageName='" + packageName + '\'' +
			", clickSource=" + clickSource +
			", timestamp=" + timestamp +
			'}';
	}
}
