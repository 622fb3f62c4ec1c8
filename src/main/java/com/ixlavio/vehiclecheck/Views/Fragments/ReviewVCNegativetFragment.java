/*
 * Shows the detail of one checklist question picked in ReviewFullCheckListFragment, read from that
 * class's static currentmodel, beside the date and registration of
 * FeedbackDetailFragment.currentModel. It reuses the report layout: onCreateView binds the views
 * and hides the full-size preview, and every onResume refills them. The page is titled "<number>:
 * <question>" and lists up to ten photo thumbnails. Tapping a thumbnail opens it in the preview
 * and the close button hides it. When no feedback record is set, it opens the menu page instead.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.HelperClasses.DateTimeHelper;
import com.ixlavio.vehiclecheck.Models.ImageModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.util.ArrayList;
import java.util.List;

public class ReviewVCNegativetFragment extends BaseFragmentManager {
    TextView message;
    private TextView registration;
    private TextView reportDate;
    String editText;
    private TextView countText;
    public List<ImageModel> images = new ArrayList<>();
    private TextView titleView;
    ImageView photo1;
    ImageView photo2;
    ImageView photo3;
    ImageView photo4;
    ImageView photo5;
    ImageView photo6;
    ImageView photo7;
    ImageView photo8;
    ImageView photo9;
    ImageView photo10;
    ImageView previewImage;
    RelativeLayout photoView1;
    RelativeLayout photoView2;
    RelativeLayout photoView3;
    RelativeLayout photoView4;
    RelativeLayout photoView5;
    RelativeLayout photoView6;
    RelativeLayout photoView7;
    RelativeLayout photoView8;
    RelativeLayout photoView9;
    RelativeLayout photoView10;
    Button previewDelete;
    Button previewCancel;
    RelativeLayout previewView;
    /**
     * Id of the photo last opened in the preview, matching the numbers displayImages gives.
     */
    private int theChosenImage;
    /**
     * Question on screen, taken from the list's last tap. displayImages and showTheImage both read
     * it, so updateAndDisplay must set it first.
     */
    private QuestionModel thisModel;
    static final int REQUEST_IMAGE_CAPTURE = 1;


    public static ReviewVCNegativetFragment newInstance(PageManager.Fragments fragment) {
        ReviewVCNegativetFragment myFragment = new ReviewVCNegativetFragment();
        final Bundle args = new Bundle();
        args.putInt("Fragment", fragment.ordinal());
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflates the same layout as ReviewReportFragment, so the view ids below match that
        // class.
        View view = inflater.inflate(R.layout.fragment_review_report, container, false);

        registration = (TextView) view.findViewById(R.id.report_registration);
        reportDate = (TextView) view.findViewById(R.id.report_date);
        countText = (TextView) view.findViewById(R.id.report_count);
        titleView = (TextView) view.findViewById(R.id.report_title);



        photo1 = (ImageView) view.findViewById(R.id.report_photo_1);
        photo2 = (ImageView) view.findViewById(R.id.report_photo_2);
        photo3 = (ImageView) view.findViewById(R.id.report_photo_3);

        photoView1 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_1);
        photoView2 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_2);
        photoView3 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_3);

        photo4 = (ImageView) view.findViewById(R.id.report_photo_4);
        photo5 = (ImageView) view.findViewById(R.id.report_photo_5);
        photo6 = (ImageView) view.findViewById(R.id.report_photo_6);

        photoView4 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_4);
        photoView5 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_5);
        photoView6 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_6);

        photo7 = (ImageView) view.findViewById(R.id.report_photo_7);
        photo8 = (ImageView) view.findViewById(R.id.report_photo_8);
        photo9 = (ImageView) view.findViewById(R.id.report_photo_9);

        photoView7 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_7);
        photoView8 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_8);
        photoView9 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_9);

        photo10 = (ImageView) view.findViewById(R.id.report_photo_10);
        photoView10 = (RelativeLayout) view.findViewById(R.id.report_photo_layout_10);

        previewView = (RelativeLayout) view.findViewById(R.id.report_full_picture);
        previewImage = (ImageView) view.findViewById(R.id.report_full_image_view);
        previewCancel = (Button) view.findViewById(R.id.report_full_image_button_close);
        // The preview overlay is hidden until a thumbnail is tapped; the close button below hides
        // it again.
        previewView.setVisibility(View.GONE);


        previewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewView.setVisibility(View.GONE);
            }
        });

        message = (TextView) view.findViewById(R.id.report_edit);
        return view;
    }



    private void UpdateTextCount(){
        // Remaining characters out of 500; a 45-character message shows "455/500".
        countText.setText((500 - message.getText().length())+"/500");
    }

    private void displayImages(){
        // Every slot is hidden before refilling so thumbnails left from a question with more
        // photos do not linger; only slots that receive an image become visible.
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
        int thisPhoto = 1;
        for(ImageModel m : thisModel.images){
            // Photos get ids 1, 2, 3 and so on in list order, stored on each ImageModel for
            // showTheImage to match. Four images fill slots 1 to 4 and leave 5 to 10 hidden.
            m.id = thisPhoto;

            ImageView v = photo1;
            RelativeLayout r = photoView1;
            switch(thisPhoto){
                case 1:
                    v = photo1;
                    r = photoView1;
                    break;
                case 2:
                    v = photo2;
                    r = photoView2;break;
                case 3: v = photo3; r = photoView3;break;
                case 4: v = photo4; r = photoView4;break;
                case 5: v = photo5; r = photoView5;break;
                case 6: v = photo6; r = photoView6;break;
                case 7: v = photo7; r = photoView7;break;
                case 8: v = photo8; r = photoView8;break;
                case 9: v = photo9; r = photoView9;break;
                case 10: v = photo10; r = photoView10;break;
                default:break;
            }
            r.setVisibility(View.VISIBLE);
            v.setImageBitmap(m.image);
            // Per-pass copy of the counter, so every listener opens the photo of its own slot
            // rather than the counter's later value.
            final int photoToShow = thisPhoto;
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(photoToShow);
                }
            });




            thisPhoto++;
        }

    }
    private void showImage(int photoId){
        theChosenImage = photoId;
        // Looks the bitmap up by id; with no match the preview receives null and shows no picture.
        previewImage.setImageBitmap(showTheImage(theChosenImage));
        previewView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAndDisplay();
    }


    private void updateAndDisplay() {
        // Without a current feedback record there is nothing to show, so the page moves to
        // Menu_Fragment instead of filling the views.
        if(FeedbackDetailFragment.currentModel != null){

                reportDate.setText(DateTimeHelper.getInstance().getDateFromLong(FeedbackDetailFragment.currentModel.date));
                // The question comes from the last tap in the review list, not from the record's
                // details list, so it follows whichever row was chosen.
                thisModel = ReviewFullCheckListFragment.currentmodel;
                // The title joins the number and text as they are, without capitalising: 7 and
                // "lights working" give "7: lights working". The message below is capitalised.
                titleView.setText(thisModel.questionNumber + ": " + thisModel.question);
                message.setText(capMyFirstLetter(thisModel.message));
                registration.setText(FeedbackDetailFragment.currentModel.reg);
                displayImages();


        }else{
            openFragment(PageManager.Fragments.Menu_Fragment);
        }


    }


    /**
     * Returns the first image of thisModel whose id equals the one displayImages assigned, or null
     * when none matches.
     */
    public Bitmap showTheImage(int imageId){

        for(ImageModel m : thisModel.images){
            if(m.id == imageId){
                return m.image;
            }
        }

        return null;
    }
    /**
     * Upper-cases just the first character, so "oil leak" becomes "Oil leak". A one-character
     * string is upper-cased whole, and null returns an empty string.
     */
    public String capMyFirstLetter(String s){
        if(s != null){
            if(s.length() > 1){
                String s2 = s.substring(0, 1);
                s2 = s2.toUpperCase()+s.substring(1);
                return s2;
            }else{
                return s.toUpperCase();
            }
        }
        return "";
    }
}
