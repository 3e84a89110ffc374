/*
 * Root event type; JSON carries each event's Java class name in the @class property.
 */
package com.talbevio.at.api;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
	use = JsonTypeInfo.Id.CLASS,
	include = JsonTypeInfo.As.PROPERTY,
	property = "@class"
)
public interface Event
{
	void visit(EventVisitor visitor);
}
