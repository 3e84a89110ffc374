/*
 * Callback interface with one overload per event class, and each event's visit calls the overload
 * for its own class.
 */
package com.talbevio.at.api;

public interface EventVisitor
{
	void visit(AdClick adClick);

	void visit(ApplicationInstallation applicationInstallation);

	void visit(ApplicationOpening applicationOpening);

	void visit(ThemeActivation themeActivation);

	void visit(ThemeInstallation themeInstallation);

	void visit(ThemeUsage themeUsage);
}
