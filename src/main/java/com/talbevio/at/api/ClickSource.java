/*
 * Used by AdClick and the application events, and Jackson maps constants by name.
 */
package com.talbevio.at.api;

/**
 * Источник клика.
 */
public enum ClickSource
{
	UNDEFINED,
	PROMO_WIDGET,
	RECOMMENDATIONS
}
