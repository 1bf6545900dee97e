/*
 * Loads and shows the members of the club named by the host activity. Once the view exists, it
 * reads the user id and key from the default shared preferences and takes the club id from
 * StudentClubActivity. If the device is online, it sends an asynchronous request while a modal
 * loading dialog is shown. When the reply's status is "true", its data array is turned into
 * ClubMemberModel items. A non-empty list goes to ClubMembersAdapter and reveals the member
 * layout, while an empty one shows the no-members placeholder. A failed call logs the error and
 * shows a network toast, and having no connection shows a no-internet toast.
 */
package com.alridex.veda.student_club.clubmember;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.newhorizon.R;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.student_club.StudentClubActivity;
import com.alridex.veda.student_club.StudentClubApiService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

public class ClubMemberFragment extends Fragment {
    ClubMembersAdapter clubMemberAdaptor;
    RecyclerView recyclerView;

    private SharedPreferences prefs;
    ProgressDialog progressDialog;

    LinearLayout memberLL;
    RelativeLayout no_data_placeholder, no_data_placeholderRL;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_member, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // The order matters. initRV uses the RecyclerView that initView finds, and the request's
        // reply feeds the adapter that initRV creates.
        initView(view);
        initRV();
        getStudentClubMembersData();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        memberLL = view.findViewById(R.id.memberLL);
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);
        no_data_placeholderRL = view.findViewById(R.id.no_data_placeholderRL);
    }

    private void initRV() {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        clubMemberAdaptor = new ClubMembersAdapter();
        recyclerView.setAdapter(clubMemberAdaptor);
    }

    private void getStudentClubMembersData() {
        if (new Utilities(requireContext()).hasInternetConnection()) {
            showLoadingDialog();
            // A missing preference yields an empty string rather than null, so the request is
            // still sent with an empty value.
            String appUserId = prefs.getString("app_user_id", "");
            String appId = AppConstants.appId;
            String publicKey = prefs.getString("publicKey", "");
            // The cast assumes the fragment is hosted by StudentClubActivity. Any other host
            // throws ClassCastException here.
            String clubId = ((StudentClubActivity) getActivity()).sendClubId();

            Call<Object> call = ApiClient.getClient().create(StudentClubApiService.class).
                    getStudentClubMembers(publicKey, "https://www.school-portal.example/school/userControlJson/getStudentClubMembers", appId, appUserId, clubId);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull retrofit2.Response<Object> response) {
                    try {
                        // The untyped body is converted back to JSON text. A null body becomes the
                        // text "null", which JSONObject rejects with a JSONException, and the
                        // catch below handles it.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        Log.d("this", "have" + object.toString());
                        if (object.has("status")) {
                            String membersJson = new Gson().toJson(response.body());
                            Log.e("teacher resp", membersJson);
                            if ((object.get("status").equals("true"))) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                //data found
                                parseApiResponse(jsonArray);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try block, so the dialog is dismissed whether or not
                    // parsing threw.
                    hideLoadingDialog();
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    // The dialog is dismissed first, so the toast is not left behind a modal
                    // spinner.
                    hideLoadingDialog();
                    if (t instanceof HttpException) {
                        Log.d("Response", t.getLocalizedMessage());
                        // We had non-2XX http error
                    }
                    if (t instanceof IOException) {
                        Log.d("Response", t.getLocalizedMessage());
                        // A network or conversion error happened
                    }
                    Utilities.CustomToast.networkErrorToast();
                }
            });

        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    /**
     * Every key is read with getString, so a missing key throws. Because the try block wraps the
     * whole loop, parsing stops at the first bad entry but keeps the entries before it. For
     * example, if the third of five entries lacks "image", two members are shown.
     */
    private void parseApiResponse(JSONArray jsonArray) {

        ArrayList<ClubMemberModel> namesList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String memberName = jsonObject.getString("name");
                String classs = jsonObject.getString("class");
                String section = jsonObject.getString("section");
                String clubDetailId = jsonObject.getString("student_club_detail_id");
                String position = jsonObject.getString("student_club_position");
                String studentClubUnit = jsonObject.getString("student_club_unit");
                String image = jsonObject.getString("image");

                ClubMemberModel memberModel = new ClubMemberModel(memberName,classs,section,clubDetailId,position,studentClubUnit,image);
                namesList.add(memberModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no members were parsed, show the empty placeholder
        if (namesList.size() > 0) {
            // The adapter receives this freshly built list itself, so the list must not be changed
            // afterwards without notifying the adapter.
            clubMemberAdaptor.addClubMemberData(namesList);
            viewOnApiCallSuccess();
        } else {
            viewForDataEmpty();
        }
    }

    private void showLoadingDialog() {
        // The dialog is indeterminate and shows no title. Its reference is kept so
        // hideLoadingDialog can dismiss it.
        progressDialog = ProgressDialog.show(requireContext(), "", getString(R.string.loading), true);
    }

    private void hideLoadingDialog() {
        // The null check covers a dismiss call made before any dialog was created. The isShowing
        // check skips a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void viewOnApiCallSuccess() {
        memberLL.setVisibility(View.VISIBLE);
        no_data_placeholder.setVisibility(View.GONE);
        no_data_placeholderRL.setVisibility(View.GONE);
    }

    /**
     * Hides the member layout and fills the placeholder's image and both texts with the no-members
     * messages each time it runs.
     */
    private void viewForDataEmpty() {
        memberLL.setVisibility(View.GONE);
        no_data_placeholder.setVisibility(View.VISIBLE);
        no_data_placeholderRL.setVisibility(View.VISIBLE);
        ImageView no_data_holder_iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
        Glide.with(this).load(R.mipmap.no_data_found_placeholder).into(no_data_holder_iv);
        TextView no_data_header = no_data_placeholder.findViewById(R.id.no_data_header);
        no_data_header.setText(R.string.no_members);
        TextView no_data_footer = no_data_placeholder.findViewById(R.id.no_data_footer);
        no_data_footer.setText(R.string.no_members_in_the_club);
    }


}
