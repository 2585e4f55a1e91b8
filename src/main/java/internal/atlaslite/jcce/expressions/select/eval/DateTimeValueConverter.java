/*
 * Long converter that also reports standard-format and time-of-day-only flags.
 */
package internal.atlaslite.jcce.expressions.select.eval;

public interface DateTimeValueConverter
	extends ValueConverter<Long> {

	public boolean isStandardFormat();
	public boolean isTimeOfDayOnly();

}
