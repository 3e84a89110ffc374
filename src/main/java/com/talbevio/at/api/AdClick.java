/*
 * Immutable ad click event: Jackson builds it from JSON through the annotated constructor and
 * writes it back through the annotated getters, so the same four field names serve both
 * directions. Handlers reach it through visit, and equals and hashCode let equal clicks collapse
 * into one entry in hash-based collections.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class AdClick
	implements Event
{
	private final ClientId clientId;
	private final ClickSource clickSource;
	private final String packageName;
	private final long timestamp;

	@JsonCreator
	public AdClick(
		@JsonProperty("clientId") ClientId clientId,
		@JsonProperty("clickSource") ClickSource clickSource,
		@JsonProperty("packageName") String packageName,
		@JsonProperty("timestamp") long timestamp
	)
	{
		this.clientId = clientId;
		this.clickSource = clickSource;
		this.packageName = packageName;
		this.timestamp = timestamp;
	}

	@JsonProperty("clientId")
	public ClientId getClientId()
	{
		return clientId;
	}

	@JsonProperty("clickSource")
	public ClickSource getClickSource()
	{
		return clickSource;
	}

	@JsonProperty("packageName")
	public String getPackageName()
	{
		return packageName;
	}

	@JsonProperty("timestamp")
	public long getTimestamp()
	{
		return timestamp;
	}

	public void visit(EventVisitor visitor)
	{
		// Here this has static type AdClick, so the AdClick overload of EventVisitor is chosen at
		// compile time.
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object object)
	{
		// Any reference field may be null, hence Objects.equals; the enum is compared with ==
		// because each constant is a single instance.
		return this == object
			|| object instanceof AdClick
				&& timestamp == ((AdClick) object).timestamp
				&& Objects.equals(clientId, ((AdClick) object).clientId)
				&& clickSource == ((AdClick) object).clickSource
				&& Objects.equals(packageName, ((AdClick) object).packageName);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(clientId, clickSource, packageName, timestamp);
	}

	@Override
	public String toString()
	{
		return "AdClick{" +
			"clientId=" + clientId +
			", clickSource=" + clickSource +
			", packageName='" + packageName + '\'' +
			", timestamp=" + timestamp +
			'}';
	}
}
