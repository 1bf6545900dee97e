/*
 * Shows a student's profile as one scrolling list and lets the user send a complaint or
 * suggestion, with optional images, from a dialog. On create, the list adapter is built first. The
 * profile JSON is then fetched from the server when there is a connection, or read from a cached
 * copy in preferences, and setProfileData turns it into list items. Images picked on other screens
 * come back through onActivityResult into a shared path list, are uploaded to S3 on submit, and
 * their public URLs are sent with the text. Between onStart and onStop, a local broadcast receiver
 * shows incoming notifications as alerts.
 */
package com.alridex.veda.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alridex.newhorizon.R;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.FilePath;
import com.alridex.veda.Image_util.ImageUtil;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout2;
import com.alridex.veda.Utilities.FileHelper;
import com.alridex.veda.Utilities.UserUtil;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.ComplainAddImageAdapter;
import com.alridex.veda.adapter.StudentSpinnerAdapter;
import com.alridex.veda.amazon.S3FileUpload;
import com.alridex.veda.amazon.S3SignedUrlModel;
import com.alridex.veda.helper.CalenderNotificationUtil;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.interfaces.JsonResponseHolder;
import com.alridex.veda.interfaces.ProfileDataHolder;
import com.alridex.veda.json.ComplainSenderJson;
import com.alridex.veda.json.ProfileJson;
import com.alridex.veda.model.ProfileDataModel;
import com.alridex.veda.profile.ParentsInfoModel;
import com.alridex.veda.profile.ProfileViewModel;
import com.alridex.veda.profile.RecycleViewProfileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks; the edit icon is routed to onClick, which opens the complaint dialog.
 */
public class Profile extends AppCompatActivity implements View.OnClickListener{
    private SharedPreferences sharedPreferences;
    private RecyclerView rvProfileView;
    private RecycleViewProfileAdapter recycleViewProfileAdapter;
    private Toolbar toolbar;
    /**
     * Hex color string from preferences, parsed with Color.parseColor for the status bar, toolbar,
     * dialog title and submit button.
     */
    private String primaryColor;
    /**
     * Read once in onCreate; it is part of the key of the offline cache entry,
     * studentProfileDetail followed by this name.
     */
    private String userName;
    /**
     * Replaced each time the complaint dialog opens, so onActivityResult feeds the image strip of
     * the latest dialog.
     */
    private ComplainAddImageAdapter complainAddImageAdapter;
    /**
     * Images chosen for the current complaint, stored as file Uris. The list is cleared when a new
     * dialog opens, added to by onActivityResult and read on submit, where any entry that is not a
     * Uri is skipped.
     */
    ArrayList<Object> addedImagePaths= new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        primaryColor=sharedPreferences.getString("primaryColor","");
        userName=sharedPreferences.getString("userName","");

        // ColorGenerator returns the darker shade as HSV components, so it is turned back into a
        // color int before use.
        float[] darkColor = new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor();

        getWindow().setStatusBarColor(Color.HSVToColor(darkColor));

        // Must run before any setProfileData call, because it creates the list adapter and the
        // offline branch below renders straight away. configureToolbar also needs the toolbar
        // found here.
        initializeViews();
        configureToolbar();

        // Online, the profile is fetched fresh and birthday alarms are scheduled. Offline, only
        // the cached profile is shown and no alarms are scheduled.
        if(new Utilities(getApplicationContext()).hasInternetConnection()){
            String userId = sharedPreferences.getString("app_user_id","");
            String school_id = sharedPreferences.getString("studentId","");
            String url = sharedPreferences.getString("publicKey","");
            // The stored public key is passed as the server address, together with the app user id
            // and the studentId preference.
            new ProfileJson().getUserProfileFromServer(url, userId, school_id, new ProfileDataHolder() {
                @Override
                @SuppressLint("ApplySharedPref")
                public void setProfileDataHolder(String storedData, String fullData) {
                    // Gson wraps the string as a JSON string literal, so the log shows it quoted
                    // and escaped.
                    Log.e("details",new Gson().toJson(fullData));
                    setProfileData(fullData);

                }

                @Override
                public void onStudentDisabled(String message) {
                    // A disabled student is logged out. Both callbacks are empty, so this screen
                    // takes no further action of its own.
                    new UserUtil().logOutJSON(Profile.this, new UserUtil.LogOutCallBack() {
                        @Override
                        public void onLogOutSuccess(String message) {

                        }

                        @Override
                        public void onLogOutFailure(String error) {

                        }
                    });
                }
            });
            CalenderNotificationUtil.ScheduleAlarm.scheduleBirthdayWishes();

        }
        else{
            // If there is no cache entry, the default empty string fails JSON parsing in
            // setProfileData and the list stays empty.
            setProfileData(sharedPreferences.getString("studentProfileDetail"+userName,""));
        }



        initializeListeners();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled. It closes the screen, and the item is still
        // passed to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so notifications are shown only while the
        // screen is visible.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onStart() {
        // Listens for local broadcasts with action "1000" while the screen is visible. The
        // receiver is removed again in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver,
                new IntentFilter("1000")
        );
        super.onStart();
    }


    private void initializeViews(){
        toolbar=findViewById(R.id.profileMoreToolbar);
        rvProfileView= findViewById(R.id.rvProfileView);
        // Creates the adapter that setProfileData fills later.
        prepareVedaProfileAdapter();
        findViewById(R.id.ivProfileEdit).setVisibility(View.VISIBLE);
        findViewById(R.id.ivProfileEdit).setOnClickListener(this);
    }

    /**
     * Uses the toolbar found in initializeViews, so it must run after that. The title and color
     * are set only when an action bar exists.
     */
    private void configureToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            findViewById(R.id.name).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.name)).setText(getResources().getString(R.string.profile));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Shows each received broadcast as an alert built from its title and message extras. The
     * dismiss button does nothing beyond closing the alert, and nothing is built once the activity
     * is finishing.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!Profile.this.isFinishing()){

                AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    };

    /**
     * Turns one profile JSON object into list items and saves the AD birth date under dob. Titles
     * and values are kept in parallel lists and paired by index, so each title must sit at the
     * same position as its value; for example, index 4 pairs dobBs with dob_bs. Any missing key
     * makes getString throw. The catch only prints the error, and nothing is added to the adapter,
     * not even fields read before the failure.
     */
    private void setProfileData(String storedData){
        List<String> dataTitlesList = new ArrayList<>();
        List<String> dataValuesList = new ArrayList<>();
        List<String> fatherTitleList = new ArrayList<>();
        List<String> fatherValuesList = new ArrayList<>();
        List<String> motherTitleList = new ArrayList<>();
        List<String> motherValuesList = new ArrayList<>();

        try {
            // A string that is not a JSON object ends parsing here and goes straight to the catch.
            final JSONObject profileJSON = new JSONObject(storedData);

            dataTitlesList.add(getResources().getString(R.string.id));
            dataTitlesList.add(getResources().getString(R.string.class1));
            dataTitlesList.add(getResources().getString(R.string.section1));
            dataTitlesList.add(getResources().getString(R.string.team));
            dataTitlesList.add(getResources().getString(R.string.dobBs));
            dataTitlesList.add(getResources().getString(R.string.dobAd));
            dataTitlesList.add(getResources().getString(R.string.address1));
            dataTitlesList.add(getResources().getString(R.string.phone1));
            dataTitlesList.add(getResources().getString(R.string.gender));
            dataTitlesList.add(getResources().getString(R.string.relegion));
            dataTitlesList.add(getResources().getString(R.string.cast));
            dataTitlesList.add(getResources().getString(R.string.studentBusRoutes));
            dataTitlesList.add(getResources().getString(R.string.busStop));
            dataTitlesList.add(getResources().getString(R.string.blood_group));
            dataTitlesList.add(getResources().getString(R.string.email));
            // A literal label, unlike the resource strings above. It pairs with valid_till, the
            // sixteenth value.
            dataTitlesList.add("Valid till");

            fatherTitleList.add(getResources().getString(R.string.fathersOffice));
            fatherTitleList.add(getResources().getString(R.string.fathers_off_ph));

            motherTitleList.add(getResources().getString(R.string.mothers_office));
            motherTitleList.add(getResources().getString(R.string.mothers_office_phone));


            // Sixteen values, in the same order as the sixteen titles above.
            dataValuesList.add(profileJSON.getString("username"));
            dataValuesList.add(profileJSON.getString("class"));
            dataValuesList.add(profileJSON.getString("section"));
            dataValuesList.add(profileJSON.getString("team"));
            dataValuesList.add(profileJSON.getString("dob_bs"));
            dataValuesList.add(profileJSON.getString("dob_ad"));
            dataValuesList.add(profileJSON.getString("address"));
            dataValuesList.add(profileJSON.getString("phone"));
            dataValuesList.add(profileJSON.getString("gender"));
            dataValuesList.add(profileJSON.getString("religion"));
            dataValuesList.add(profileJSON.getString("cast"));
            dataValuesList.add(profileJSON.getString("bus_route"));
            dataValuesList.add(profileJSON.getString("bus_stop"));
            dataValuesList.add(profileJSON.getString("blood_group"));
            dataValuesList.add(profileJSON.getString("student_email"));
            dataValuesList.add(profileJSON.getString("valid_till"));

            fatherValuesList.add(profileJSON.getString("f_office"));
            fatherValuesList.add(profileJSON.getString("f_office_phone"));

            motherValuesList.add(profileJSON.getString("m_office"));
            motherValuesList.add(profileJSON.getString("m_office_phone"));

            // Written before the item list is built, so it is saved even when a later key such as
            // image or name is missing.
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            prefsEditor.putString("dob", profileJSON.getString("dob_ad"));
            prefsEditor.apply();

            // Items in display order: the profile header model, then for each of student, father
            // and mother a section title string followed by its models. With 16 student rows and 2
            // office rows per parent, the list holds 26 items: 1 header, 3 titles, 20 rows and 2
            // parent models.
            List<Object> itemList = new ArrayList<>();
            itemList.add(new ProfileViewModel(
                    profileJSON.getString("image"),
                    profileJSON.getString("name"),
                    profileJSON.getString("class"),
                    profileJSON.getString("section"),
                    profileJSON.getString("address"),
                    profileJSON.getString("class_roll_no")
            ));

            itemList.add(getResources().getString(R.string.student));
            for(int i=0;i<dataTitlesList.size();i++){
                ProfileDataModel profileDataModel = new ProfileDataModel();
                profileDataModel.setTitle(dataTitlesList.get(i));
                profileDataModel.setActualData(dataValuesList.get(i));

                itemList.add(profileDataModel);
            }

            // Each parent section puts the model with name, occupation, cell and image ahead of
            // the two office rows.
            itemList.add(getResources().getString(R.string.father));
            ParentsInfoModel father = new ParentsInfoModel();
            father.setName(profileJSON.getString("father_name"));
            father.setOccupation(profileJSON.getString("f_occupation"));
            father.setPhone(profileJSON.getString("f_cell"));
            father.setImage(profileJSON.getString("f_image"));
            itemList.add(father);

            for(int i=0;i<fatherTitleList.size();i++){
                ProfileDataModel profileDataModel = new ProfileDataModel();
                profileDataModel.setTitle(fatherTitleList.get(i));
                profileDataModel.setActualData(fatherValuesList.get(i));

                itemList.add(profileDataModel);
            }

            itemList.add(getResources().getString(R.string.mother));
            ParentsInfoModel mother = new ParentsInfoModel();
            mother.setName(profileJSON.getString("mother_name"));
            mother.setOccupation(profileJSON.getString("m_occupation"));
            mother.setPhone(profileJSON.getString("m_cell"));
            mother.setImage(profileJSON.getString("m_image"));
            itemList.add(mother);

            for(int i=0;i<motherTitleList.size();i++){
                ProfileDataModel profileDataModel = new ProfileDataModel();
                profileDataModel.setTitle(motherTitleList.get(i));
                profileDataModel.setActualData(motherValuesList.get(i));

                itemList.add(profileDataModel);
            }

            // The whole list is handed over in one call, and only after every key has been read.
            recycleViewProfileAdapter.addData(itemList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        int viewID = v.getId();
        if(viewID==R.id.ivProfileEdit){
            newComplainDialog();
        }
    }

    /**
     * Shows a plain message with an OK button that only closes it; the complaint dialog uses it
     * for validation messages.
     */
    private void setAlertDialog(String message){
        AlertDialog.Builder builder=new AlertDialog.Builder(Profile.this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog= builder.create();
        alertDialog.show();
    }

    /**
     * Eight categories in a fixed order. Index 5 is changeProfile, which newComplainDialog
     * preselects, and the last entry is complainAbt.
     */
    private ArrayList<String> getComplainSpinnerList(){
        ArrayList<String> adapterList=new ArrayList<>();
        adapterList.add(getResources().getString(R.string.mgmt));
        adapterList.add(getResources().getString(R.string.libraryLabs));
        adapterList.add(getResources().getString(R.string.teachers));
        adapterList.add(getResources().getString(R.string.eca));
        adapterList.add(getResources().getString(R.string.exams));
        adapterList.add(getResources().getString(R.string.changeProfile));
        adapterList.add(getResources().getString(R.string.others));
        adapterList.add(getResources().getString(R.string.complainAbt));
        return adapterList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request returns content Uris under "intent_path", which are turned into file Uris
        // before being stored.
        if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");

                for (Uri uri : paths) {
                    String filePath = FilePath.getPath(this, uri);
                    Uri pathUri = Uri.fromFile(new File(filePath));
                    addedImagePaths.add(pathUri);
                }

                // Passes the full accumulated list, including images added on earlier returns, so
                // picks from several visits add up.
                complainAddImageAdapter.addImagePaths(addedImagePaths);

            }
        }if (requestCode == 42141) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_IMAGE_PATH");

                for (String path : paths) {
                    Uri pathUri = Uri.fromFile(new File(path));
                    addedImagePaths.add(pathUri);
                }

                complainAddImageAdapter.addImagePaths(addedImagePaths);
            }
        }
    }

    /**
     * Builds and shows the complaint dialog from one inflated layout holding the spinner, title,
     * submit button, text field and image strip. The dialog is created before the submit listener
     * is set, so sendSuggestion can close it once the server replies.
     */
    private void newComplainDialog() {

        AlertDialog.Builder mAlertDialogBuilder=new AlertDialog.Builder(Profile.this);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_new_complain, null, false);
        mAlertDialogBuilder.setView(v);

        Spinner studentComplainSpinner=v.findViewById(R.id.studentComplainSpinner);
        studentComplainSpinner.setAdapter(new StudentSpinnerAdapter(Profile.this,getComplainSpinnerList()));
        // Preselects index 5, the changeProfile entry.
        studentComplainSpinner.setSelection(5);
        TextView tvTitle = v.findViewById(R.id.tvNewAppreciationTitle);
        tvTitle.setBackgroundColor(Color.parseColor(primaryColor));
        tvTitle.setText(R.string.add_new_suggestion);
        final Button submitBtn = v.findViewById(R.id.btn_submit);
        submitBtn.getBackground().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        final EditText descriptionTxt = v.findViewById(R.id.txt_description);
        final AlertDialog alertDialogAppreciation = mAlertDialogBuilder.create();

        RecyclerView recyclerView = v.findViewById(R.id.recycler_view_new_style);

        // Images from an earlier dialog are dropped, so each complaint starts with none attached.
        if (addedImagePaths != null && !addedImagePaths.isEmpty()){
            addedImagePaths.clear();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(Profile.this, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout2(10, 0,20,0));
        // A new adapter for each dialog; the field is updated so onActivityResult adds images to
        // this dialog's strip.
        complainAddImageAdapter = new ComplainAddImageAdapter(Profile.this);
        recyclerView.setAdapter(complainAddImageAdapter);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while a send runs so repeated taps cannot start another one; enabled
                // again wherever the send stops short (an alert or a failed upload).
                submitBtn.setEnabled(false);
                sharedPreferences= PreferenceManager.getDefaultSharedPreferences(Profile.this);
                // The login flag is stored per user, under loggedIn followed by the stored user
                // name. Without it, the send stops with an alert.
                if(!sharedPreferences.getBoolean("loggedIn"+sharedPreferences.getString("userName",""),false)){
                    setAlertDialog(getResources().getString(R.string.loginToSendComplaint));
                    submitBtn.setEnabled(true);
                }
                else{
                    String complainTitle = getComplainSpinnerList().get(Integer.parseInt(studentComplainSpinner.getSelectedItem().toString()));
                    // Only an exactly empty description is refused; text made only of spaces
                    // passes.
                    if(descriptionTxt.getText().toString().equals("")){
                        setAlertDialog(getResources().getString(R.string.writeTitleAndMessage));
                        submitBtn.setEnabled(true);
                    }
                    else {
                        // Shown for both the upload and the send. It is dismissed when an upload
                        // fails or when the server replies.
                        final ProgressDialog progressDialog;
                        progressDialog=new ProgressDialog(Profile.this);
                        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(Profile.this, R.drawable.custom_progress_dialog));
                        progressDialog.setMessage(getResources().getString(R.string.sendingComplaint));
                        progressDialog.show();


                        // temp and fileNameList grow together, so each file and its name share an
                        // index.
                        List<File> temp = new ArrayList<>();
                        final List<String> fileNameList = new ArrayList<>();

                        for (Object image : addedImagePaths) {
                            if (image instanceof Uri) {
                                Uri uri = (Uri) image;

                                // checkFileType gives the extension used to create the file and to
                                // decide on compression. Only .jpg, in any letter case, is
                                // compressed, and the compressed file replaces the original in
                                // both lists.
                                String f = Utilities.checkFileType(uri);

                                File file = FileHelper.createFile(f, uri);

                                if (f.equalsIgnoreCase(".jpg")) {
                                    file = ImageUtil.compressImage(file, f);
                                }

                                temp.add(file);

                                fileNameList.add(file.getName());
                            }
                        }

                        // With no images, the upload is skipped and the complaint is sent with an
                        // empty URL list.
                        if (fileNameList.size() > 0) {
                            progressDialog.setMessage("Uploading 1/" + fileNameList.size());
                            // On success, the public URL of each signed URL model is attached to
                            // the complaint, in the order the models arrive.
                            new S3FileUpload().uploadAssignmentVolley(fileNameList, temp, new S3FileUpload.AssignmentFilesUploadedListener() {
                                @Override
                                public void onUploadComplete(List<S3SignedUrlModel> s3SignedUrlModels) {
                                    List<String> pathUrlList = new ArrayList<>();

                                    for (S3SignedUrlModel signedUrlModel : s3SignedUrlModels) {
                                        pathUrlList.add(signedUrlModel.getPublic_url());
                                    }

                                    sendSuggestion(pathUrlList, progressDialog, complainTitle, descriptionTxt, alertDialogAppreciation);
                                }

                                @Override
                                public void onFileUploaded(int i) {
                                    // Shows the reported count over the total, for example
                                    // Uploading..  2/3 when there are three files.
                                    progressDialog.setMessage("Uploading..  " + i + "/" + fileNameList.size());
                                }

                                // On either upload failure only the progress dialog closes. The
                                // complaint dialog stays open with its text, ready to send again.
                                @Override
                                public void onUploadError() {
                                    progressDialog.dismiss();
                                    submitBtn.setEnabled(true);
                                }

                                @Override
                                public void onUploadFailedInitially() {
                                    progressDialog.dismiss();
                                    submitBtn.setEnabled(true);
                                }
                            });
                        } else {
                            sendSuggestion(new ArrayList<String>(), progressDialog, complainTitle, descriptionTxt, alertDialogAppreciation);
                        }

                    }
                }
            }
        });

        // Keeps the keyboard open when the dialog appears, so the description can be typed at
        // once.
        alertDialogAppreciation.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialogAppreciation.show();

    }

    /**
     * Sends the complaint with the chosen category, description and uploaded image URLs, tagged
     * with sentFrom complain and the app id. The user id and server address are read from
     * preferences at send time. The description is read from the field here, so text edited during
     * an upload is what gets sent.
     */
    private void sendSuggestion(List<String> pathUrlList, final ProgressDialog progressDialog, String complainTitle, final EditText descriptionTxt, final AlertDialog alertDialogAppreciation ) {
        String sentFrom = "complain";
        String description = descriptionTxt.getText().toString();
        String app_id = AppConstants.appId;
        String user_id = sharedPreferences.getString("app_user_id", "");
        String url = sharedPreferences.getString("publicKey", "");


        new ComplainSenderJson(this).sendComplain(sentFrom, complainTitle, description, app_id, user_id, url, pathUrlList, new JsonResponseHolder() {
            @Override
            public void onResponse(final String status, String message) {
                // The reply closes the progress dialog and is shown with its message rendered from
                // HTML. The complaint dialog stays open until this alert's OK is pressed.
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
                builder.setMessage(Html.fromHtml(message));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Status is compared with the text true, and only then is the description
                        // cleared. The complaint dialog closes in either case.
                        if (status.equals("true")) {
                            descriptionTxt.setText("");
                        }
                        alertDialogAppreciation.dismiss();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }

    /**
     * A vertical list with equal item spacing; the adapter stays empty until setProfileData adds
     * items.
     */
    private void prepareVedaProfileAdapter(){
        rvProfileView.setLayoutManager(new LinearLayoutManager(this));
        rvProfileView.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        recycleViewProfileAdapter=new RecycleViewProfileAdapter(this);
        rvProfileView.setAdapter(recycleViewProfileAdapter);
    }

    private void initializeListeners(){}



}
