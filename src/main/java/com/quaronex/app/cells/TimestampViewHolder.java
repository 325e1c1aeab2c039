/*
 * Turns a message time into a bold day label plus a clock time and shows it as HTML. bind builds
 * reference calendars for now, yesterday, seven days back, and one year back plus a day. It tries
 * them in order and picks Today, Yesterday, the weekday name, month and day, or the full date with
 * year. Every branch formats the time in the device's default zone.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimestampViewHolder extends RecyclerView.ViewHolder {

	private TextView timestampText;

	public static TimestampViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_chat_timestamp, parent, false);
		TextView timestampText = (TextView) view.findViewById(R.id.timestamp_text);
		return new TimestampViewHolder(view, timestampText);
	}

	private TimestampViewHolder(View view, TextView timestampText) {
		super(view);
		this.timestampText = timestampText;
	}

	/**
	 * Both year and day-of-year must match, so the same date in two different years is not the
	 * same day.
	 */
	private boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
				c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public void bind(Date dateTime) {
		Calendar timeCal = Calendar.getInstance();
		timeCal.setTime(dateTime);
		if (timeCal.getTimeZone() == null) {
			timeCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		Calendar nowCal = Calendar.getInstance();
		Calendar yesterdayCal = Calendar.getInstance();
		yesterdayCal.add(Calendar.DATE, -1);
		Calendar weekAgoCal = Calendar.getInstance();
		weekAgoCal.add(Calendar.DATE, -7);
		Calendar yearAgoCal = Calendar.getInstance();
		yearAgoCal.add(Calendar.YEAR, -1);
		// Going back a year and then forward a day means that, if today is day N, the cutoff is
		// day N+1 of the previous year. A message from exactly one year ago therefore falls
		// through to the full date with year.
		yearAgoCal.add(Calendar.DATE, 1);

		final String TIME_FORMAT = "hh:mm a";
		final String DAY_OF_WEEK_FORMAT = "cccc";
		final String DAY_OF_MONTH_FORMAT = "MMM d";
		final String MONTH_DAY_YEAR_FORMAT = DAY_OF_MONTH_FORMAT + ", yyyy";
		String timeString;
		if (isSameDay(timeCal, nowCal)) {
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			timeString = "<b>Today</b> " + sdf.format(timeCal.getTime());
		} else if (isSameDay(timeCal, yesterdayCal)) {
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			timeString = "<b>Yesterday</b> " + sdf.format(timeCal.getTime());
		} else if (isSameDay(timeCal, weekAgoCal) || (timeCal.before(nowCal) && timeCal.after(weekAgoCal))) {
			// Quoted '<b>' text passes through SimpleDateFormat as literal text. cccc gives the
			// standalone full weekday name.
			SimpleDateFormat sdf = new SimpleDateFormat("'<b>'" + DAY_OF_WEEK_FORMAT + "'</b>' " + TIME_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			timeString = sdf.format(timeCal.getTime());
		} else if (isSameDay(timeCal, yearAgoCal) || (timeCal.before(nowCal) && timeCal.after(yearAgoCal))) {
			SimpleDateFormat sdf = new SimpleDateFormat("'<b>'" + DAY_OF_MONTH_FORMAT + "'</b>' " + TIME_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			timeString = sdf.format(timeCal.getTime());
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("'<b>'" + MONTH_DAY_YEAR_FORMAT + "'</b>' " + TIME_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			timeString = sdf.format(timeCal.getTime());
		}

		// Html.fromHtml turns the <b> tags into bold spans.
		timestampText.setText(Html.fromHtml(timeString));
	}
}
