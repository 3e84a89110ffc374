/*
 * Immutable application install event with the same four fields as AdClick, though the constructor
 * takes packageName before clickSource. Jackson binds constructor arguments by JSON property name,
 * so that order does not affect parsing. Getters use the same names for output, and visit routes
 * the event to the matching EventVisitor overload.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ApplicationInstallation
	implements Event
{
	private final ClientId clientId;
	private final String packageName;
	private final ClickSource clickSource;
	private final long timestamp;

	@JsonCreator
	public ApplicationInstallation(
		@JsonProperty("clientId") ClientId clientId,
		@JsonProperty("packageName") String packageName,
		@JsonProperty("clickSource") ClickSource clickSource,
		@JsonProperty("timestamp") long timestamp
	)
	{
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
		// The static type of this fixes the overload, giving the ApplicationInstallation callback.
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object object)
	{
		// The cheap primitive timestamp comparison runs first, and null-safe checks follow for the
		// reference fields.
		return this == object
			|| object instanceof ApplicationInstallation
				&& timestamp == ((ApplicationInstallation) object).timestamp
				&& Objects.equals(clientId, ((ApplicationInstallation) object).clientId)
				&& Objects.equals(packageName, ((ApplicationInstallation) object).packageName)
				&& clickSource == ((ApplicationInstallation) object).clickSource;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same four fields that equals compares, so equal events land in the same hash
		// bucket.
		return Objects.hash(clientId, packageName, clickSource, timestamp);
	}

	@Override
	public String toString()
	{
		return "ApplicationInstallation{" +
			"clientId=" + clientId +
			", packageName='" + packageName + '\'' +
			", clickSource=" + clickSource +
			", timestamp=" + timestamp +
			'}';
	}
}
