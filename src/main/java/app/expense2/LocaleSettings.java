/*
 * Plain holder for two flags, a Locale and a Currency2 value.
 */
package app.expense2;

import app.poi2.Currency2;

import java.util.Locale;

public final class LocaleSettings {
	public boolean enabled;
	public boolean useDefaults;
	public Locale locale;
	public Currency2 timeZone;

	public LocaleSettings() {

	}
}
