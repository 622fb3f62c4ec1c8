/*
 * Collects a vehicle report made of a title, a message and up to ten photos, and saves it as JSON
 * when the user taps done. Photos come from the camera or the gallery through onActivityResult and
 * go into the shared images list. displayImages renumbers that list and maps each entry to one of
 * ten fixed photo slots. Tapping a slot opens a full-size preview, and the preview's delete button
 * removes the chosen image by its id. On done, a location is read if permission is granted,
 * PackageAndSend checks both text fields, and getPostDataString builds the ReportModel from the
 * user container, myLocation and the images.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Common.CustomEditShortText;
import com.ixlavio.vehiclecheck.Common.CustomEditText;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.HelperClasses.DateTimeHelper;
import com.ixlavio.vehiclecheck.HelperClasses.GPS_LocatorHelper;
import com.ixlavio.vehiclecheck.HelperClasses.PermissionHelper;
import com.ixlavio.vehiclecheck.HelperClasses.SharedPreferencesHelper;
import com.ixlavio.vehiclecheck.Models.AnswerImage;
import com.ixlavio.vehiclecheck.Models.ImageModel;
import com.ixlavio.vehiclecheck.Models.LocationModel;
import com.ixlavio.vehiclecheck.Models.ReportModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ReportFragment extends BaseFragmentManager {

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	static final int GALLERY_R_CODE = 2;
	static final int REQUEST_IMAGE_CAPTURE = 1;

	/**
	 * Message text copied in closeKB and put back into the message field by onResume;
	 * PackageAndSend empties it after a save so the old text is not restored.
	 */
	String editText;

	private TextView countText;
	CustomEditText message;
	private CustomEditShortText titleView;
	ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7, photo8, photo9, photo10;
	RelativeLayout photoView1, photoView2, photoView3, photoView4, photoView5, photoView6, photoView7, photoView8, photoView9, photoView10;
	LinearLayout previewView;
	ImageView previewImage;
	Button previewCancel, previewDelete;
	/**
	 * Images in slot order; the dispatch methods stop adding once it holds 10, matching the ten
	 * photo slots.
	 */
	public List<ImageModel> images = new ArrayList<>();

	/**
	 * Id of the image currently shown in the preview, set by showImage and read by the no-argument
	 * removeImage.
	 */
	private int theChosenImage;
	
	/**
	 * Stores the page enum's ordinal under the "Fragment" argument key.
	 */
	public static ReportFragment newInstance(PageManager.Fragments fragment) {
        ReportFragment fragmentFirst = new ReportFragment();
        Bundle args = new Bundle();
        args.putInt("Fragment", fragment.ordinal());
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.fragment_report, container, false);

		((TextView) view.findViewById(R.id.report_registration)).setText(UserContainer.getInstance().getRegistration());
		((TextView) view.findViewById(R.id.report_date)).setText(DateTimeHelper.getInstance().getDateNow());

		countText = (TextView)view.findViewById(R.id.report_count);
		titleView = (CustomEditShortText) view.findViewById(R.id.report_title);
		photo1 = (ImageView)view.findViewById(R.id.report_photo_1);
		photo2 = (ImageView)view.findViewById(R.id.report_photo_2);
		photo3 = (ImageView)view.findViewById(R.id.report_photo_3);
		photoView1 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_1);
		photoView2 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_2);
		photoView3 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_3);
		photo4 = (ImageView)view.findViewById(R.id.report_photo_4);
		photo5 = (ImageView)view.findViewById(R.id.report_photo_5);
		photo6 = (ImageView)view.findViewById(R.id.report_photo_6);
		photoView4 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_4);
		photoView5 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_5);
		photoView6 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_6);
		photo7 = (ImageView)view.findViewById(R.id.report_photo_7);
		photo8 = (ImageView)view.findViewById(R.id.report_photo_8);
		photo9 = (ImageView)view.findViewById(R.id.report_photo_9);
		photoView7 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_7);
		photoView8 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_8);
		photoView9 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_9);
		photo10 = (ImageView)view.findViewById(R.id.report_photo_10);
		photoView10 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_10);

		previewView = (LinearLayout) view.findViewById(R.id.report_full_picture);
		previewImage = (ImageView) view.findViewById(R.id.report_full_image_view);
		previewCancel = (Button) view.findViewById(R.id.report_full_image_button_close);
		previewDelete = (Button) view.findViewById(R.id.report_full_image_button_delete);

		// The preview overlay starts hidden and is shown only by showImage.
		previewView.setVisibility(View.GONE);

		previewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				previewView.setVisibility(View.GONE);
			}
		});

		previewDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeImage();
			}
		});
		
		message = (CustomEditText) view.findViewById(R.id.report_edit);
		// Sets the counter once for the initial empty text, because the watcher fires only on
		// later edits.
		UpdateTextCount();
		message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UpdateTextCount();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		view.findViewById(R.id.report_photo_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseImage();
			}
		});
		
		view.findViewById(R.id.report_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Either fine or coarse permission is enough. Without either,
					// PermissionHelper.checkLocation is called and myLocation is left as it was,
					// which is null if never set, so the report is still sent with no location.
					if (ActivityCompat.checkSelfPermission(getActivity().getWindow().getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity().getWindow().getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
						Common.Logit("We have permission. GO GO GO!");
						getCurrentLocation();
					}
					else{
						PermissionHelper.checkLocation(getActivity().getWindow().getContext());
					}
					// Runs whether or not a location was read; validation happens inside.
					PackageAndSend();
				}
				catch (Exception e){
					// Any exception is only printed; the finally block still asks the activity to
					// send stored answers.
					e.printStackTrace();
				}
				finally {
					((VehicleCheckActivity)getActivity()).sendStoredAnswers();
				}
			}
		});
		clickOutsideOfEditToCloseKeyboard(view);
		return view;
	}
	
	private void chooseImage() {
		// The click handler tells the options apart by comparing each label with these same string
		// resources, so the labels must stay distinct.
		final CharSequence[] items = { 
				getActivity().getString(R.string.take_phtot), 
				getActivity().getString(R.string.choose_from_library), 
				getActivity().getString(R.string.cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals(getActivity().getString(R.string.take_phtot))) {
					// If the camera permission check returns false, nothing is launched.
					if(PermissionHelper.checkCamera(getActivity().getWindow().getContext())) {
						dispatchTakePictureIntent();
					}
				} else if (items[item].equals(getActivity().getString(R.string.choose_from_library))) {
					if(PermissionHelper.checkGallery(getActivity().getWindow().getContext())) {
						dispatchOpenGalleryIntent();
					}
				} else if (items[item].equals(getActivity().getString(R.string.cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	

	
	private void UpdateTextCount(){
		// Shows the characters left out of 500; for example, 120 typed characters display
		// "380/500".
		countText.setText(500 - message.getText().length() + "/500");
	}

	private void PackageAndSend(){
		// Both the title and the message must be non-empty before anything is saved.
		if(titleView.getText().toString().length() > 0 && message.getText().toString().length() > 0) {
			try {
				DB.saveReportJSON(getPostDataString());
			}
			catch (UnsupportedEncodingException e) {
				Common.Error("Unable to add report");
			}
			finally {
				((VehicleCheckActivity)getActivity()).sendStoredAnswers();
			}
			// Clears the fields, the saved text and the images so the form is empty when it is
			// shown again.
			titleView.setText("");
			message.setText("");
		
			editText = "";
			images.clear();


			openFragment(PageManager.Fragments.All_Done_Fragment);
		}
		else{
			// Each empty field gets the error background and a filled one gets the normal
			// background; for example, a filled title with an empty message marks only the
			// message.
			if(titleView.getText().toString().length() == 0) {
				titleView.setBackgroundResource(R.drawable.standard_rounded_container_error);
			}
			else {
				titleView.setBackgroundResource(R.drawable.standard_rounded_container);
			}
			if(message.getText().toString().length() == 0) {
				message.setBackgroundResource(R.drawable.standard_rounded_container_error);
			}
			else {
				message.setBackgroundResource(R.drawable.standard_rounded_container);
			}
			message.clearFocus();
			titleView.clearFocus();
		}
	}
	
	@Override
	protected void closeKB() {
		// Saves the text before the keyboard closes so onResume can restore it.
		editText = message.getText().toString();
		super.closeKB();
	}
	
	public void dispatchOpenGalleryIntent() {
		// Caps the list at 10 images so every image has a slot.
		if(images.size() < 10) {
	    	Intent intent = new Intent();
	    	intent.setType("image/*");
	    	intent.setAction(Intent.ACTION_GET_CONTENT);
	    	startActivityForResult(Intent.createChooser(intent, "Select File"),GALLERY_R_CODE);
		}
    }
	
	public void dispatchTakePictureIntent() {
		if(images.size() < 10) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Ensure that there's a camera activity to handle the intent
			if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // A camera capture that does not request an output file returns a small bitmap under the
	    // "data" extra.
	    if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == getActivity().RESULT_OK) {
	        Bitmap imageBitmap;
	        Bundle extras = data.getExtras();
	        if(extras != null) {
				imageBitmap = (Bitmap) extras.get("data");
				images.add(new ImageModel(imageBitmap));
				displayImages();
			}
	    }
	    if (requestCode == GALLERY_R_CODE) {
	        // Null data means nothing was chosen, so nothing is added.
	        if(null != data){
	            Bitmap bitmap;
				try {
					// Decodes the picked content URI into a bitmap; on IOException the trace is
					// printed and no image is added.
					bitmap = MediaStore.Images.Media.getBitmap(getActivity().getBaseContext().getContentResolver(), data.getData());
					images.add(new ImageModel(bitmap));
					displayImages();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    }
	}
	
	private void displayImages(){
		// Hides all ten slots first so slots left over from a removed image do not stay visible.
		photoView1.setVisibility(View.GONE);
		photoView2.setVisibility(View.GONE);
		photoView3.setVisibility(View.GONE);
		photoView4.setVisibility(View.GONE);
		photoView5.setVisibility(View.GONE);
		photoView6.setVisibility(View.GONE);
		photoView7.setVisibility(View.GONE);
		photoView8.setVisibility(View.GONE);
		photoView9.setVisibility(View.GONE);
		photoView10.setVisibility(View.GONE);
		
		ImageView thatImage;
		RelativeLayout thatView;
		int photoMarker = 1;
		for(ImageModel eachImage : images){
			// Ids are renumbered from 1 on every call, so they stay contiguous after a delete; for
			// example, removing id 2 out of 3 makes the old id 3 become 2.
			eachImage.id = photoMarker;
			// Defaults to slot 1 so the variables are always assigned before the switch.
			thatImage = photo1;
    		thatView = photoView1;
			switch (photoMarker) {
			case 1:
				thatImage = photo1;
				thatView = photoView1;
				break;
			case 2:
				thatImage = photo2;
				thatView = photoView2;
				break;
			case 3:
				thatImage = photo3;
				thatView = photoView3;
				break;
			case 4:
				thatImage = photo4;
				thatView = photoView4;
				break;
			case 5:
				thatImage = photo5;
				thatView = photoView5;
				break;
			case 6:
				thatImage = photo6;
				thatView = photoView6;
				break;
			case 7:
				thatImage = photo7;
				thatView = photoView7;
				break;
			case 8:
				thatImage = photo8;
				thatView = photoView8;
				break;
			case 9:
				thatImage = photo9;
				thatView = photoView9;
				break;
			case 10:
				thatImage = photo10;
				thatView = photoView10;
				break;

			default:
				break;
			}
			
			thatView.setVisibility(View.VISIBLE);
			thatImage.setImageBitmap(eachImage.image);
			// Final copy of the current id for the click listener, since photoMarker keeps
			// changing.
			final int thisPhoto = photoMarker;
			thatView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showImage(thisPhoto);
				}
			});
			photoMarker++;
		}
		
	}

	/**
	 * Records which image is open so the delete button knows which one to remove.
	 */
	private void showImage(int imageId){
		theChosenImage = imageId;
		previewImage.setImageBitmap(showTheImage(theChosenImage));
		previewView.setVisibility(View.VISIBLE);
	}

	private void removeImage(){
		// Removes the image, renumbers the slots, then hides the preview.
		removeImage(theChosenImage);
		displayImages();
		previewView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the text saved in closeKB and redraws the photos from the images list.
		message.setText(editText);
		displayImages();
	}

	// Removes the image with this id; ids are reassigned by displayImages()
	public void removeImage(int imageId){
		// Remembers the last matching entry and removes it after the loop, so the list is not
		// changed while it is being iterated.
		ImageModel eachImage, findImage = null;
		Iterator<ImageModel> iterator = images.iterator();
		while(iterator.hasNext()){
			eachImage = iterator.next();
			if(eachImage.id == imageId){
				findImage = eachImage;
			}
		}
		if(findImage != null){
			images.remove(findImage);
		}
	}

	/**
	 * Returns the bitmap of the first image with the given id, or null if none matches.
	 */
	public Bitmap showTheImage(int imageId){
		ImageModel eachImage;
		Iterator<ImageModel> iterator = images.iterator();
		while(iterator.hasNext()){
			eachImage = iterator.next();

			if(eachImage.id == imageId){
				return eachImage.image;
			}
		}
		return null;
	}
	
	private String getPostDataString() throws UnsupportedEncodingException {
		ReportModel packageReport = new ReportModel();
		
		
		
		packageReport.email = UserContainer.getInstance().getEmail();
		packageReport.code = UserContainer.getInstance().getCode();
		// Concatenating with an empty string turns the vehicle id into a string.
		packageReport.vehicle = "" + UserContainer.getInstance().getVehicleID();
		
		// myLocation is null unless getCurrentLocation ran and the helper returned a location.
		if (myLocation != null){
			packageReport.location = new LocationModel(myLocation);
		}
		else{
			packageReport.location = null;
		}

		Date dateCreated = new Date();
		// The Z pattern writes the zone as a numeric offset without a colon, such as +0000.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		packageReport.created = dateFormat.format(dateCreated);
		String driverID = UserContainer.getInstance().getDriverID();
		// Falls back to the "driverID" value in shared preferences when the container holds an
		// empty driver id.
		packageReport.submitting_driver_id = driverID.length() == 0 ? SharedPreferencesHelper.getInstance().getString("driverID", getActivity()) : driverID;
		packageReport.title = titleView.getText().toString();
		packageReport.text = message.getText().toString();
		
		// Copies each image's byteArray into an AnswerImage, keeping the list order.
		for(ImageModel eachImage: images){
			AnswerImage image = new AnswerImage();
			image.image = eachImage.byteArray;
			packageReport.images.add(image);
		}

		Gson gson = new Gson();
		String gsonData = gson.toJson(packageReport);
		// Also records the report through DB.writeIncident, passing null as the second argument.
		DB.writeIncident(packageReport, null);

		return gsonData;
	}

	/**
	 * Set by getCurrentLocation and read when the report is built.
	 */
	private Location myLocation;

	/**
	 * Stores the helper's current location; a null helper or a null location is only logged, and
	 * in both cases myLocation is left unchanged.
	 */
	public void getCurrentLocation() {
		GPS_LocatorHelper gpsLocator = GPS_LocatorHelper.getInstance(getActivity());

		if (gpsLocator != null) {
			myLocation = gpsLocator.getCurrentLocation();
			if (myLocation != null) {
				Common.Logit("Long: " + myLocation.getLongitude() + " - Lat: "+ myLocation.getLatitude());
			} else {
				Common.Error("Location is null");
			}

		} else {
			Common.Error("Location services is null");
		}
	}
}
