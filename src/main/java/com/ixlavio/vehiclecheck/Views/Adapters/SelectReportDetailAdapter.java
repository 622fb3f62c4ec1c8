/*
 * Adapts feedback records to rows showing a report type label, a dd/MM/yyyy date, a registration
 * and a status icon. Rows are recycled through a ViewHolder kept in the row tag; the super
 * constructor is given one layout, while getView inflates list_feedback_item itself.
 */
package com.ixlavio.vehiclecheck.Views.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Models.FeedbackModel;
import com.ixlavio.vehiclecheck.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectReportDetailAdapter extends ArrayAdapter<FeedbackModel> {

	private Activity mActivity;

	public SelectReportDetailAdapter(Activity mActivity,
									  List<FeedbackModel> list) {
		super(mActivity, R.layout.list_review_question, list);

		this.mActivity = mActivity;
	}

	static class ViewHolder {
		public TextView name, date, reg;
		public ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			// inflate the view

			LayoutInflater inflater = mActivity.getLayoutInflater();
			rowView = inflater.inflate(
					R.layout.list_feedback_item, null);

			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.date = rowView.findViewById(R.id.feedback_detail_date);
			viewHolder.name = rowView
					.findViewById(R.id.feedback_detail_text);
			viewHolder.reg = rowView
					.findViewById(R.id.feedback_registration);
			viewHolder.icon = rowView
					.findViewById(R.id.feedback_detail_status);

			rowView.setTag(viewHolder);
		}

		// fill data
		FeedbackModel select = this.getItem(position);
		ViewHolder holder = (ViewHolder) rowView.getTag();

		String asText = "";
		// Type 1 maps to the vehicle check label and type 2 to the incident report label; any
		// other value leaves the label empty.
		switch (select.type)
		{
			case 1:
				asText = mActivity.getResources().getString(R.string.type_vehicle_check);
				break;
			case 2:
				asText = mActivity.getResources().getString(R.string.type_incident_report);
				break;
		}

		// select.date is read as milliseconds since the epoch and formatted in the device's
		// default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		holder.date.setText(sdf.format(new Date(select.date)));

		// Status 1, 2 and 3 pick the green tick, red tick and alert icons; any other status sets
		// no image, so a recycled row keeps the icon it last showed.
		switch (select.status) {
			case 1:
				holder.icon.setImageResource(R.drawable.green_tick);
				break;

			case 2:
				holder.icon.setImageResource(R.drawable.red_tick);
				break;

			case 3:
				holder.icon.setImageResource(R.drawable.alert);
				break;
		}

		holder.name.setText(asText);
		holder.reg.setText(select.reg);
		holder.name.setTag(position);

		return rowView;
	}
}
