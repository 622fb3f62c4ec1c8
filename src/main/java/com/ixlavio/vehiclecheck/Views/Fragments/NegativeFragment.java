/*
 * Records a failed check for the current question: it shows the registration, today's date and the
 * question, and requires a written message. It also lets the user attach up to three photos from
 * the camera or the gallery. The message and photos are written onto the shared QuestionModel
 * object itself. Done marks it answered with a false answer, moves UserContainer's question index
 * on by one and opens the question page. Views are bound only when a current question exists, so
 * later steps check thisQuestion first. The editText field carries the message text from closeKB
 * and view creation to onResume, which puts it back in the box.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import com.ixlavio.vehiclecheck.Common.CustomEditText;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.HelperClasses.DateTimeHelper;
import com.ixlavio.vehiclecheck.HelperClasses.PermissionHelper;
import com.ixlavio.vehiclecheck.Models.ImageModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.io.IOException;

public class NegativeFragment extends BaseFragmentManager
{

    /**
     * The model object returned by fetchCurrentQuestion. Photos, the answer and the message are
     * set on it directly rather than on a copy.
     */
    private QuestionModel thisQuestion;

    CustomEditText message;
    ImageView photo1;
    ImageView photo2;
    ImageView photo3;
    RelativeLayout photoView1;
    RelativeLayout photoView2;
    RelativeLayout photoView3;

    LinearLayout previewView;
    ImageView previewImage;
    Button previewCancel;
    Button previewDelete;

    /**
     * The 1-based slot (1 to 3) of the photo open in the preview; showImage sets it and
     * removeImage deletes that photo.
     */
    private int theChosenImage;
    private TextView countText;

    /**
     * Text that onResume writes back into the message box. It starts as the question's saved
     * message and is refreshed whenever closeKB runs.
     */
    String editText = "";


    public static NegativeFragment newInstance(PageManager.Fragments inFragment) {
        NegativeFragment fragment = new NegativeFragment();
        Bundle args = new Bundle();
        args.putInt("Fragment", inFragment.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_negative, container, false);
        thisQuestion = QuestionModel.fetchCurrentQuestion();
        if(thisQuestion != null) {
            ((TextView) view.findViewById(R.id.negative_registration)).setText(UserContainer.getInstance().getRegistration());
            ((TextView) view.findViewById(R.id.negative_date)).setText(DateTimeHelper.getInstance().getDateNow());

            // For example, question number 4 with text "Tyres ok?" gives "Q4: Tyres ok?".
            String askQuestion = "Q" + thisQuestion.questionNumber + ": " + thisQuestion.question;
            countText = (TextView) view.findViewById(R.id.negative_count);
            ((TextView) view.findViewById(R.id.negative_question)).setText(askQuestion);

            editText = thisQuestion.message;

            photo1 = (ImageView) view.findViewById(R.id.negative_photo_1);
            photo2 = (ImageView) view.findViewById(R.id.negative_photo_2);
            photo3 = (ImageView) view.findViewById(R.id.negative_photo_3);

            photoView1 = (RelativeLayout) view.findViewById(R.id.negative_photo_layout_1);
            photoView2 = (RelativeLayout) view.findViewById(R.id.negative_photo_layout_2);
            photoView3 = (RelativeLayout) view.findViewById(R.id.negative_photo_layout_3);

            previewView = (LinearLayout) view.findViewById(R.id.full_picture);
            previewImage = (ImageView) view.findViewById(R.id.full_image_view);
            previewCancel = (Button) view.findViewById(R.id.full_image_button_close);
            previewDelete = (Button) view.findViewById(R.id.full_image_button_delete);
            // The full-size preview stays hidden until a thumbnail is tapped.
            previewView.setVisibility(View.GONE);

            previewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewView.setVisibility(View.GONE);
                }
            });

            previewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage();
                }
            });

            message = (CustomEditText) view.findViewById(R.id.negative_edit);
            // Sets the counter once before the watcher is attached; after that each edit,
            // including onResume's setText, updates it.
            UpdateTextCount();
            message.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    UpdateTextCount();
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {}
            });


            View photo = view.findViewById(R.id.negative_photo_button);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImage();
                }
            });
            View done = view.findViewById(R.id.negative_done);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextQuestion();
                }
            });

            clickOutsideOfEditToCloseKeyboard(view);
        }
        return view;
    }

    private void UpdateTextCount()
    {
        // Shows the characters left out of 500. For example, 120 characters typed gives "380/500".
        countText.setText((500 - message.getText().length()) + "/500");
    }

    @Override
    protected void closeKB() {
        // Saves the typed text before the keyboard closes, so onResume can put the same text back.
        editText = message.getText().toString();
        super.closeKB();
    }

    private void nextQuestion()
    {
        if(thisQuestion != null)
        {
            // The message is required for a failed answer. An empty box only gets the error
            // background and the page stays open.
            if(message.getText().length() > 0) {
                thisQuestion.answered = true;
                thisQuestion.answer = false;
                thisQuestion.message = message.getText().toString();

                // Moving the shared index on lets the question page fetch the next question when
                // it refreshes.
                UserContainer.getInstance().currentQuestion++;
                openFragment(PageManager.Fragments.Question_Fragment);
            }
            else
            {
                message.setBackgroundResource(R.drawable.standard_rounded_container_error);
            }
        }
        else
        {
            // With no current question, nothing is recorded and the question page is opened.
            openFragment(PageManager.Fragments.Question_Fragment);
        }
    }

    /**
     * These codes match each result to its request in onActivityResult; checkCamera and
     * checkGallery also use them as permission request codes.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int GALLERY_R_CODE = 2;

    private void chooseImage() {

        // Choices are told apart by comparing their text in the listener, so the three labels must
        // differ from one another.
        final CharSequence[] items = {getActivity().getString(R.string.take_phtot), getActivity().getString(R.string.choose_from_library),getActivity().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getActivity().getString(R.string.take_phtot))) {
                    // The capture is started only when the permission helper returns true;
                    // otherwise the tap does nothing.
                    if(PermissionHelper.checkCamera(getActivity().getWindow().getContext())) {
                        dispatchTakePictureIntent();
                    }
                } else if (items[item].equals(getActivity().getString(R.string.choose_from_library))) {
                    if(PermissionHelper.checkGallery(getActivity().getWindow().getContext()))
                    {
                        dispatchOpenGalleryIntent();
                    }
                } else if (items[item].equals(getActivity().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    public void dispatchOpenGalleryIntent() {
        // Three is the number of thumbnail slots. Once a question has three images, this request
        // is dropped without a message.
        if(thisQuestion.images.size() < 3) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), GALLERY_R_CODE);
        }
    }

    public void dispatchTakePictureIntent() {
        if(thisQuestion.images.size() < 3) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // If no app on the device can take the capture intent, nothing is started.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(thisQuestion != null) {
            if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == getActivity().RESULT_OK) {
                // When no output location is given, a camera capture returns a small Bitmap under
                // the "data" extra, which becomes the new image.
                Bundle extras = data.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                thisQuestion.images.add(new ImageModel(imageBitmap));
                displayImages();
            }

            // This branch checks only that data is present, not the result code. A failed read
            // prints the stack trace and adds no image.
            if (requestCode == GALLERY_R_CODE && null != data) {
                try {
                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getBaseContext().getContentResolver(), data.getData());
                    thisQuestion.images.add(new ImageModel(imageBitmap));
                    displayImages();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // With no current question, any returning result just sends the user back to the
            // question page.
            openFragment(PageManager.Fragments.Question_Fragment);
        }
    }


    private void displayImages()
    {
        // All three slots are hidden first, then refilled in list order. INVISIBLE rather than
        // GONE keeps the slots' space in the layout.
        photoView1.setVisibility(View.INVISIBLE);
        photoView2.setVisibility(View.INVISIBLE);
        photoView3.setVisibility(View.INVISIBLE);

        int count = 1;
        for(ImageModel pic : thisQuestion.images)
        {
            // Renumbers each image to its slot position on every redraw. For example, deleting the
            // second of A, B and C leaves A as id 1 and C as id 2, and slot 3 is hidden.
            pic.id = count;
            ImageView imageView = photo1;
            RelativeLayout layoutView = photoView1;
            // Count 1 falls through to the defaults set just above, photo1 and photoView1.
            switch (count)
            {
                case 2:
                {
                    imageView = photo2;
                    layoutView = photoView2;
                    break;
                }
                case 3:
                {
                    imageView = photo3;
                    layoutView = photoView3;
                    break;
                }
            }
            layoutView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(pic.image);
            // The listener needs a final copy of count, because count keeps changing as the loop
            // goes on.
            final int thisPhoto = count;

            layoutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showImage(thisPhoto);
                }
            });
            count++;
        }
    }

    private void showImage(int num)
    {
        theChosenImage = num;
        // Passes the 1-based slot number to the question model to get the bitmap shown in the
        // preview.
        previewImage.setImageBitmap(thisQuestion.showImage(theChosenImage));
        previewView.setVisibility(View.VISIBLE);
    }

    private void removeImage()
    {
        thisQuestion.removeImage(theChosenImage);
        // Redrawing after the removal moves the remaining photos down into lower slots and
        // renumbers them.
        displayImages();
        previewView.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(message != null && editText != null ) {
            // Putting the saved text back also runs the watcher, so the counter shows the restored
            // length.
            message.setText(editText);
        }
        // The views are only set up when there is a current question
        if(thisQuestion != null) {
            displayImages();
        }
    }

    /**
     * Asks for the camera permission using the capture request code if it is not yet granted;
     * otherwise starts a capture straight away.
     */
    private void checkCamera() {
        if (ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_IMAGE_CAPTURE);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    private void checkGallery() {
        if (ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Asks for both storage permissions when reading is not granted; otherwise opens
            // ACTION_PICK on the shared image store.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_R_CODE);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_R_CODE);
        }
    }
}
