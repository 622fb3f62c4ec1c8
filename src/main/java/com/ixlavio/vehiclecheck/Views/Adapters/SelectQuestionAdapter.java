/*
 * Adapts question models to list rows labelled with the question number and the subcategory's
 * string resource, coloured grey when the answer field is true and orange when it is false. Rows
 * are recycled through a ViewHolder kept in each row's tag.
 */
package com.ixlavio.vehiclecheck.Views.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.HelperClasses.ResourceHelper;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;

import java.util.List;

public class SelectQuestionAdapter extends ArrayAdapter<QuestionModel> {

	private Activity mActivity;

	public SelectQuestionAdapter(Activity mActivity,
			List<QuestionModel> list) {
		super(mActivity, R.layout.list_review_question, list);
		
		this.mActivity = mActivity;
	}

	static class ViewHolder {
		public TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			// inflate the view

			LayoutInflater inflater = mActivity.getLayoutInflater();
			rowView = inflater.inflate(
					R.layout.list_review_question, null);
			
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView
					.findViewById(R.id.review_list_question);

			
			rowView.setTag(viewHolder);
		}

		// fill data
		QuestionModel select = this.getItem(position);
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		// For question 3, the text reads "Q3: " followed by the string for the resource id that
		// ResourceHelper returns for the question's subcategory.
		String asText = "Q" + select.questionNumber + ": " + mActivity.getResources()
				.getString(ResourceHelper.getInstance()
				.getStringForSubcategory(select.subcategory));
		holder.name.setText(asText);
		holder.name.setTag(position);		
	
		// Text colour is set in both branches, so reused rows do not carry the previous question's
		// colour.
		if (select.answer)
		{
			holder.name.setTextColor(mActivity.getResources().getColor(R.color.radius_text_grey));
		}
		else
			holder.name.setTextColor(mActivity.getResources().getColor(R.color.radius_text_orange));
		return rowView;
	}

}
