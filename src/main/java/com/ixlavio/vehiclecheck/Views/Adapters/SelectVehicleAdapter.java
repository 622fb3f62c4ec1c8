/*
 * Adapts vehicles to selectable rows showing the registration, grey when selected and white
 * otherwise. getView reuses recycled rows, creating the ViewHolder and storing it in the row's tag
 * only when a new row is inflated.
 */
package com.ixlavio.vehiclecheck.Views.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.R;

import java.util.List;

public class SelectVehicleAdapter extends ArrayAdapter<VehicleModel> {

	private Activity mActivity;

	public SelectVehicleAdapter(Activity mActivity, 
			List<VehicleModel> list) {
		super(mActivity, R.layout.list_select_filter, list);
		
		this.mActivity = mActivity;
	}

	static class ViewHolder {
		public TextView name;
		public LinearLayout background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			// inflate the view

			LayoutInflater inflater = mActivity.getLayoutInflater();
			rowView = inflater.inflate(
					R.layout.list_select_filter, null);
			
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView
					.findViewById(R.id.item_name);

			viewHolder.background = (LinearLayout) rowView
					.findViewById(R.id.list_background);

			
			// The holder saved here lets each later bind skip findViewById for the name and
			// background views.
			rowView.setTag(viewHolder);
		}

		// fill data
		VehicleModel select = this.getItem(position);
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		holder.name.setText(select.registration);		
		holder.name.setTag(position);		
	
		// Setting the background in both branches clears any selection colour left on a recycled
		// row.
		if (select.selected)
		{
			holder.background.setBackgroundResource(R.color.radius_background_grey);
		}
		else
			holder.background.setBackgroundResource(R.color.radius_white);
	
		return rowView;
	}
	
	private void onClickView(View v)
	{
	}



}
