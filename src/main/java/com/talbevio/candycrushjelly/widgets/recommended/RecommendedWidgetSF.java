/*
 * Registers the shared recommended widget under this app's package with no behaviour of its own.
 */
package com.talbevio.candycrushjelly.widgets.recommended;

import com.talbevio.widgets.recommended.RecommendedWidget;

public class RecommendedWidgetSF extends RecommendedWidget {
}
