/*
 * Immutable client identity made of advertisement id, package name and geo, all of which may be
 * null because nothing rejects them. Jackson builds it through the annotated constructor, and the
 * plain getters still serialize under the same names by Jackson's bean naming. The event classes
 * each hold one, so its equals and hashCode feed into theirs.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ClientId
{
	private final String advertisementId;
	private final String packageName;
	private final String geo;

	@JsonCreator
	public ClientId(
		@JsonProperty("advertisementId") String advertisementId,
		@JsonProperty("packageName") String packageName,
		@JsonProperty("geo") String geo
	)
	{
		this.advertisementId = advertisementId;
		this.packageName = packageName;
		this.geo = geo;
	}

	public String getAdvertisementId()
	{
		return advertisementId;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getGeo()
	{
		return geo;
	}

	@Override
	public boolean equals(Object o)
	{
		// All three fields must match, so two ids whose fields are all null are equal.
		return this == o
			|| o instanceof ClientId
				&& Objects.equals(advertisementId, ((ClientId) o).advertisementId)
				&& Objects.equals(packageName, ((ClientId) o).packageName)
				&& Objects.equals(geo, ((ClientId) o).geo);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(advertisementId, packageName, geo);
	}

	@Override
	public String toString()
	{
		return "ClientId{" +
			"advertisementId='" + advertisementId + '\'' +
			", packageName='" + packageName + '\'' +
			", geo='" + geo + '\'' +
			'}';
	}
}
